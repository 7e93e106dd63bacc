/*
 * Checks the stage before asking for a file, and publishes the save only when both are approved.
 */
package org.c64.attitude.Pieces2.Action


import scala.swing.Panel

/**
 * Kicker for <i>File|Save As</i>.
 */
object FileSaveAs extends FileFormat {
  def apply(panel: Panel): Unit =
    if (mayWriteStage(panel))
      chooseFile(panel, save = true).foreach(fileName => publish(EventStageSave(fileName)))
}
