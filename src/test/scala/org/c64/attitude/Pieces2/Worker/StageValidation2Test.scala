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
}
