/*
 * Asks the user questions through MessageDialog before a stage is closed, saved or submitted, or
 * before personal details are handled. Each answer becomes a Boolean, or an Option, that tells the
 * caller whether to go on. The stage checks read the state of LevelEditor.undoRedoMap: whether the
 * data is saved, validated, resolvable or has a time set. In the validation flow a test may be
 * offered first, then a confirmation for unresolvable or untested data, and every accepting path
 * ends in the missing-time check. The Safe variants run through methodExecuteSafe, which turns any
 * Throwable into an error dialog and false.
 */
package org.c64.attitude.Pieces2.GUI

import java.awt.Component
import javax.swing.JOptionPane

import scala.swing.Panel

import org.c64.attitude.Pieces2.Action._
import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.LevelEditor
import org.c64.attitude.Pieces2.Properties.PersonalData
import org.c64.attitude.Pieces2.Properties.Settings

object QuestionDialog {

  /**
    * Whether the current stage data is resolvable or identical to any resolvable item of the undo/redo history.
    */
  def isCurrentStageDataResolvable = LevelEditor.undoRedoMap.resolvable || LevelEditor.undoRedoMap.currentItemIdenticalAsAnyResolvable

  /**
   * Shows the given message in an error dialog titled with the translated SOMETHING_WENT_WRONG
   * text.
   */
  def showSomethingWentWrong(component: Component, message: String): Unit =
    MessageDialog.showMessageDialogWrapped(component, message, Translation("SOMETHING_WENT_WRONG"), JOptionPane.ERROR_MESSAGE, 350)

  /**
   * Catches every Throwable, including the RuntimeException thrown below for unexpected answers.
   * It shows a generic error on the panel's peer and returns false, so the caller does not go on.
   */
  def methodExecuteSafe(panel: Panel, method: Panel => Boolean): Boolean =
    try {
      method(panel)
    } catch {
      case _: Throwable => {
        showSomethingWentWrong(panel.peer, Translation("SOMETHING_WENT_WRONG_DETAILS"))
        false
      }
    }

  def showStageSaveChangesDialogSafe(panel: Panel): Boolean = methodExecuteSafe(panel, showStageSaveChangesDialog)
  /**
   * Returns true only when the caller may go on and discard the stage: it is already saved, or the
   * user answers No.
   */
  def showStageSaveChangesDialog(panel: Panel): Boolean = {
    // Data that is already saved needs no question, so the method returns true at once.
    if (!isCurrentDataAlreadySaved) {
      val answer = MessageDialog.showConfirmDialogWrapped(
        panel.peer,
        Translation("STAGE_CLOSE_CONFIRMATION"),
        Translation("STAGE_CLOSE_WARNING"),
        JOptionPane.YES_NO_CANCEL_OPTION)

      answer match {
        case JOptionPane.CLOSED_OPTION => false
        // Yes starts FileSaveAs but returns false whatever that call does, so the caller's pending
        // action stops here.
        case JOptionPane.YES_OPTION => FileSaveAs(panel); false
        case JOptionPane.NO_OPTION => true
        case JOptionPane.CANCEL_OPTION => false
        // Any other code is thrown; when called through the Safe wrapper it ends in the generic
        // error dialog.
        case unexpected => throw new RuntimeException(s"Unexpected answer from changes confirmation dialog: $unexpected")
      }
    } else true
  }

  private def isCurrentDataAlreadySaved = LevelEditor.undoRedoMap.saved

  // Stage validation:

