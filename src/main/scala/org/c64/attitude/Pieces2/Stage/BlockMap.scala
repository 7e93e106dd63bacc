/*
 * Models a puzzle stage as an 18 by 11 grid of block ids, stored column first as _data(x)(y): 0 is
 * empty, 16 to 57 are moveable blocks, and 1 to 15 or 255 are fixed background. A panel event
 * fills a rectangle of cells and then publishes a written event. moveBlock simulates a move on a
 * copy, which clonedBlockMapWithInitialFallDown settles by repeatedly dropping blocks and clearing
 * touching equal blocks until nothing can fall. allRelevantMoves walks left and right from a cell
 * to classify where a block could land. getBlockSafe reads off-grid cells as 255, so the border
 * acts as a solid wall.
 */
package org.c64.attitude.Pieces2.Stage

import scala.swing.{Panel, Publisher}
import org.c64.attitude.Pieces2.Action.{EventWrittenToBlockMapArea, EventWriteToBlockMapArea}
import org.c64.attitude.Pieces2.Util.Processing
import java.util
import org.apache.commons.codec.digest.DigestUtils
import org.c64.attitude.Pieces2.Stage.Block._

object BlockMap {
  private val minBlockId = 0
  private val maxBlockId = 57
  val emptyBlockId = 0
  val minX         = 0
  val maxX         = 17
  val minY         = 0
  val maxY         = 10

  /**
   * Ids 1 to 15 and 255 count as fixed; 255 is also what getBlockSafe reports for off-grid cells.
   */
  def isNonMoveableBlock(id: Int) = ((id > 0x0 && id < 0x10) || id == 255)
  /**
   * 0x3a is 58, so moveable ids run from 16 to 57, the upper end matching maxBlockId.
   */
  def isMoveableBlock   (id: Int) =   (id > 0xf && id < 0x3a)

  /**
   * Is a def, so each call builds fresh arrays: 18 columns of 11 cells, indexed x then y.
   */
  private def emptyData = Array.fill(maxX + 1)(Array.fill(maxY + 1)(emptyBlockId))

  def apply(panel: Panel): BlockMap =
    new BlockMap(emptyData, panel)

  def apply(data: Array[Array[Int]], panel: Panel): BlockMap =
    new BlockMap(data, panel)

}

/**
 * When listen is false, the map ignores panel events, which is how
 * clonedBlockMapWithInitialFallDown creates its working copies by default.
 */
class BlockMap(val _data : Array[Array[Int]], var _panel: Panel, listen : Boolean = true) extends Publisher {

  if (listen) listenTo(_panel)

  reactions += {

    case e: EventWriteToBlockMapArea =>

      writeBlockToArea(e.blockId, e.area)

      publish(EventWrittenToBlockMapArea)

  }

  /**
   * Both corners are inclusive. For example, ((2,3),(4,5)) fills columns 2 to 4 at rows 3 to 5,
   * which is 9 cells; fromX greater than toX fills nothing.
   */
  def writeBlockToArea(blockId: Int, area: ((Int, Int), (Int, Int))): Unit = {

    val (from, to)     = area
    val (fromX, fromY) = from
    val (toX, toY)     = to

    for (x <- fromX to toX) {
      util.Arrays.fill(_data(x), fromY, toY + 1, blockId)
    }

  }

  def switchOffListeners(): Unit = deafTo(_panel)

  def updatePanel(panel: Panel): Unit = {
    deafTo(_panel)
    _panel = panel
    listenTo(_panel)
  }

  /**
   * Visits cells row by row, from top (y = 0) to bottom and left to right, and yields one result
   * per cell.
   */
  def mapBlocks[T](f: (Int, Int, Int) => T) =
    for (y <- BlockMap.minY to BlockMap.maxY; x <- BlockMap.minX to BlockMap.maxX)
      yield f(x, y, getBlockSafe(x, y))

  def getBlock(x: Int, y: Int): Int =
    block(x, y, None)

  def getBlock(coord: (Int, Int)): Int =
    getBlock(coord._1, coord._2)

