package org.c64.attitude.Pieces2.Action

import org.c64.attitude.Pieces2.Util.CurrentFileName

import scala.swing.Panel

/**
 * Kicker for <i>File|Save</i>: saves to the current file, or asks for one like Save As.
 */
object FileSave extends FileFormat {
  def apply(panel: Panel): Unit = CurrentFileName() match {
    case Some(fileName) =>
      if (mayWriteStage(panel)) publish(EventStageSave(fileName))
    case None =>
      FileSaveAs(panel)
  }
}
