package org.c64.attitude.Pieces2.Action

import scala.swing.Publisher

/**
 * Kicker for <i>Edit|Redo</i>: the next item becomes the stage.
 */
object EditRedo extends Publisher {
  def apply(): Unit = publish(EventUndoRedoActionApplied(_.nextItem, _.redo()))
}
