/*
 * Decides in the background whether every moveable block of a stage can be cleared, using a
 * depth-first search over successor block maps. isResolvable rejects any map holding a lone block
 * of some id. It then tries six strategies in a fixed order: clearing identical pairs joined by an
 * open path, executing falling moves of top-row blocks, clearing triplets after sideways shifts,
 * dropping blocks beside an identical one, sliding a lower identical block aside, and filling
 * holes under split pairs. Each strategy records the hashes it has expanded in shared per-strategy
 * sets, so a repeated map yields nothing.
 */
package org.c64.attitude.Pieces2.Worker

import scala.collection.mutable

import org.c64.attitude.Pieces2.Stage.BlockMap
import org.c64.attitude.Pieces2.Stage.BlockMap.{emptyBlockId, isMoveableBlock, maxX, _}
import org.c64.attitude.Pieces2.Stage.Block._

object StageValidation2 {
  def apply(blockMap: BlockMap) = new StageValidation2(blockMap)
}

/**
 * One instance holds the memo sets for a single search, so they grow across all recursive
 * isResolvable calls and are never cleared.
 */
class StageValidation2(blockMap: BlockMap) extends BackgroundTask[Boolean] {

  type Move = Tuple3[Int, Int, MoveEventType]
  /**
   * A moveable block as (column, row, block id); the id is what getBlock returns for that cell.
   */
  type MoveableBlock = Tuple3[Int, Int, Int]

  /**
   * Keys must match the names passed to avoidDuplicateValidation exactly, since an unknown key
   * makes Map.apply throw. The sets hold BlockMap.hash values, so maps with equal hashes count as
   * one.
   */
  private val processedBlockMaps = Map(
    "executeAllMoveEvents" -> mutable.Set[String](),
    "fallDownToCreateGroupsOfTwo" -> mutable.Set[String](),
    "fillHolesToCreateTriplets" -> mutable.Set[String](),
    "moveLowerBlockToMakeRoomForFallDown" -> mutable.Set[String](),
    "resolveAllMoveableBlockPairs" -> mutable.Set[String](),
    "resolveTripletsOfIdenticalBlocks" -> mutable.Set[String]()
  )

  private def isAlreadyProcessed(methodName: String, blockMap: BlockMap) : Boolean = processedBlockMaps(methodName).contains(blockMap.hash)
  private def markAsProcessed(methodName: String, blockMap: BlockMap) : Unit = processedBlockMaps(methodName).add(blockMap.hash)

  /**
   * Pairs each block's position with the moves allRelevantMoves reports for it; the top-row
   * variant uses only the first element of topRowMoveableBlocks.
   */
  def allMoveableBlocks(blockMap: BlockMap) : Seq[Tuple2[Tuple2[Int, Int], Seq[Move]]] =
    allPossibleBlockMoves(blockMap, blockMap.moveableBlocks)

  def allMoveableTopBlocks(blockMap: BlockMap) : Seq[Tuple2[Tuple2[Int, Int], Seq[Move]]] =
    allPossibleBlockMoves(blockMap, blockMap.topRowMoveableBlocks._1)

  private def allPossibleBlockMoves(blockMap: BlockMap, testBlocks: Seq[Tuple3[Int, Int, Int]]) : Seq[Tuple2[Tuple2[Int, Int], Seq[Move]]] = {
    testBlocks.map {
      case (x, y, _) => ((x, y), blockMap.allRelevantMoves(x, y))
    }
  }

  /**
   * Same-row identical neighbours below the top moveable row, with only empty cells between them
   * and at least one empty cell under that gap; the bottom row has nothing under it and is
   * excluded.
   */
  def lowerLevelMoveableBlockSplits(blockMap: BlockMap) : Seq[Tuple2[Tuple3[Int, Int, Int], Tuple3[Int, Int, Int]]] = {

    def canSplitLevelGroupOfTwo(blocks: (MoveableBlock, MoveableBlock)) = {
      val ((x1, y, _), (x2, _, _)) = blocks
      y != maxY && (!blocksHaveObstacleInBetween(blockMap, x1, x2, y) && blocksHaveEmptyHoleBelowInBetween(blockMap, x1, x2, y))
    }

    lowerLevelMoveableBlocksFiltered(blockMap, canSplitLevelGroupOfTwo)
  }

