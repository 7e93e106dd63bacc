/*
 * Validates the current stage's block map in a background worker behind a progress bar that has a
 * timeout. A validation that completes is recorded in the undo/redo history, and a summary dialog
 * can report the outcome. Timeout and user abort are told apart through the progress bar's timeout
 * flag.
 */
package org.c64.attitude.Pieces2.Action

import javax.swing.JOptionPane
import org.c64.attitude.Pieces2.GUI.MainWindow._
import org.c64.attitude.Pieces2.GUI.MessageDialog._
import org.c64.attitude.Pieces2.GUI.ProgressBar
import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.LevelEditor.{updateUndoRedoMap,undoRedoMap}
import org.c64.attitude.Pieces2.Worker.StageValidation2

import scala.swing.Panel

object FileTest extends FileFormat {

  /**
   * Returns Some(true) or Some(false) for a finished validation, and None when the user or the
   * timeout aborted it. skipSuccessSummary suppresses only the dialog.
   */
  def apply(panel:Panel, skipSuccessSummary:Boolean = false):Option[Boolean] = {
    val worker = StageValidation2(stage.get.blockMap)
    val headline = Translation("STAGE_VALIDATION_PROGRESS_BAR_HEADLINE")

    // Worker timeout
    val timeoutInterval = 30 * 1000
    val progressBar = ProgressBar(headline, worker, Some(timeoutInterval))

    progressBar.setLocationRelativeTo(panel)
    progressBar.beginWorkerAndOpen()

    // Get the result of computation
    val computationResult = worker.get()

    // If the Future is not done
    if (!worker.isDone && !abortedByTimeout(progressBar, worker)) throw new RuntimeException("Stage validation result incomplete")

    val computationTime    = f"${worker.backgroundTaskExecutionTime}%.2f"

    // Only a completed validation updates the undo/redo map and the edit undo/redo state.
    if (!worker.aborted) {
      val newUndoRedoMap = undoRedoMap.validate(computationResult)
      updateUndoRedoMap(newUndoRedoMap)
      recomputeEditUndoRedo()
    }

    // A user abort shows no summary. A timeout still shows one, and it always uses the failure
    // message, even when computationResult is true.
    if (!skipSuccessSummary && !abortedByUser(progressBar, worker)) {
      val resultMessage =
        if (computationResult && !abortedByTimeout(progressBar, worker)) "FILE_TEST_RESULT_SUCCESS_MESSAGE"
        else "FILE_TEST_RESULT_FAILURE_MESSAGE"

      showMessageDialogWrapped(
        panel.peer,
        Translation(resultMessage, Map("computationTime" -> computationTime)),
        Translation("FILE_TEST_RESULT_SUMMARY"),
        JOptionPane.INFORMATION_MESSAGE,
        350
      )
    }

    if (!worker.aborted) Some(computationResult /* On success true, on failure false */) else None /* Aborted */
  }

  private def abortedByUser(progressBar:ProgressBar[Boolean], worker:StageValidation2)    = worker.aborted && !progressBar.abortedDueToTimeout
  private def abortedByTimeout(progressBar:ProgressBar[Boolean], worker:StageValidation2) = worker.aborted &&  progressBar.abortedDueToTimeout

}
