/*
 * Wraps text in an HTML paragraph of fixed pixel width so the Swing label breaks long text into
 * lines. The label is shown inside a borderless scroll pane.
 */
package org.c64.attitude.Pieces2.GUI

import scala.swing.Swing
import scala.swing.ScrollPane
import scala.swing.Label

class WrappedLabel private (label: Label) extends ScrollPane(label) {
  border = Swing.EmptyBorder(0, 0, 0, 0)
}

object WrappedLabel {
  def apply(text: String, maxWidth: Int): WrappedLabel = {
    // For example, maxWidth 300 yields "width: 300px". The text is inserted into the HTML as
    // given.
    val html =
      f"""<html>
      <p style="font-weight: none; width: ${maxWidth}%dpx;">
        ${text}%s
      </p>
    </html>"""
    val label = new Label(html)

    new WrappedLabel(label)
  }
}