  /**
   * For obstacle-free neighbours this is the complement of the splits: kept on the bottom row or
   * when every cell under the gap is occupied. Pairs with an occupied cell between them fall in
   * neither set.
   */
  def lowerLevelMoveableBlockPairs(blockMap: BlockMap) : Seq[Tuple2[Tuple3[Int, Int, Int], Tuple3[Int, Int, Int]]] = {

    def canLevelGroupOfTwo(blocks: (MoveableBlock, MoveableBlock)) = {
      val ((x1, y, _), (x2, _, _)) = blocks
      y == maxY || (!blocksHaveObstacleInBetween(blockMap, x1, x2, y) && !blocksHaveEmptyHoleBelowInBetween(blockMap, x1, x2, y))
    }

    lowerLevelMoveableBlocksFiltered(blockMap, canLevelGroupOfTwo)
  }

  /**
   * Only cells strictly between x1 and x2 are tested, so adjacent blocks give an empty range and
   * no obstacle; x1 = 2, x2 = 5 tests columns 3 and 4.
   */
  private def blocksHaveObstacleInBetween(blockMap: BlockMap, x1: Int, x2: Int, y : Int) : Boolean = {
    val positionsAreEmpty = ((x1 + 1) to (x2 - 1)).map(x => blockMap.getBlock(x, y) == emptyBlockId)
    positionsAreEmpty.contains(false)
  }

  private def blocksHaveEmptyHoleBelowInBetween(blockMap: BlockMap, x1: Int, x2: Int, y : Int) : Boolean = {
    allEmptyHolesBelowInBetween(blockMap, x1, x2, y).length > 0
  }

  private def allEmptyHolesBelowInBetween(blockMap: BlockMap, x1: Int, x2: Int, y : Int) = {
    ((x1 + 1) to (x2 - 1)).flatMap(x => if (blockMap.getBlock(x, y + 1) == emptyBlockId) Seq((x, y + 1)) else Seq())
  }

  private def lowerLevelMoveableBlocksFiltered(blockMap: BlockMap, filterBy: Function[Tuple2[MoveableBlock, MoveableBlock], Boolean]) :  Seq[Tuple2[MoveableBlock, MoveableBlock]] = {

    // Only rows strictly greater than topY, below the topmost moveable row, are kept; with no such
    // row topY falls back to maxY and every row is dropped.
    val topY = blockMap.topMoveableBlockRow.getOrElse(maxY)
    moveableBlocksGroupedByY(blockMap).filterNot(t => t._1 <= topY).map {
      case (_, blocks) =>
        val blocksSorted = blocks.sortBy(_._1)
        // groupBy never yields an empty row, so init is safe; after sorting by column, columns 1,
        // 4, 6 give neighbour pairs (1,4) and (4,6).
        blocksSorted.init.zip(blocksSorted.tail) // pair neighbours
          .filter { case (b1, b2) => b1._3 == b2._3 } // identical only
          .filter(filterBy)
    }.toSeq.flatten
  }

  private def moveableBlocksGroupedByY(blockMap: BlockMap): scala.collection.immutable.Map[Int, scala.IndexedSeq[(Int, Int, Int)]] = {
    blockMap.moveableBlocks.groupBy(_._2)
  }

