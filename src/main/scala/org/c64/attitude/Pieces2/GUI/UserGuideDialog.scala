/*
 * Shows the user guide in an HtmlViewerDialog, with the content loaded from the translated
 * "user-guide" file and a translated title and border header.
 */
package org.c64.attitude.Pieces2.GUI

import scala.swing.Panel

import org.c64.attitude.Pieces2.Language.Translation

class UserGuideDialog(panel: Panel) extends HtmlViewerDialog(panel) {

  title = Translation("USER_GUIDE_HEADLINE")

  override def lineBorderHeader = Translation("USER_GUIDE_DETAILS")

  override def contentMarkdown = Translation.fromFile("user-guide")

}

object UserGuideDialog {
  def apply(panel: Panel) =
    new UserGuideDialog(panel)
}