  def showStageValidationDialogSafe(panel: Panel, reason: ShowStageValidationDialogReason): Boolean = methodExecuteSafe(panel, showStageValidationDialog(_, reason))
  /**
   * Tested data skips the question: resolvable data goes straight to the time check, and
   * unresolvable data asks for confirmation. Example: the data is untested, the user answers Yes,
   * and FileTest returns Some(false). Confirming the unresolvable stage then leads to the time
   * check, which returns true when a time is set.
   */
  def showStageValidationDialog(panel: Panel, reason: ShowStageValidationDialogReason): Boolean = {
    if (isCurrentDataAlreadyTested) {
      if (isCurrentStageDataResolvable) warnIfStageDataWithoutTime(panel)
      else confirmSavingUnresolvableData(panel, reason)
    } else {
      // Only the two known reasons are matched; any other implementation of the trait raises a
      // MatchError here.
      val title = reason match {
        case StageValidationBeforeSave => Translation("STAGE_VALIDATION_BEFORE_SAVE_WARNING")
        case StageValidationBeforeSubmit => Translation("STAGE_VALIDATION_BEFORE_SUBMIT_WARNING")
      }

      val answer = MessageDialog.showConfirmDialogWrapped(
        panel.peer,
        Translation("STAGE_VALIDATION_CONFIRMATION"),
        title,
        JOptionPane.YES_NO_CANCEL_OPTION)

      answer match {
        case JOptionPane.CLOSED_OPTION => false
        // The test runs without its success summary. Some(true) is handled as resolvable,
        // Some(false) as unresolvable and None as untested data.
        case JOptionPane.YES_OPTION => FileTest(panel, skipSuccessSummary = true) match {
          case Some(true) => warnIfStageDataWithoutTime(panel)
          case Some(false) => confirmSavingUnresolvableData(panel, reason)
          case None => confirmSavingUntestedData(panel, reason)
        }
        // No skips the test, but the time check still applies.
        case JOptionPane.NO_OPTION => warnIfStageDataWithoutTime(panel)
        case JOptionPane.CANCEL_OPTION => false
        case unexpected => throw new RuntimeException(s"Unexpected answer from stage validation dialog: $unexpected")
      }
    }
  }

  /**
    * Whether the current data has already been validated as a resolvable or unresolvable stage.
    */
  private def isCurrentDataAlreadyTested = LevelEditor.undoRedoMap.validated || LevelEditor.undoRedoMap.currentItemIdenticalAsAnyValidated

  /**
    * Whether time is currently defined.
    */
  private def hasCurrentDataTimeDefined = LevelEditor.undoRedoMap.hasTimeDefined

  /**
   * Returns true when a time is defined; otherwise the user decides.
   */
  def warnIfStageDataWithoutTime(panel: Panel): Boolean =
    if (hasCurrentDataTimeDefined) true
    else confirmContinueWithStageWithoutTime(panel)

  private def confirmContinueWithStageWithoutTime(panel: Panel): Boolean = {
    val answer = MessageDialog.showConfirmDialogWrapped(
      panel.peer,
      Translation("STAGE_WITHOUT_TIME_CONFIRMATION"),
      Translation("STAGE_WITHOUT_TIME_WARNING"),
      JOptionPane.YES_NO_CANCEL_OPTION)

    answer match {
      case JOptionPane.CLOSED_OPTION => false
      // Yes opens the preferences editor and returns false, so the pending action stops; No
      // continues without a time.
      case JOptionPane.YES_OPTION => EditPreferences(panel); false
      case JOptionPane.NO_OPTION => true
      case JOptionPane.CANCEL_OPTION => false
      case unexpected => throw new RuntimeException(s"Unexpected answer from validation confirmation dialog: $unexpected")
    }
  }

  /**
   * These confirm dialogs ask Yes or No and handle only closed, Yes and No; Cancel is treated as
   * unexpected.
   */
  private def confirmSavingUnresolvableData(panel: Panel, reason: ShowStageValidationDialogReason): Boolean = {
    // The wording depends on whether the stage is about to be saved or submitted.
    val message = reason match {
      case StageValidationBeforeSave => Translation("UNRESOLVABLE_STAGE_SAVE_CONFIRMATION")
      case StageValidationBeforeSubmit => Translation("UNRESOLVABLE_STAGE_SUBMIT_CONFIRMATION")
    }

    val answer = MessageDialog.showConfirmDialogWrapped(
      panel.peer,
      message,
      Translation("UNRESOLVABLE_STAGE_VALIDATION_FAILED_WARNING"),
      JOptionPane.YES_NO_OPTION)

    answer match {
      case JOptionPane.CLOSED_OPTION => false
      // Accepting unresolvable data still passes through the missing-time question, which can stop
      // the action.
      case JOptionPane.YES_OPTION => warnIfStageDataWithoutTime(panel)
      case JOptionPane.NO_OPTION => false
      case unexpected => throw new RuntimeException(s"Unexpected answer from validation confirmation dialog: $unexpected")
    }
  }

