package org.c64.attitude.Pieces2.Action

import scala.swing.Publisher

/**
 * Kicker for <i>Edit|Undo</i>: the previous item becomes the stage.
 */
object EditUndo extends Publisher {
  def apply(): Unit = publish(EventUndoRedoActionApplied(_.previousItem, _.undo()))
}