  /**
   * Every unordered pair of positions sharing an id, tagged with that id; ids with fewer than two
   * blocks contribute nothing.
   */
  def allMoveableBlockPairs(blockMap: BlockMap) : Seq[Tuple2[Int, Tuple2[Tuple2[Int, Int], Tuple2[Int, Int]]]] = {
    blockMap.moveableBlocks.groupBy(_._3)
      .map {
        case (blockId, coordinates) =>
          (blockId, coordinates.map { case (x, y, _) => (x, y) })
      }.filterNot {
      case (_, coordinates) => coordinates.length < 2
    }.toSeq
      .flatMap {
        case (blockId, coordinates) => expandInPairsOfTwo(coordinates).map(pair => (blockId, pair))
      }
  }

  /**
   * All index pairs i < j, so items a, b, c give (a,b), (a,c), (b,c); fewer than two items give
   * none.
   */
  private def expandInPairsOfTwo[T](items: Seq[T]) : IndexedSeq[(T, T)] = {
    for (i <- 0 until items.length - 1; j <- (i + 1) until items.length) yield (items(i), items(j))
  }

  /**
   * The pair is ordered by row so the path search starts from the upper block. On success both
   * cells are cleared in a clone and the fall-down pass applied, giving one successor; otherwise
   * none.
   */
  def resolvedBlockMaps(blockMap: BlockMap, moveableBlock: Tuple2[Int, Tuple2[Tuple2[Int, Int], Tuple2[Int, Int]]]) : Seq[BlockMap] = {
    val coordinates = moveableBlock._2
    val sortedCoordinates = Seq(coordinates._1, coordinates._2).sortWith(_._2 < _._2)
    val from = sortedCoordinates.head
    val to = sortedCoordinates.last

    if (openPathToBlockExists(blockMap, from, to, from, to)) {
      val newBlockMap = blockMap.clonedBlockMap(false)
      newBlockMap.clearBlock(from._1, from._2)
      newBlockMap.clearBlock(to._1, to._2)
      Seq(newBlockMap.clonedBlockMapWithInitialFallDown())
    } else {
      Seq()
    }
  }

  private def resolveAllMoveableBlockPairs(blockMap: BlockMap) : Seq[BlockMap] = {
    avoidDuplicateValidation("resolveAllMoveableBlockPairs", blockMap, blockMap => {
      allMoveableBlockPairs(blockMap).flatMap(resolvedBlockMaps(blockMap, _)).toSeq
    })
  }

  /**
   * The block succeeds on reaching a cell directly left, right or above the target. It falls
   * whenever the cell below is empty, otherwise steps sideways, and direction stops the next step
   * from going straight back. Example: from (2,1) to (4,3) with (2,2) filled: step right to (3,1),
   * fall to (3,3) if (3,4) is filled, then (3,3) is left of (4,3), so true.
   */
  def openPathToBlockExists(blockMap: BlockMap,
                            from :Tuple2[Int, Int],
                            to: Tuple2[Int, Int],
                            originalFrom: Tuple2[Int, Int],
                            originalTo: Tuple2[Int, Int],
                            direction: Int = 0)
  : Boolean = {
    val (x1, y1) = from
    val (x2, y2) = to

    if ((x1 - 1 == x2 && y1 == y2) || (x1 + 1 == x2 && y1 == y2) || (x1 == x2 && y1 + 1 == y2)) {
      return true
    }

    if (y1 > y2) { // block is below the target

      // Having dropped below the target, the block is really moved to its current position in a
      // clone, and the search restarts from the target toward it with roles swapped; it fails if
      // originalTo no longer holds a moveable block.
      blockMap.clonedBlockMap(false).moveBlock(originalFrom, from) match {

        case Some(newBlockMap) => {
          isMoveableBlock(newBlockMap.getBlock(originalTo))  &&
            openPathToBlockExists(newBlockMap, to, from, to, from)
        }

        case None => {
          val fromId = blockMap.getBlock(x1, y1)
          val toId = blockMap.getBlock(x2, y2)
          throw new RuntimeException(s"Fatal error when computing the existence of an open path from $from=$fromId (original from: $originalFrom) to $to=$toId in a block map:\n$blockMap")
        }
      }
    } else {
      if (blockMap.isEmptyBlockSafe(x1, y1 + 1)) {
          // Falling takes priority over sideways steps. When the target is an empty hole in the
          // same column, landing in or below its row means the fall reached it.
          val yn = fallDownOverAt(blockMap, x1, y1 + 1)
        (x1 == x2 && yn >= y2) ||
        openPathToBlockExists(blockMap, (x1, yn), (x2, y2), originalFrom, originalTo)
      } else {
        def sidewaysCheck(direction: Int)(dx: Int) =
          direction != -dx && blockMap.isEmptyBlockSafe(x1 + dx, y1) &&  openPathToBlockExists(blockMap, (x1 + dx, y1), (x2, y2), originalFrom, originalTo, dx)

        val left = sidewaysCheck(direction)(-1)
        val right = sidewaysCheck(direction)(1)
        left || right
      }
    }
  }

