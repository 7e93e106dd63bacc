package org.c64.attitude.Pieces2.Action

import java.io.File
import javax.swing.filechooser.FileNameExtensionFilter

import org.c64.attitude.Pieces2.GUI.{QuestionDialog, StageValidationBeforeSave}
import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.Util.CurrentFileName

import scala.swing.{FileChooser, Panel, Publisher}

/**
 * What the File actions share: the stage file format and its file chooser, and the questions
 * before the current stage is written or discarded.
 */
trait FileFormat extends Publisher {

  val fileExtension = "p2s"

  /**
   * The chosen file's path; a saved file gets the stage file extension when it has none.
   */
  protected def chooseFile(panel: Panel, save: Boolean): Option[String] = {
    val chooser = new FileChooser(CurrentFileName().map(new File(_).getParentFile).orNull) {
      fileFilter = new FileNameExtensionFilter(Translation("FILE_FORMAT_DESCRIPTION"), fileExtension)
    }
    val result = if (save) chooser.showSaveDialog(panel) else chooser.showOpenDialog(panel)
    if (result != FileChooser.Result.Approve) None
    else {
      val path = chooser.selectedFile.getPath
      Some(if (save && !new File(path).getName.contains('.')) s"$path.$fileExtension" else path)
    }
  }

  /**
   * An untested stage is offered a test first; a stage known to be resolvable only needs a time
   * limit.
   */
  protected def mayWriteStage(panel: Panel): Boolean =
    QuestionDialog.showStageValidationDialogSafe(panel, StageValidationBeforeSave)

  /** The stage is saved already, or the user lets it go. */
  protected def mayDiscardStage(panel: Panel): Boolean = QuestionDialog.showStageSaveChangesDialogSafe(panel)
}
