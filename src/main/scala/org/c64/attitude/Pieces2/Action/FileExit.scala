/*
 * Publishes the app-close event only if the main editor's stage may be discarded.
 */
package org.c64.attitude.Pieces2.Action

import org.c64.attitude.Pieces2.LevelEditor

/**
 * Kicker for <i>File|Exit</i>.
 */
object FileExit extends FileFormat {
  def apply(): Unit = if (mayDiscardStage(LevelEditor.mainWindow.editorPanel)) publish(EventAppClose)
}