  // lowest row a block starting at (x, y) reaches when falling down
  private def fallDownOverAt(blockMap: BlockMap, x:Int, y:Int): Int = {
    if (blockMap.isEmptyBlockSafe(x, y + 1)) fallDownOverAt(blockMap, x, y + 1) else y
  }

  /**
   * Only AboutFallingDown produces a successor; every other event type yields no map.
   */
  private def executeMoveEvent(blockMap: BlockMap, from: (Int, Int), to: (Int, Int), moveEventType: MoveEventType) : Seq[BlockMap] = {
    moveEventType match {
      case OverlappingWithAnother => Seq()
      case AboutFallingDown => {
        blockMap.moveBlockAsSeq(from, to)
      }

      case AboveMoveableBlock => {
        Seq()
      }

      case AboveBackgroundBlock => {
        Seq()
      }

      case AtRowEdge => Seq()
    }
  }

  private def executeAllMoveEvents(blockMap: BlockMap) : Seq[BlockMap] = {
    avoidDuplicateValidation("executeAllMoveEvents" , blockMap, blockMap => {
      allMoveableTopBlocks(blockMap).flatMap {
        case ((x, y), moves) => moves.flatMap {
          case (xn, yn, moveEventType) => executeMoveEvent(blockMap, (x, y), (xn, yn), moveEventType)
        }
      }
    })
  }

  /**
   * Slides one cell at a time while the next cell is inside minX..maxX, empty, and supported from
   * below. Example: x = 4, offsetX = -1, columns 3 and 2 empty and supported, column 1 filled:
   * returns 2. If the first step fails, x is returned.
   */
  def maxHorizontalMovePossible(blockMap: BlockMap, x: Int, y: Int, offsetX: Int) : Int = {
    if (x + offsetX >= minX &&
      x + offsetX <= maxX  &&
      blockMap.getBlock(x + offsetX, y) == emptyBlockId &&
       (y == maxY || blockMap.getBlock(x + offsetX, y + 1) != emptyBlockId)) {
        maxHorizontalMovePossible(blockMap, x + offsetX, y, offsetX)
      } else {
        x
      }
  }