  /**
   * Any RuntimeException from block, which means an off-grid coordinate, becomes 0xff, so callers
   * can probe neighbours past the edge without checks.
   */
  private def getBlockSafe(x: Int, y: Int): Int =
    try {
      getBlock(x, y)
    } catch {
      case e: RuntimeException => 0xff
    }

  def clearBlock(x: Int, y: Int): Int =
    setBlock(x, y, BlockMap.emptyBlockId)

  /**
   * Rejects ids outside 0 to 57, so 255 can only enter through the constructor data; returns the
   * stored id.
   */
  def setBlock(x: Int, y: Int, id: Int): Int =
    if (id < BlockMap.minBlockId || id > BlockMap.maxBlockId)
      throw new RuntimeException("Invalid block ID while setting new block at stage map position = %d/%d: \"%d\"".format(x, y, id))
    else
      block(x, y, Some(id))

  private def isEmptyBlock(x: Int, y: Int) =
    getBlock(x, y) == BlockMap.emptyBlockId

  def isEmptyBlockSafe(x: Int, y: Int): Boolean =
    try {
      isEmptyBlock(x, y)
    } catch {
      case e: RuntimeException => false
    }

  /**
   * Sorts by y descending, then x ascending, so the bottom row comes first; performFallingDown
   * depends on this so a lower block drops before the block above tries to fall onto it.
   */
  def moveableBlocks() =
    mapBlocks((x, y, blockId) =>
      ((x, y, blockId), BlockMap.isMoveableBlock(blockId))
    ).filter {
      case ((x, y, blockId), isMoveable) => isMoveable
    }.map {
      case ((x, y, blockId), isMoveable) => (x, y, blockId)
    }.sortWith((a, b) =>
      if (a._2 == b._2) {
        a._1 < b._1
      } else {
        a._2 > b._2
      }
    )

  /**
   * Splits moveable blocks into those on the highest row holding any, and all others; both parts
   * are empty when there are none.
   */
  def topRowMoveableBlocks(): (Seq[(Int,Int,Int)], Seq[(Int,Int,Int)]) =
    topMoveableBlockRow() match {
      case Some(topY) => moveableBlocks().partition(_._2 == topY)
      case None       => (Seq(), Seq())
    }

  //
  // More than one event type may be encountered when looking forward, so a sequence is returned
  // that contains all matching event types in order from "nearest to farthest".
  //
  // Both directions (offset -1 to the left, +1 to the right) are walked, and "distinct" removes
  // duplicates from the combined result.
  //
  def allRelevantMoves(x: Int, y: Int): Seq[(Int, Int, MoveEventType)] =
    (allRelevantMoves(x, y, -1) ++ allRelevantMoves(x, y,  1)).distinct

  /**
   * Moves in the scan come first, nearest first, and the start cell's result is appended last;
   * that start entry never depends on nextX, so both directions yield the same tuple.
   */
  private def allRelevantMoves(x: Int, y: Int, offsetX: Int): Seq[(Int, Int, MoveEventType)] = {

    def loop(x: Int, y: Int): Seq[(Int, Int, MoveEventType)] = {
      // Walking stops at overlap, at a drop or at a filled next cell, and continues while the cell
      // below is a block.
      afterMoveEventType(x, y, x + offsetX) match {
        case OverlappingWithAnother    => Seq()
        case AboutFallingDown          => Seq((x, y, AboutFallingDown))
        case AtRowEdge                 => Seq((x, y, AtRowEdge))
        case AboveMoveableBlock        => (x, y, AboveMoveableBlock) +: loop(x + offsetX, y)
        case AboveBackgroundBlock      => (x, y, AboveBackgroundBlock) +: loop(x + offsetX, y)
      }
    }

    val allRelevantMovesShifted = loop(x + offsetX, y)

    // The start cell is tested with the overlap check off, since it is normally occupied; only
    // drop and above-moveable results are kept.
    val currentPositionIfRelevant = afterMoveEventType(x, y, offsetX, true) match {
      case OverlappingWithAnother   => Seq()
      case AboutFallingDown         => Seq((x, y, AboutFallingDown))
      case AtRowEdge                => Seq()
      case AboveMoveableBlock       => Seq((x, y, AboveMoveableBlock))
      case AboveBackgroundBlock     => Seq()
    }

    allRelevantMovesShifted ++ currentPositionIfRelevant

  }

