package org.c64.attitude.Pieces2.Stage

object Block {
  /**
   * What happens to a moveable block that is moved sideways onto a cell.
   */
  sealed trait MoveEventType

  /** The cell is off the grid or taken. */
  case object OverlappingWithAnother extends MoveEventType

  /** The cell below is empty, so the block falls down. */
  case object AboutFallingDown extends MoveEventType

  /** The next cell in the direction of the move is taken. */
  case object AtRowEdge extends MoveEventType

  /** The block rests on a moveable block. */
  case object AboveMoveableBlock extends MoveEventType

  /** The block rests on a fixed block. */
  case object AboveBackgroundBlock extends MoveEventType
}