  // identical blocks only
  def shiftLowerLevelsInGroupsOfTwo(blockMap: BlockMap) : Seq[IndexedSeq[(Int, Int, Int)]] = {
    // Builds triplets by moving a level pair so one empty column lies between them and dropping a
    // third identical block into that gap; each result keeps the pair's original positions.
    lowerLevelMoveableBlockPairs(blockMap)
      .filter {
        case (
         (_, _, id1),
         (_, _, id2)) => id1 == id2}

      .map { // compute max distance to the left and to the right
      case ((x1, y1, id1), (x2, y2, id2)) => {
        val (newX1, newX2) = (maxHorizontalMovePossible(blockMap, x1, y1, -1), maxHorizontalMovePossible(blockMap, x2, y2, 1))
        ((x1, newX1, y1, id1), (x2, newX2, y2, id2))
      }
    }.flatMap { // get all possible offset positions
      // Placements with one column between the blocks, within the reachable span; reachX1 = 1,
      // reachX2 = 5 gives (1,3), (2,4), (3,5).
      case ((origX1, reachX1, y1, id1), (origX2, reachX2, y2, id2)) => {
        (reachX1 to (reachX2 - 2)).zip((reachX1 + 2) to reachX2)
          .map  {
            case (x1, x2) => ((origX1, x1, y1, id1),(origX2, x2, y2, id2))
        }
          .map {
            // collect identical blocks above that fall down right next to the shifted left block
            case ((origX1, x1, y1, id1), (origX2, _, y2, id2)) => {
              ((origX1, y1, id1), (origX2, y2, id2),
                blockMap.moveableBlocks
                  .filter(b => b._2 <= y1 - 2 && b._3 == id1) // lowered moveable blocks
                  .filter(moveableBlock => {
                  // Candidates are blocks of the pair's id at least two rows above it whose
                  // falling move targets column x1 + 1, this placement's gap.
                  val (x, y, _) = moveableBlock
                  blockMap.allRelevantMoves(x, y)
                    .filter(move => {
                      val (xx, _, moveType) = move
                      xx == x1 + 1 && moveType == AboutFallingDown})
                    .nonEmpty
              }))
            }
          }
          .distinct
          .filter(_._3.nonEmpty)
          .flatMap {
            case ((x1, y1, id1), (x2, y2, id2), falling) =>
              falling.map { case (x3, y3, id3)  => {
                IndexedSeq((x1, y1, id1), (x2, y2, id2), (x3, y3, id3))
              }}
          }
      }
    }.filter(_.nonEmpty)
  }

  /**
   * Clears the first three positions in a clone; unlike resolvedBlockMaps, no fall-down pass
   * follows.
   */
  private def clearGroupOfThreeFromBlockMap(blockMap: BlockMap, groupOfThree: Seq[Tuple3[Int, Int, Int]]): BlockMap = {
    val (block1, block2, block3) = (groupOfThree(0), groupOfThree(1), groupOfThree(2))
    val newBlockMap = blockMap.clonedBlockMap(false)
    newBlockMap.clearBlock(block1._1, block1._2)
    newBlockMap.clearBlock(block2._1, block2._2)
    newBlockMap.clearBlock(block3._1, block3._2)
    newBlockMap
  }

  private def resolveTripletsOfIdenticalBlocks(blockMap: BlockMap) : Seq[BlockMap] =  {
    avoidDuplicateValidation("resolveTripletsOfIdenticalBlocks", blockMap, blockMap => {
      shiftLowerLevelsInGroupsOfTwo(blockMap).map(groupOfThree => clearGroupOfThreeFromBlockMap(blockMap, groupOfThree))
    })
  }

  def collectAllBlocksFallingDown(blockMap: BlockMap) =  {
    allMoveableBlocks(blockMap).map {
      case ((x, y), moves) => ((x, y), moves.filter(_._3 == AboutFallingDown))
    }.filter(_._2.nonEmpty)
  }