  /**
   * Test order matters: bounds, overlap, empty below, then moveable below, and only after those a
   * filled next cell; so a cell above empty space is AboutFallingDown even at a wall.
   */
  private def afterMoveEventType(targetX: Int, targetY: Int, nextX: Int, ignoreOverlap: Boolean = false) = {

    val belowBlockId   = getBlockSafe(targetX, targetY + 1 )
    val currentBlockId = getBlockSafe(targetX, targetY     )
    val nextBlockId    = getBlockSafe(nextX,   targetY     )

    if (targetX < BlockMap.minX || targetX > BlockMap.maxX || targetY < BlockMap.minY || targetY > BlockMap.maxY) {

      OverlappingWithAnother

    } else if (currentBlockId != BlockMap.emptyBlockId && !ignoreOverlap) {

      OverlappingWithAnother

    } else if (belowBlockId == BlockMap.emptyBlockId) {

      AboutFallingDown

    } else if (BlockMap.isMoveableBlock(belowBlockId)) {

      AboveMoveableBlock

    } else if (nextBlockId != BlockMap.emptyBlockId) {

      AtRowEdge

    } else if (BlockMap.isNonMoveableBlock(belowBlockId)) {

      AboveBackgroundBlock

    }

  }

  /**
   * Moves the block down one cell at a time while the cell below is empty. For example, from y=7
   * with rows 8 and 9 empty and row 10 filled, it stops at y=9; off-grid reads as not empty, so
   * row 10 is the floor.
   */
  private def blockFallingDown(x: Int, y: Int): Unit = {

    var currentY = y
    while (isEmptyBlockSafe(x, currentY + 1)) {
      setBlock(x, currentY + 1, getBlock(x, currentY))
      setBlock(x, currentY, BlockMap.emptyBlockId)
      currentY = currentY + 1
    }

  }

  /**
   * Returns the smallest y holding a moveable block, scanning from the top; once found, the folds
   * just carry the result through.
   */
  def topMoveableBlockRow(): Option[Int] =
    (0 to BlockMap.maxY).foldLeft[Option[Int]](None)((result, y) => {
      if (result.nonEmpty) result else {
        (0 to BlockMap.maxX).foldLeft[Option[Int]](None)((result, x) => {
          if (result.nonEmpty) result else {
            if (BlockMap.isMoveableBlock(getBlock(x, y)))
              Some(y)
            else
              None
          }
        })
      }
    })

  def performFallingDown() =
    moveableBlocks().foreach(block => blockFallingDown(block._1, block._2))

  /**
   * Selects moveable cells with at least one orthogonal neighbour of the same id; off-grid
   * neighbours read 0xff, which never equals a moveable id.
   */
  private def blocksWithIdenticalNeighbors() =
    mapBlocks((x, y, blockId) => {
      ((x, y, blockId), List[Boolean](
        getBlockSafe(x - 1, y    ) == blockId && BlockMap.isMoveableBlock(blockId),
        getBlockSafe(x + 1, y    ) == blockId && BlockMap.isMoveableBlock(blockId),
        getBlockSafe(x    , y - 1) == blockId && BlockMap.isMoveableBlock(blockId),
        getBlockSafe(x    , y + 1) == blockId && BlockMap.isMoveableBlock(blockId)
      ).reduce(_ ||_))
    }).filter {
      case ((x, y, blockId), isIdenticalNeighbor) => isIdenticalNeighbor
    }.map {
      case ((x, y, blockId), isIdenticalNeighbor) => (x, y)
    }

  /**
   * All matches are collected before any cell is cleared, so both members of a pair such as (3,5)
   * and (4,5) vanish; clearing during the scan would leave the second one.
   */
  def disappearMatchingBlocks() = {
    blocksWithIdenticalNeighbors().foreach(coord => setBlock(coord._1, coord._2, BlockMap.emptyBlockId))
  }

