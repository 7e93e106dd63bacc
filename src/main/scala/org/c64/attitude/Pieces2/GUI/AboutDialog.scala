/*
 * An HTML viewer dialog showing the translated about text, with the release version filled into
 * its {version} placeholder; AboutDialog(panel) builds it.
 */
package org.c64.attitude.Pieces2.GUI

import scala.swing.Panel

import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.ReleaseDate

class AboutDialog(panel: Panel) extends HtmlViewerDialog(panel) {

  title = Translation("ABOUT_HEADLINE")

  override def lineBorderHeader = Translation("ABOUT_DETAILS")

  override def contentMarkdown = Translation("ABOUT_TEXT", Map("version" -> ReleaseDate.version))

}

object AboutDialog {
  def apply(panel: Panel) =
    new AboutDialog(panel)
}