  // only blocks with at least one fall down move forming a group of two are kept
  def collectBlocksFallingDownToGroupsOfTwo(blockMap: BlockMap) = {
    collectAllBlocksFallingDown(blockMap).map {
        case ((x, y), moves) => {
          val blockId = blockMap.getBlock(x, y)

          def canFormGroupOfTwo(x: Int, y: Int) = {
            val yn = fallDownOverAt(blockMap, x, y)

            // to be sure there is not a left/right move possible as well
            val isLeftRightMoveOK = (x == minX || blockMap.getBlock(x - 1, yn) != blockId) &&
                                    (x == maxX || blockMap.getBlock(x + 1, yn) != blockId)

            val blocksInLine = moveableBlocksGroupedByY(blockMap).filter {
              case (rowY, _) => rowY == yn
            }.map {
              case (_, blocks) => blocks
            } match {
              case blocks :: _ => blocks
              case Nil => Seq()
            }

            // foldLeft keeps the last block in sequence order left of x, foldRight the first right
            // of x; -1 means none. Landing-row blocks at columns 1 and 6 with x = 4 give 1 and 6.
            val firstBlockToLeft = blocksInLine.foldLeft(-1)((acc, block) => if (block._1 < x) block._1 else acc)
            val firstBlockToRight = blocksInLine.foldRight(-1)((block, acc) => if (block._1 > x) block._1 else acc)

            val hasLeftSameId = firstBlockToLeft != -1 && blockMap.getBlock(firstBlockToLeft, yn) == blockId
            val hasRightSameId = firstBlockToRight != -1 && blockMap.getBlock(firstBlockToRight, yn) == blockId

            // The move is kept only when no identical block sits directly beside the landing cell
            // and a found block on either side shares the falling block's id.
            isLeftRightMoveOK && (hasLeftSameId || hasRightSameId)
          }

          ((x, y), moves.filter {
            case (x, y, _) => canFormGroupOfTwo(x, y)
          }.map {
            case (x, y, _) => (x, y)
          })
        }

      }.filter(_._2.nonEmpty)
  }

  private def fallDownToCreateGroupsOfTwo(blockMap: BlockMap) : Seq[BlockMap] = {
    avoidDuplicateValidation("fallDownToCreateGroupsOfTwo", blockMap, blockMap => {
      collectBlocksFallingDownToGroupsOfTwo(blockMap).flatMap {
        case (from, fallDownMoves) => fallDownMoves.flatMap(blockMap.moveBlockAsSeq(from, _))
      }
    })
  }

  private def moveLowerBlockToMakeRoomForFallDown(blockMap: BlockMap) : Seq[BlockMap] = {
    avoidDuplicateValidation("moveLowerBlockToMakeRoomForFallDown", blockMap, blockMap => {
      // Collects the block directly under a falling block's landing cell when it shares that
      // block's id; the bottom row is skipped, and distinct keeps a block found by several moves
      // once.
      val blocksToMove = collectAllBlocksFallingDown(blockMap)
        .flatMap {
          case ((x, y), moves) => {
            val blockId = blockMap.getBlock(x, y)

            def findNeighbourBlock(x: Int, y: Int) = {
              val yn = fallDownOverAt(blockMap, x, y)
              if (yn == maxY) {
                None
              } else {
                if (blockId == blockMap.getBlock(x, yn + 1))
                  Some((x, yn + 1))
                else
                  None
              }
            }

            moves.map {
              case (x, y, _) => findNeighbourBlock(x, y)
            }.filterNot(_.isEmpty)
              .map(_.get)
          }
      }.distinct

      blocksToMove.map {
        case (x, y) => {
          // The block is slid to its farthest column on each side, so a boxed-in block gives no
          // successor and a free one up to two.
          val maxLeftX = maxHorizontalMovePossible(blockMap, x, y, -1)
          val maxRightX = maxHorizontalMovePossible(blockMap, x, y, 1)

          val possibleMoveLeft = if (maxLeftX == x)
            Seq()
          else
            Seq((maxLeftX, y))

            val possibleMoveRight = if (maxRightX == x)
              Seq()
            else
              Seq((maxRightX, y))

          ((x, y), possibleMoveLeft ++ possibleMoveRight)
        }
      }.flatMap {
        case (from, possibleMoves) => possibleMoves.flatMap(blockMap.moveBlockAsSeq(from, _))
      }

    })

  }

  def collectHolesBetweenBlockSplits(blockMap: BlockMap) : Seq[Tuple3[Int, Int, Int]] =
    lowerLevelMoveableBlockSplits(blockMap)
      .flatMap {
        case ((x1, y, id), (x2, _, _)) => allEmptyHolesBelowInBetween(blockMap, x1, x2, y)
          .map {
            case (x, y) => (x, y, id) //empty holes
          }
      }

