/*
 * Runs entry submission as a chain of dialogs. It first fetches the current compo's state through
 * a background worker shown in a progress bar. If the compo is closed, not started or unreachable,
 * it reports that and stops. For a running compo it walks through stage validation, licence
 * approval and personal details before opening the submission window. Each step calls the next one
 * directly, and licence approval is stored in the application settings so the question is not
 * asked again once agreed.
 */
package org.c64.attitude.Pieces2.Action

import javax.swing.JOptionPane
import org.c64.attitude.Pieces2.Compo._
import org.c64.attitude.Pieces2.GUI.{PersonalDetails, QuestionDialog, SubmitEntry, ProgressBar, StageValidationBeforeSubmit, AGREE_OPTION, CLOSED_OPTION, DECLINE_OPTION}
import org.c64.attitude.Pieces2.GUI.MessageDialog._
import org.c64.attitude.Pieces2.GUI.QuestionDialog._
import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.LevelEditor.{settings => appSettings}
import org.c64.attitude.Pieces2.Properties.Settings
import org.c64.attitude.Pieces2.Worker.FetchCurrentCompo

import scala.swing.Panel

object FileSubmit {

  /**
   * The first get() waits for the fetch to end. If the worker still reports not done afterwards,
   * an exception is thrown. The second get() only reads the finished result.
   */
  def apply(panel:Panel, settings:Settings) = {
    val worker = FetchCurrentCompo()

    val progressBar = ProgressBar(
      Translation("FETCH_CURRENT_COMPO_PROGRESS_BAR_HEADLINE"),
      worker,
      None
    )

    progressBar.setLocationRelativeTo(panel)
    progressBar.beginWorkerAndOpen()

    worker.get()

    if (!worker.isDone) throw new RuntimeException("Network connectivity check aborted")

    val currentCompoResult = worker.get()

    // An aborted fetch ends the flow with no message at all.
    if (!worker.aborted) {
      currentCompoResult match {
        case CompoClosed(name, endDate, daysSince) =>
          showCompoClosedAndQuit(panel, name, endDate, daysSince)

        case CompoNotStarted(name, beginDate, daysUntil) =>
          showCompoNotStartedAndQuit(panel, name, beginDate, daysUntil)

        case CompoRunning(id, name, endDate, daysUntil) =>
          proceedAfterRunningCompoConfirmed(panel, settings, id, name, endDate, daysUntil)

        case ConnectionError(message) =>
          showConnectionErrorAndQuit(panel, message)
      }
    }
  }

  /**
   * Continues only when the stage data resolves as it is, or when the user accepts the validation
   * dialog.
   */
  def proceedAfterRunningCompoConfirmed(panel:Panel, settings:Settings, compoId:Int, compoName:String, endDate:String, daysUntil:String) = {
    // TODO add yyy days left info!
    // TODO added xxx days ago

    if (QuestionDialog.isCurrentStageDataResolvable || QuestionDialog.showStageValidationDialogSafe(panel, StageValidationBeforeSubmit)) {
      // The personal details form is opened automatically only when no details are stored yet.
      if (!appSettings.hasApprovedLicence) {
        val approvalResult = showApproveDialogWrapped(
          panel.peer,
          Translation(
            "LICENCE_AGREEMENT_APPROVAL_DETAILS", Map(
              "name" -> compoName,
              "newline" -> "<br/><br/>",
              "agreeButtonLabel" -> Translation("LICENCE_AGREEMENT_APPROVAL_AGREE")
            )
          ),
          Translation("LICENCE_AGREEMENT_APPROVAL_HEADLINE"),
          3,
          400
        )
        // Agree stores the approval and continues. Decline stores the refusal and explains it.
        // Closing the dialog stores nothing, so the licence is asked again next time.
        approvalResult match {
          case AGREE_OPTION =>
            appSettings.approveLicence(true)
            proceedAfterLicenceApproved(panel, settings, compoId, compoName, settings.personalDetails.isEmpty)

          case DECLINE_OPTION =>
            appSettings.approveLicence(false)
            showMessageDialogWrapped(
              panel.peer,
              Translation("LICENCE_AGREEMENT_DECLINED_DETAILS"),
              Translation("LICENCE_AGREEMENT_DECLINED_HEADLINE"),
              0,
              350
            )

          case CLOSED_OPTION =>
            // Do nothing
        }
      } else {
        proceedAfterLicenceApproved(panel, settings, compoId, compoName, settings.personalDetails.isEmpty)
      }
    }
  }