  /**
   * Same flow as the unresolvable case, for data whose test returned None.
   */
  private def confirmSavingUntestedData(panel: Panel, reason: ShowStageValidationDialogReason): Boolean = {
    val message = reason match {
      case StageValidationBeforeSave => Translation("UNTESTED_STAGE_SAVE_CONFIRMATION")
      case StageValidationBeforeSubmit => Translation("UNTESTED_STAGE_SUBMIT_CONFIRMATION")
    }

    val answer = MessageDialog.showConfirmDialogWrapped(
      panel.peer,
      message,
      Translation("UNTESTED_STAGE_VALIDATION_ABORTED_WARNING"),
      JOptionPane.YES_NO_OPTION)

    answer match {
      case JOptionPane.CLOSED_OPTION => false
      case JOptionPane.YES_OPTION => warnIfStageDataWithoutTime(panel)
      case JOptionPane.NO_OPTION => false
      case unexpected => throw new RuntimeException(s"Unexpected answer from validation confirmation dialog: $unexpected")
    }
  }

  /**
   * Returns true only for Yes; closing the dialog counts as No.
   */
  def confirmCancelPersonalDetails(panel: Panel): Boolean = {
    val answer = MessageDialog.showConfirmDialogWrapped(
      panel.peer,
      Translation("PERSONAL_DETAILS_INVALID_DATA_DETAILS"),
      Translation("PERSONAL_DETAILS_INVALID_DATA_HEADLINE"),
      JOptionPane.YES_NO_OPTION)

    answer match {
      case JOptionPane.CLOSED_OPTION => false
      case JOptionPane.YES_OPTION => true
      case JOptionPane.NO_OPTION => false
      case unexpected => throw new RuntimeException(s"Unexpected answer from cancellation confirmation dialog: $unexpected")
    }
  }

  /**
   * Yes gives Some(true) and No gives Some(false); closing or Cancel gives None, so the caller can
   * tell a rejection apart from an abandoned dialog.
   */
  def confirmReviewPersonalDetails(panel: Panel, settings: Settings): Option[Boolean] = {
    // personalDetails must be defined, because .get on None throws. Each serialised value is
    // paired with its index to find its label through PersonalData.labelAt. Newlines inside a
    // value become ", ", so "a\nb" at index 0 becomes "label 0: <strong>a, b</strong>". The lines
    // are joined with <br/>.
    val personalData = settings.personalDetails.get.serialised.zipWithIndex
      .map { case (value, i) => s"${Translation(PersonalData.labelAt(i))}: <strong>${value.replace("\n", ", ")}</strong>" }
      .mkString("<br/>")

    val message = s"${Translation("PERSONAL_DETAILS_REVIEW_CONFIRMATION_OVERVIEW")}:<br/><br/>$personalData<br/><br/>${Translation("PERSONAL_DETAILS_REVIEW_CONFIRMATION_QUESTION")}"

    val answer = MessageDialog.showConfirmDialogWrapped(
      panel.peer,
      message,
      Translation("PERSONAL_DETAILS_REVIEW_CONFIRMATION_HEADLINE"),
      JOptionPane.YES_NO_CANCEL_OPTION,
      350,
      "font-weight: none;")

    answer match {
      case JOptionPane.CLOSED_OPTION => None
      case JOptionPane.YES_OPTION => Some(true)
      case JOptionPane.NO_OPTION => Some(false)
      case JOptionPane.CANCEL_OPTION => None
      case unexpected => throw new RuntimeException(s"Unexpected answer from personal details confirmation dialog: $unexpected")
    }
  }

  /**
   * Returns true only for Yes; closing the dialog counts as No.
   */
  def confirmCancelEntrySubmission(panel: Panel): Boolean = {
    val answer = MessageDialog.showConfirmDialogWrapped(
      panel.peer,
      Translation("SUBMIT_ENTRY_INVALID_ADDITIONAL_DATA_DETAILS"),
      Translation("SUBMIT_ENTRY_INVALID_ADDITIONAL_DATA_HEADLINE"),
      JOptionPane.YES_NO_OPTION)

    answer match {
      case JOptionPane.CLOSED_OPTION => false
      case JOptionPane.YES_OPTION => true
      case JOptionPane.NO_OPTION => false
      case unexpected => throw new RuntimeException(s"Unexpected answer from cancellation confirmation dialog: $unexpected")
    }
  }
}