  /**
   * Pairs each hole with falling blocks above its row, with a different id, and with an open path
   * to it.
   */
  def collectMovesFillingHolesToCreateTriplets(blockMap: BlockMap) : Seq[Tuple2[Tuple2[Int, Int], Tuple2[Int, Int]]] = {
    collectHolesBetweenBlockSplits(blockMap)
      .flatMap {
        case (x, y, id) =>
          collectAllBlocksFallingDown(blockMap)
            .filter {
              case ((_, yi), _) => yi < y
            } // block must be above the hole
            .filterNot {
            case ((xi, yi), _) => blockMap.getBlock(xi, yi) == id
          } // block must not be identical to hole-split blocks
          .filter {
            case (from, _) => openPathToBlockExists(blockMap, from, (x, y), from, (x, y))
          } // there must be an open path to the hole
          .map {
            case ((xi, yi), _) => ((xi, yi), (x, y))
          } // we want to move that block to the hole
      }
  }

  private def fillHolesToCreateTriplets(blockMap: BlockMap) : Seq[BlockMap] = {
    avoidDuplicateValidation("fillHolesToCreateTriplets", blockMap, blockMap => {
      collectMovesFillingHolesToCreateTriplets(blockMap)
        .flatMap {
          case (from, to) => blockMap.moveBlockAsSeq(from, to)
        }
    })
  }

  /**
   * True when any id occurs exactly once among moveable blocks, leaving that block without a
   * partner.
   */
  def hasSingleMoveableBlockOfItsKind(blockMap: BlockMap) : Boolean = {
    blockMap.moveableBlocks.groupBy(_._3).map {
      case (_, pieces) => pieces.length
    }.toSeq.contains(1)
  }

  // runs the callback only once per method and block map hash
  private def avoidDuplicateValidation(methodName: String, blockMap: BlockMap, callback: Function[BlockMap, Seq[BlockMap]]) : Seq[BlockMap] = {
    // A repeat returns no successors, pruning this strategy's branch. The hash is recorded only
    // after the callback returns, which suffices since recursion into the successors happens
    // afterwards; a throwing callback records nothing.
    if (isAlreadyProcessed(methodName, blockMap)) {
      Seq()
    } else {
      val result = callback(blockMap)
      markAsProcessed(methodName, blockMap)
      result
    }
  }

  def isResolvable(blockMap: BlockMap) : Boolean = {
    // Once aborted is set, every further call reports false, so the search unwinds.
    if (aborted) {
      return false
    }

    // No moveable blocks left means the stage is cleared, the search's success case.
    if (blockMap.moveableBlocks.isEmpty) {
      return true
    }

    // shortcut: a single block of its kind can never be cleared
    if (hasSingleMoveableBlockOfItsKind(blockMap)) {
      false
    } else {
      resolveAllMoveableBlockPairs(blockMap).map(isResolvable).contains(true)  ||
        executeAllMoveEvents(blockMap).map(isResolvable).contains(true) ||
        resolveTripletsOfIdenticalBlocks(blockMap).map(isResolvable).contains(true) ||
        fallDownToCreateGroupsOfTwo(blockMap).map(isResolvable).contains(true) ||
        moveLowerBlockToMakeRoomForFallDown(blockMap).map(isResolvable).contains(true) ||
        fillHolesToCreateTriplets(blockMap).map(isResolvable).contains(true)
    }
  }

  /**
   * An initially empty stage reports false, unlike isResolvable; otherwise the search starts from
   * the map after its initial fall-down.
   */
  override def executeBackgroundTask() : Boolean = {
    if (blockMap.moveableBlocks.isEmpty) {
      false
    } else {
      isResolvable(blockMap.clonedBlockMapWithInitialFallDown())
    }
  }
}