  /**
   * Both entry paths land here. Submission continues only if details exist after the optional
   * form, so cancelling the form with none stored ends in an error message.
   */
  def proceedAfterLicenceApproved(panel:Panel, settings:Settings, compoId:Int, compoName:String, openPersonalDetails:Boolean): Unit = {
    if (openPersonalDetails) {
      PersonalDetails(panel, settings, Some("PERSONAL_DETAILS_HEADER_BEFORE_ENTRY_SUBMISSION")).open()
    }

    settings.personalDetails match {
      case Some(_) =>
        proceedToPersonalDetailsReview(panel, settings, compoId, compoName)

      case None =>
        showMessageDialogWrapped(
          panel.peer,
          Translation("PERSONAL_DATA_INCOMPLETE_DETAILS"),
          Translation("PERSONAL_DATA_INCOMPLETE_HEADLINE"),
          JOptionPane.ERROR_MESSAGE,
          350
        )
    }
  }

  /**
   * The review answer decides the path: Some(true) submits, Some(false) reopens the details form
   * and then reviews again, repeating until confirmed or cancelled, and None reports the
   * cancellation.
   */
  def proceedToPersonalDetailsReview(panel:Panel, settings:Settings, compoId:Int, compoName:String) = {
    confirmReviewPersonalDetails(panel, settings) match {
      case Some(confirmed) =>
        if (confirmed) {
          submitCompoEntry(panel, settings, compoId, compoName)
        } else {
          proceedAfterLicenceApproved(panel, settings, compoId, compoName, openPersonalDetails = true)
        }

      case None =>
        showMessageDialogWrapped(
          panel.peer,
          Translation("PERSONAL_DETAILS_REVIEW_CANCELLED_DETAILS"),
          Translation("ENTRY_SUBMISSION_CANCELLED_HEADLINE"),
          JOptionPane.ERROR_MESSAGE,
          350
        )
    }
  }

  def submitCompoEntry(panel:Panel, settings:Settings, compoId:Int, compoName:String) = {
    SubmitEntry(panel, settings, compoId, compoName).open()
  }

  /**
   * The generic "no compo" sentence is followed by the reason, filled in with the compo name, end
   * date and days since it closed.
   */
  def showCompoClosedAndQuit(panel:Panel, compoName:String, endDate:String, daysSince:String) = {
    showMessageDialogWrapped(
      panel.peer,
      Translation("FETCH_CURRENT_COMPO_NONE_DETAILS") + " " +
      Translation("FETCH_CURRENT_COMPO_CLOSED_DETAILS", Map(
        "name" -> compoName,
        "endDate" -> endDate,
        "daysSince" -> daysSince.toString
      )),
      Translation("FETCH_CURRENT_COMPO_SUBMISSION_ERROR_HEADLINE"),
      JOptionPane.ERROR_MESSAGE,
      350
    )
  }

  def showCompoNotStartedAndQuit(panel:Panel, compoName:String, beginDate:String, daysUntil:String) = {
    showMessageDialogWrapped(
      panel.peer,
      Translation("FETCH_CURRENT_COMPO_NONE_DETAILS") + " " +
      Translation("FETCH_CURRENT_COMPO_NOT_STARTED_DETAILS", Map(
        "name" -> compoName,
        "beginDate" -> beginDate,
        "daysUntil" -> daysUntil.toString
      )),
      Translation("FETCH_CURRENT_COMPO_SUBMISSION_ERROR_HEADLINE"),
      JOptionPane.ERROR_MESSAGE,
      350
    )
  }

  /**
   * A server message, when present, is appended after two HTML line breaks; otherwise only the
   * generic text is shown.
   */
  def showConnectionErrorAndQuit(panel:Panel, message:Option[String]) = {
    val errorDetails = message match {
      case Some(text) => "<br/><br/>" + text
      case None       => ""
    }
    showMessageDialogWrapped(
      panel.peer,
      Translation("FETCH_CURRENT_COMPO_CONNECTION_ERROR_DETAILS") + errorDetails,
      Translation("FETCH_CURRENT_COMPO_CONNECTION_ERROR_HEADLINE"),
      JOptionPane.ERROR_MESSAGE,
      350
    )
  }

}
