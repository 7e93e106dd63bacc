/*
 * Checks BlockMap on an 18 by 11 grid stored as data(x)(y): moving a block sideways, falling,
 * removing touching blocks of the same moveable id, filling rectangles, and the bounds checks on
 * cells and ids. Ids 16 to 57 are moveable and 1 to 15 fixed, as the boundary test shows, while 0
 * is an empty cell.
 */
package org.c64.attitude.Pieces2.Stage

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions._

class BlockMapTest {

  private val panel = new scala.swing.Panel {}

  /** An empty grid with a floor of fixed blocks (id 1) on row 10, then the given cells. */
  private def map(cells: ((Int, Int), Int)*): BlockMap = {
    // The outer index is x with 18 columns, the inner is y with 11 rows, matching getBlock(x, y).
    val data = Array.fill(18)(Array.fill(11)(0))
    for (x <- 0 to 17) data(x)(10) = 1
    for (((x, y), id) <- cells) data(x)(y) = id
    BlockMap(data, panel)
  }

  /**
   * Lists all 198 cells, column by column.
   */
  private def cells(m: BlockMap) = for (x <- 0 to 17; y <- 0 to 10) yield m.getBlock(x, y)

  @Test def moveBlockOntoEmptyCellOnlyAndNeverOffTheGrid(): Unit = {
    val m = map((2, 9) -> 16, (4, 9) -> 17, (0, 9) -> 18, (9, 9) -> 2)
    // moveBlock returns the moved copy in Some, or None when the move is refused.
    val moved = m.moveBlock((2, 9), (3, 9)).get
    assertEquals(0, moved.getBlock(2, 9))
    assertEquals(16, moved.getBlock(3, 9))
    assertEquals(16, m.getBlock(2, 9), "the original map stays as it was")
    assertEquals(None, m.moveBlock((4, 9), (2, 9)), "onto a moveable block")
    assertEquals(None, m.moveBlock((2, 9), (1, 10)), "onto a fixed block")
    assertEquals(None, m.moveBlock((0, 9), (-1, 9)), "off the left edge")
    assertEquals(None, m.moveBlock((9, 9), (10, 9)), "a fixed block never moves")
    // moved over a gap, the block falls down at once
    val fallen = map((2, 9) -> 16, (3, 10) -> 0).moveBlock((2, 9), (3, 9)).get
    assertEquals(16, fallen.getBlock(3, 10))
    assertEquals(0, fallen.getBlock(3, 9))
  }

  @Test def moveableBlocksFallDownUntilTheyRestFixedOnesStay(): Unit = {
    val m = map((3, 2) -> 16, (6, 1) -> 5, (8, 0) -> 20)
    // Ids 16 and 20 are moveable and fall, 5 is fixed and stays at (6,1); block 20 drops through
    // the hole to row 10, block 16 onto the floor at row 9.
    m.setBlock(8, 10, 0) // a hole in the floor: the block falls to the last row
    assertTrue(m.hasBlocksToFallDown())
    m.performFallingDown()
    assertEquals(16, m.getBlock(3, 9))
    assertEquals(0, m.getBlock(3, 2))
    assertEquals(20, m.getBlock(8, 10))
    assertEquals(5, m.getBlock(6, 1), "a fixed block never falls")
    assertFalse(m.hasBlocksToFallDown())
    assertFalse(map((3, 9) -> 16, (3, 8) -> 17).hasBlocksToFallDown(), "a stack rests")
    // Block 17 lands on the floor at row 9 and block 16 on top of it at row 8, so the stack keeps
    // its order.
    val stack = map((3, 5) -> 16, (3, 6) -> 17)
    stack.performFallingDown()
    assertEquals(Seq(16, 17), Seq(stack.getBlock(3, 8), stack.getBlock(3, 9)), "a stack falls as one")
  }

  @Test def matchingNeighboursVanishOthersStay(): Unit = {
    // Only cells sharing an edge and the same moveable id vanish; diagonal neighbours, different
    // ids and fixed ids stay.
    val m = map(
      (0, 9) -> 16, (1, 9) -> 16,                // a pair in a row
      (3, 9) -> 17, (4, 9) -> 17, (5, 9) -> 17,  // three in a row
      (7, 8) -> 18, (7, 9) -> 18,                // a pair in a column
      (9, 9) -> 19, (10, 8) -> 19,               // diagonal: no match
      (12, 9) -> 20, (13, 9) -> 21,              // different ids
      (15, 9) -> 3, (16, 9) -> 3)                // fixed blocks
    m.disappearMatchingBlocks()
    for (x <- Seq(0, 1, 3, 4, 5)) assertEquals(0, m.getBlock(x, 9), s"x=$x")
    assertEquals(0, m.getBlock(7, 8))
    assertEquals(0, m.getBlock(7, 9))
    assertEquals(Seq(19, 19, 20, 21, 3, 3),
      Seq(m.getBlock(9, 9), m.getBlock(10, 8), m.getBlock(12, 9), m.getBlock(13, 9), m.getBlock(15, 9), m.getBlock(16, 9)))
    assertTrue((0 to 17).forall(m.getBlock(_, 10) == 1), "the fixed floor stays")
  }

  @Test def writeBlockToAreaFillsTheInclusiveRectangle(): Unit = {
    val m = BlockMap(panel)
    // The area (2,3)-(4,6) covers 3 columns by 4 rows, 12 cells; clearing the one cell (3,4)
    // leaves 11.
    m.writeBlockToArea(5, ((2, 3), (4, 6)))
    for (x <- 0 to 17; y <- 0 to 10) {
      val inside = x >= 2 && x <= 4 && y >= 3 && y <= 6
      assertEquals(if (inside) 5 else 0, m.getBlock(x, y), s"($x,$y)")
    }
    m.writeBlockToArea(0, ((3, 4), (3, 4)))
    assertEquals(11, cells(m).count(_ == 5), "a one-cell area clears one cell")
  }

  @Test def getAndSetRefuseCellsOffTheGridAndUnknownIds(): Unit = {
    val m = BlockMap(panel)
    // The four cells just outside each edge: x of -1 and 18, y of -1 and 11.
    for ((x, y) <- Seq((-1, 0), (18, 0), (0, -1), (0, 11))) {
      assertThrows(classOf[RuntimeException], () => { m.getBlock(x, y); () }, s"get ($x,$y)")
      assertThrows(classOf[RuntimeException], () => { m.setBlock(x, y, 1); () }, s"set ($x,$y)")
    }
    // 58 and -1 lie outside the id range, while 57 and 1, written next at opposite corners of the
    // grid, are accepted.
    assertThrows(classOf[RuntimeException], () => m.setBlock(0, 0, 58))
    assertThrows(classOf[RuntimeException], () => m.setBlock(0, 0, -1))
    assertTrue(cells(m).forall(_ == 0), "a refused write changes nothing")
    m.setBlock(17, 10, 57)
    m.setBlock(0, 0, 1)
    assertEquals(57, m.getBlock(17, 10))
    assertEquals(1, m.getBlock(0, 0))
  }

  @Test def moveableAndFixedIdsAtTheirBoundaries(): Unit = {
    val ids = Seq(0, 1, 15, 16, 57, 58)
    assertEquals(Seq(false, false, false, true, true, false), ids.map(BlockMap.isMoveableBlock))
    assertEquals(Seq(false, true, true, false, false, false), ids.map(BlockMap.isNonMoveableBlock))
  }
}
