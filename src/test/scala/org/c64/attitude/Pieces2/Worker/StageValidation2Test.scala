package org.c64.attitude.Pieces2.Worker

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions._
import org.c64.attitude.Pieces2.Stage.BlockMap

class StageValidation2Test {

  /** An empty grid with a floor of fixed blocks (id 1) on row 10, then the given cells. */
  private def map(cells: ((Int, Int), Int)*): BlockMap = {
    val data = Array.fill(18)(Array.fill(11)(0))
    for (x <- 0 to 17) data(x)(10) = 1
    for (((x, y), id) <- cells) data(x)(y) = id
    BlockMap(data, new scala.swing.Panel {})
  }

  private def validate(m: BlockMap) = StageValidation2(m).executeBackgroundTask()

  @Test def aPairThatCanBeBroughtTogetherIsSolvable(): Unit = {
    // one block sits on a ledge: it must be pushed off, fall, and slide to the other one
    val worker = StageValidation2(map((2, 5) -> 16, (2, 6) -> 3, (5, 9) -> 16))
    worker.execute()
    assertTrue(worker.get())
    assertTrue(validate(map((2, 9) -> 16, (5, 9) -> 16, (8, 9) -> 17, (12, 9) -> 17)))
  }

  @Test def stagesThatCannotBeClearedAreNotSolvable(): Unit = {
    assertFalse(validate(map((2, 9) -> 16, (6, 9) -> 17, (9, 9) -> 17)), "a block alone of its kind")
    assertFalse(validate(map((2, 9) -> 16, (3, 9) -> 4, (5, 9) -> 16)), "a pair parted by a fixed wall")
    assertFalse(validate(map()), "an empty stage")
  }

  @Test def blocksAtTheEdgesSlideAndFallIntoHoles(): Unit = {
    val worker = StageValidation2(map())
    assertEquals(15, worker.maxHorizontalMovePossible(map((17, 9) -> 16, (14, 9) -> 2), 17, 9, -1))
    assertEquals(2, worker.maxHorizontalMovePossible(map((0, 9) -> 16, (3, 9) -> 2), 0, 9, 1))
    // a step off the ledge at (2, 6) drops the block into the walled hole at (3, 9)
    assertTrue(worker.openPathToBlockExists(map((2, 5) -> 17, (2, 6) -> 2, (2, 9) -> 2, (4, 9) -> 2), (2, 5), (3, 9), (2, 5), (3, 9)))
  }

  @Test def eachBlockFallingBetweenAPairMakesItsOwnTriplet(): Unit = {
    val pair = Seq((5, 9, 16), (9, 9, 16))
    val m = map((5, 9) -> 16, (9, 9) -> 16, (7, 5) -> 16, (7, 6) -> 2, (12, 5) -> 16, (12, 6) -> 2)
    assertEquals(Seq(pair :+ ((7, 5, 16)), pair :+ ((12, 5, 16))), StageValidation2(m).shiftLowerLevelsInGroupsOfTwo(m))
  }
}
