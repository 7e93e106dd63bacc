/*
 * Builds the final review dialog for a competition entry: it shows a preview of the current
 * picture, a prompt naming the competition, a text area for extra notes and submit and cancel
 * buttons. On submit, the notes go through TextVerifier. If they pass, the dialog is disposed and
 * SendCompoEntry receives the trimmed notes together with the preview image. If they fail, the
 * user is asked whether to give up, and agreeing runs the shared cancel routine. The Cancel
 * button, Escape and the closeOperation override all route to cancel, which disposes the dialog
 * and shows an error-style notice.
 */
package org.c64.attitude.Pieces2.GUI

import scala.swing._
import java.awt.{Color, Cursor, Dimension, Font, RenderingHints}
import java.awt.image.BufferedImage
import javax.swing.{JOptionPane, WindowConstants}

import org.c64.attitude.Pieces2.Action._
import org.c64.attitude.Pieces2.Graphics.Provider
import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.Properties.Settings
import org.c64.attitude.Pieces2.Util.UI._

/**
  * Submit the entry data.
  *
  * @param panel The parent panel.
  * @param settings The settings.
  * @param compoId The compo id.
  * @param compoName The compo name.
  */
class SubmitEntry(
    panel: Panel,
    settings: Settings,
    compoId: Int,
    compoName: String)
  extends org.c64.attitude.Pieces2.GUI.Dialog(Some(panel)) {

  /** Closing the window cancels the entry submission. */
  override def closeOperation(): Unit = cancel()

  private val defaultFont: Font = new Font(Font.SANS_SERIF, Font.PLAIN, 12)

  private val defaultWidth = 360

  /**
   * The one length limit used by the text area, its input verifier and the submit check, so
   * changing it here keeps all three consistent.
   */
  private val additionalInformationMaxLength = 1024

  /** Preview image. */
  private val previewImage: BufferedImage = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB)
  // Rendered once, at construction, into a 640×400 RGB buffer. The same image is shown halved in
  // the preview and passed to SendCompoEntry, so what the user reviews is what gets sent.
  Provider.drawAll(previewImage.createGraphics(), new Dimension(640, 400))

  title = Translation("STAGE_DATA_REVIEW_CONFIRMATION_HEADLINE")

  /** Cancel entry submission */
  private val cancel: () => Unit = () => {
    // Disposes before showing the notice, so the message appears over the parent panel rather than
    // over this dialog. The message is wrapped at a width of 350.
    dispose()
    MessageDialog.showMessageDialogWrapped(
      panel.peer,
      Translation("STAGE_DATA_REVIEW_CANCELLED_DETAILS"),
      Translation("ENTRY_SUBMISSION_CANCELLED_HEADLINE"),
      JOptionPane.ERROR_MESSAGE, 350)
  }

  /** Additional information text area */
  private val additionalInformation: TextEditArea = new TextEditArea(additionalInformationMaxLength) {
    cursor = new Cursor(Cursor.TEXT_CURSOR)
    editable = true
    focusable = true
    opaque = true
    text = ""
    // The verifier checks the field when focus tries to leave it, using the same limit and true
    // flag as the check in the submit action.
    peer.setInputVerifier(new TextVerifier(
      panel,
      "STAGE_DATA_REVIEW_ADDITIONAL_INFORMATION",
      additionalInformationMaxLength,
      true))
  }

  // When lines wrap, they break at word boundaries. The horizontal scroll bar is never shown, so
  // long text depends on wrapping.
  additionalInformation.peer.setWrapStyleWord(true)

  /** Submission button. */
  private val submitButton: Button = new Button(Translation("STAGE_DATA_REVIEW_CONFIRMATION_SUBMIT")) {
    action = new Action("Submit") {
      def apply(): Unit =
        // An empty verification result means the notes are accepted. The dialog is disposed before
        // SendCompoEntry runs, and the text is trimmed only at the point of sending.
        if (TextVerifier.verify(
          additionalInformation.text,
          additionalInformationMaxLength,
          true).isEmpty) {
          /* Cancel the data review dialog. */
          dispose()

          /* The input data is good, send the data for processing. */
          SendCompoEntry(
            panel,
            settings,
            compoId,
            compoName,
            additionalInformation.text.trim,
            previewImage)
        }
        else if (QuestionDialog.confirmCancelEntrySubmission(panel)) {
          /* There is an error in the input data, ask whether to cancel the submission. */
          cancel()
        }
    }
  }

  /** Cancel button. */
  private val cancelButton: Button = new Button(Translation("STAGE_DATA_REVIEW_CONFIRMATION_CANCEL")) {
    action = new Action("Cancel") {
      def apply(): Unit = cancel()
    }
  }

  /* Window contents. */
  contents = new BoxPanel(Orientation.Vertical) {
    contents += new FlowPanel(FlowPanel.Alignment.Center)(new BoxPanel(Orientation.Vertical) {
      border =
        Swing.TitledBorder(
          Swing.LineBorder(Color.GRAY),
          Translation("STAGE_DATA_REVIEW_CONFIRMATION_DATA"))
      contents += new FlowPanel(FlowPanel.Alignment.Center)(new BoxPanel(Orientation.Vertical) {
        border = Swing.EmptyBorder(0, 2, 0, 2)
        contents += new BoxPanel(Orientation.Vertical) {
          contents += WrappedLabel(
            Translation(
              "STAGE_DATA_REVIEW_CONFIRMATION_OVERVIEW",
              Map(
                "compoName" -> compoName)) +
              ":",
            300)
        }
      })
      contents += new FlowPanel(FlowPanel.Alignment.Center)(new BoxPanel(Orientation.Vertical) {
        border = Swing.EtchedBorder
        contents += new FlowPanel(FlowPanel.Alignment.Center) (
          new BoxPanel(Orientation.Vertical) {
            border = Swing.EmptyBorder(1, 1, 1, 1)
            contents += new Panel {
              override def paintComponent(out: Graphics2D): Unit = {
                super.paintComponent(out)
                out.setRenderingHint(
                  RenderingHints.KEY_INTERPOLATION,
                  RenderingHints.VALUE_INTERPOLATION_BICUBIC)
                // Draws the 640×400 buffer into a 320×200 area, halving each side. The bicubic
                // hint smooths that downscale, and no image observer is needed for an in-memory
                // BufferedImage.
                out.drawImage(
                  previewImage,
                  0, 0, 320, 200,
                  null)
              }
              background = Color.BLACK
              focusable = false
              // Matches the 320×200 drawing area, so the whole scaled image fits without clipping.
              // The black background stays visible only where nothing is drawn.
              preferredSize = new Dimension(320, 200)
            }
          })
      })
      contents += new FlowPanel(FlowPanel.Alignment.Center)(new BoxPanel(Orientation.Vertical) {
        border = Swing.EmptyBorder(0, 2, 0, 2)
        contents += new BoxPanel(Orientation.Vertical) {
          contents += WrappedLabel(
            Translation("STAGE_DATA_REVIEW_CONFIRMATION_ADDITIONAL_INFORMATION") + ":",
            300)
        }
      })
      contents += new FlowPanel(FlowPanel.Alignment.Center)(new BoxPanel(Orientation.Vertical) {
        border = Swing.EmptyBorder(0, 2, 0, 2)
        contents += new BoxPanel(Orientation.Vertical) {
          private val scrollPane: ScrollPane = new ScrollPane {
            contents = additionalInformation
            focusable = true
            horizontalScrollBarPolicy = ScrollPane.BarPolicy.Never
            opaque = true
            // At 320×84, the area is as wide as the preview and holds a few lines of text before
            // the vertical bar appears.
            preferredSize = new Dimension(320, 84)
            verticalScrollBarPolicy = ScrollPane.BarPolicy.AsNeeded
          }
          // Sets both arrow-click and page-click scrolling to 16 pixels, so each step moves the
          // notes the same amount.
          scrollPane.peer.getVerticalScrollBar.setUnitIncrement(16)
          scrollPane.peer.getVerticalScrollBar.setBlockIncrement(16)
          contents += scrollPane
          // An alignment of 0.0 left-aligns this box within its vertical parent.
          peer.setAlignmentX(0.0f)
        }
      })
      contents += new FlowPanel(FlowPanel.Alignment.Center)(new BoxPanel(Orientation.Vertical) {
        border = Swing.EmptyBorder(0, 2, 0, 2)
        contents += new BoxPanel(Orientation.Vertical) {
          contents += WrappedLabel(
            Translation("STAGE_DATA_REVIEW_CONFIRMATION_QUESTION"),
            300)
        }
      })
    })
    contents += new FlowPanel(FlowPanel.Alignment.Center)(new BoxPanel(Orientation.Horizontal) {
      border = Swing.EmptyBorder(5)
      contents += submitButton
      contents += Swing.HStrut(10)
      contents += cancelButton
    })
  }

  // Stops Swing from closing the window by itself, so closing goes through the overridden
  // closeOperation and therefore through cancel.
  peer.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE)

  // Escape runs the same cancel routine as the button and window close.
  enableCloseByEsc(peer, cancel)

  /** Focus on the text area at the start. */
  additionalInformation.requestFocusInWindow()

  /** Custom focus traversal policy. */
  private val focusTraversalPolicy = new CustomFocusTraversalPolicy(
    Seq(additionalInformation, submitButton, cancelButton).map(_.peer))

  // Tab moves through the text area, the submit button and the cancel button in that order, the
  // order given to the policy above.
  peer.setFocusTraversalPolicy(focusTraversalPolicy)
}

/**
  * Companion object for the submit entry dialog.
  */
object SubmitEntry {

  /** Creates a new entry submit dialog. */
  def apply(
      panel: Panel,
      settings: Settings,
      compoId: Int,
      compoName: String): SubmitEntry =
    // Only forwards its arguments to the constructor. Building the instance lays out the dialog
    // and renders the preview.
    new SubmitEntry(
      panel,
      settings,
      compoId,
      compoName)
}
