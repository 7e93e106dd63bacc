package org.c64.attitude.Pieces2.Action

import org.c64.attitude.Pieces2.Properties.Settings
import scala.swing._
import org.c64.attitude.Pieces2.Worker.SubmitNewCompoEntry
import java.awt.{Image}
import javax.swing.JOptionPane
import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.GUI.ProgressBar
import org.c64.attitude.Pieces2.Compo._
import org.c64.attitude.Pieces2.GUI.MessageDialog

/**
 * Does the actual submission of a new Compo entry.
 */
object SendCompoEntry {
  /**
   * Do the submission.
   *
   * @param panel Reference point for relative placing of any dialogs.
   * @param settings The application settings.
   * @param id The compo ID.
   * @param name The compo name.
   * @param additionalInformation Any optional additional details.
   * @param previewImage The preview image of the saved file.
   */
  def apply(panel: Panel, settings: Settings, id: Int, name: String, additionalInformation: String, previewImage: Image) = {
    val worker = SubmitNewCompoEntry(id, name, settings, additionalInformation, previewImage)

    val headline = Translation("SUBMIT_NEW_COMPO_ENTRY_PROGRESS_BAR_HEADLINE")
    val progressBar = ProgressBar(headline, worker, None)

    progressBar.setLocationRelativeTo(panel)

    // Run the submission dialog, then, once done, check the result.
    progressBar.beginWorkerAndOpen
    // Read the worker's outcome only after the progress dialog has run the submission.
    val status = worker.get
    // A worker that has not finished means the submission was cut off, so give up with an
    // exception.
    if (!worker.isDone())
      throw new RuntimeException("Network communication interrupted")

    // An aborted submission shows no result dialog at all.
    if (!worker.aborted) {
      status match {

        // Success!
        case EntryAccepted(id) => showEntryAccepted(panel, id, name)

        // The entry was rejected, display the reason.
        case EntryRejected(reason) => showEntryRejected(panel, name, reason)

        // Network error, display the message if there is one.
        case NetworkError(message) => showNetworkErrorAndQuit(panel, name, message)
      }
    }
  }

  private def showEntryAccepted(panel: Panel, id: Int, name: String) {
    // The entry number is padded to six digits, so ID 42 shows as "#000042".
    MessageDialog.showMessageDialogWrapped(
      panel.peer,
      Translation("SEND_COMPO_ENTRY_ACCEPTED_DETAILS", Map("entryId" -> ("#%06d".format(id)), "compoName" -> name)),
      Translation("SEND_COMPO_ENTRY_ACCEPTED_HEADLINE"),
      JOptionPane.INFORMATION_MESSAGE,
      350)
  }

  private def showEntryRejected(panel: Panel, name: String, reason: String) {
    // An empty reason adds nothing, so no blank line breaks follow the headline text.
    val errorDetails = if (reason.length > 0) "<br/><br/>" + reason else ""
    MessageDialog.showMessageDialogWrapped(
      panel.peer,
      Translation("SEND_COMPO_ENTRY_REJECTED_DETAILS", Map("compoName" -> name))
        + errorDetails,
      Translation("SEND_COMPO_ENTRY_REJECTED_HEADLINE"),
      JOptionPane.ERROR_MESSAGE,
      350)
  }

  private def showNetworkErrorAndQuit(panel: Panel, name: String, message: Option[String]) {
    // The network message is optional; without one only the generic details are shown.
    val errorDetails = message match {
      case Some(text) => "<br/><br/>" + text
      case None => ""
    }
    MessageDialog.showMessageDialogWrapped(
      panel.peer,
      Translation("SEND_COMPO_ENTRY_NETWORK_ERROR_DETAILS", Map("compoName" -> name))
        + errorDetails,
      Translation("SEND_COMPO_ENTRY_NETWORK_ERROR_HEADLINE"),
      JOptionPane.ERROR_MESSAGE,
      350)
  }

}
