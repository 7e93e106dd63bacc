/*
 * An HTML viewer dialog whose content is the bundled CHANGELOG.md resource, read each time
 * contentMarkdown is called, under a translated title and border header.
 */
package org.c64.attitude.Pieces2.GUI

import scala.swing.Panel

import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.Util.IO

class ChangeLogDialog(panel: Panel) extends HtmlViewerDialog(panel) {

  title = Translation("CHANGE_LOG_HEADLINE")

  override def lineBorderHeader = Translation("CHANGE_LOG_DETAILS")

  override def contentMarkdown = IO.getResourceFile("/CHANGELOG.md")

}

object ChangeLogDialog {
  def apply(panel: Panel) =
    new ChangeLogDialog(panel)
}
