package org.c64.attitude.Pieces2.GUI

import java.awt.{Color, Cursor, Dimension, Font}

import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.Util.Strings.copyrightString
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer

import scala.swing.FlowPanel.Alignment
import scala.swing._

abstract class HtmlViewerDialog(panel: swing.Panel) extends org.c64.attitude.Pieces2.GUI.Dialog(Some(panel)) {

  /**
   * The layout below is built in this constructor, before a subclass's own fields are initialized,
   * so these members must be ready by then, for example as defs or constants.
   */
  def contentMarkdown: String
  def lineBorderHeader: String

  /**
   * These are defs, so every access builds a fresh parser, renderer and rendered document; they
   * are evaluated when textArea is built.
   */
  private def markdownParser: Parser = Parser.builder.build
  private def htmlRenderer: HtmlRenderer = HtmlRenderer.builder.build
  private def document = markdownParser.parse(contentMarkdown)
  private def contentHtml = htmlRenderer.render(document)
  private def appTitle = Translation("APPLICATION_TITLE")

  def width = 350
  def height = 300

  /**
   * Paragraphs and list items are styled at width pixels, 350 by default, so the text wraps inside
   * a box that is 200 pixels wider.
   */
  private def infoText: String = f"""<html>
    <head>
      <style>
        h2 {
          margin-top: 0;
          text-align: center;
        }
        p {
          margin: 0 0 12px;
          width: ${width}px;
        }
        li {
          margin-bottom: 4px;
          text-align: left;
          width: ${width}px;
        }
        ul {
          margin-top: 0;
          text-align: left;
        }
      </style>
    </head>
    <body>
      <h2>
        $appTitle
      </h2>
      $contentHtml
      <center>
        $copyrightString
      </center>
    </body>
  </html>"""

  def textArea: Component = new Label(infoText) {
    font = new Font(Font.DIALOG, Font.PLAIN, 12)
  }

  contents = new BoxPanel(Orientation.Vertical) {
    border = Swing.EmptyBorder(0, 0, 10, 0)

    contents += new FlowPanel(Alignment.Left)(
      new BoxPanel(Orientation.Vertical) {
        border = Swing.TitledBorder(Swing.LineBorder(Color.GRAY), lineBorderHeader)

        private val instructions = new ScrollPane() {
          border = Swing.EmptyBorder(5, 5, 2, 2)
          contents    = textArea
          cursor      = new Cursor(Cursor.DEFAULT_CURSOR)
          focusable   = false
          horizontalScrollBarPolicy = ScrollPane.BarPolicy.Never
          opaque      = false
          verticalScrollBarPolicy   = ScrollPane.BarPolicy.Always
        }
        // Setting both increments to 16 makes each arrow click, wheel step or track click scroll
        // by 16 pixels.
        instructions.peer.getVerticalScrollBar.setUnitIncrement(16)
        instructions.peer.getVerticalScrollBar.setBlockIncrement(16)
        // With the defaults, the titled box prefers 550 by 300 pixels.
        preferredSize = new Dimension(width + 200, height)
        contents += instructions
      }
    )

    contents += new BoxPanel(Orientation.Horizontal) {
      border = Swing.EmptyBorder(5)
      contents += closeButton
    }
  }

  centerOnScreen()
}