  def hasBlocksToFallDown() = {
    moveableBlocks().map(coord => {
      isEmptyBlockSafe(coord._1, coord._2 + 1)
    }).contains(true)
  }

  /**
   * Copies the grid through Processing.cloned and keeps the current panel unless another one is
   * given.
   */
  def clonedBlockMap(listen: Boolean, panel: Option[Panel] = None) = {
    new BlockMap(Processing.cloned(_data), if (panel.isDefined) panel.get else _panel, listen)
  }

  /**
   * The callback edits the copy before settling; the loop runs at least once, so even an unchanged
   * copy gets one fall and clear pass.
   */
  def clonedBlockMapWithInitialFallDown(callback: BlockMap => Unit = {(blockMap) => {}}, listen: Boolean = false, panel: Option[Panel] = None) = {
    val newBlockMap = clonedBlockMap(listen, panel)
    callback(newBlockMap)
    do {
      newBlockMap.performFallingDown()
      newBlockMap.disappearMatchingBlocks()
    } while (newBlockMap.hasBlocksToFallDown())
    newBlockMap
  }

  def moveBlockAsSeq(from: (Int, Int), to: (Int, Int)): Seq[BlockMap] =
    moveBlock(from, to) match {
      case Some(newMap) => Seq(newMap)
      case None         => Seq()
    }

  /**
   * Returns None when the target is occupied or off-grid, or when the source is not moveable; an
   * off-grid source throws from getBlock.
   */
  def moveBlock(from: (Int, Int), to: (Int, Int)) = {

    val (fromX, fromY) = from
    val (toX, toY)     = to

    val blockId = getBlock(fromX, fromY)

    if (isEmptyBlockSafe(toX, toY) && BlockMap.isMoveableBlock(blockId)) {

      val newBlockMap = clonedBlockMapWithInitialFallDown({blockMap =>
        blockMap.setBlock(toX, toY, blockId)
        blockMap.setBlock(fromX, fromY, BlockMap.emptyBlockId)
      }, false, None)

      Some(newBlockMap)

    } else {

      None

    }

  }

  /**
   * Shared bounds check for reads and writes; with Some(id) it stores first, then returns the
   * stored value.
   */
  private def block(x: Int, y: Int, id: Option[Int]) =
    if (x < BlockMap.minX || x > BlockMap.maxX)
      throw new RuntimeException("Invalid X coordinate while getting/setting Block ID = %s: \"%d\"".format(id, x))
    else if (y < BlockMap.minY || y > BlockMap.maxY)
      throw new RuntimeException("Invalid Y coordinate while getting/setting Block ID = %s: \"%d\"".format(id, y))
    else {
      if (id.isDefined) {
        _data(x)(y) = id.get
      }
      _data(x)(y)
    }

  def blank() =
    _data.flatten.find(blockId => blockId != BlockMap.emptyBlockId).isEmpty

  def testable() =
    _data.flatten.find(blockId => BlockMap.isMoveableBlock(blockId)).isDefined

  /**
   * toString gives two characters per cell, so removing whitespace still leaves one fixed-length
   * string per grid.
   */
  def hash() = DigestUtils.md5Hex(toString().replaceAll("\\s", ""))

  def canEqual(other: Any): Boolean = other.isInstanceOf[BlockMap]

  /**
   * Compares cell by cell over zipped columns; hashCode is not overridden.
   */
  override def equals(other: Any): Boolean = other match {
    case that: BlockMap => (that canEqual this) &&
      !_data.zip(that._data).toList.flatMap(
        ab => ab._1.zip(ab._2).toList.map(ab => ab._1 == ab._2)
      ).contains(false)
    case _ => false
  }

  override def toString =
    (0 to BlockMap.maxY).map(y => {
      (0 to BlockMap.maxX).map(x => {
        val blockId = getBlockSafe(x, y)
        // Stored 255 and unreadable cells both print as --; all other ids print as two lowercase
        // hex digits.
        if (blockId == 0xff) "--" else f"$blockId%02x"
      }).mkString(" ")
    }).mkString("\n")

}
