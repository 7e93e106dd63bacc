package org.c64.attitude.Pieces2.Action

import javax.swing.JOptionPane
import org.c64.attitude.Pieces2.GUI.MessageDialog
import org.c64.attitude.Pieces2.Language.Translation

import scala.swing.Panel

/**
 * Kicker for <i>File|Open</i>. A file that can't be read as a stage gives an error message.
 */
object FileOpen extends FileFormat {
  def apply(panel: Panel): Unit =
    if (mayDiscardStage(panel)) chooseFile(panel, save = false).foreach { fileName =>
      try {
        publish(EventStageLoad(fileName))
      } catch {
        case _: Exception =>
          MessageDialog.showMessageDialogWrapped(
            panel.peer,
            Translation("FILE_OPEN_ERROR_DETAILS", Map("fileName" -> fileName)),
            Translation("FILE_OPEN_ERROR_HEADLINE"),
            JOptionPane.ERROR_MESSAGE)
      }
    }
}
