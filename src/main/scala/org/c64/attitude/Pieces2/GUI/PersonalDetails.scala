/*
 * A dialog with six personal-data fields, prefilled from the settings or empty when none are
 * stored, that builds a PersonalData from the texts on Save. Fields keep label order, so the i-th
 * text matches PersonalData.labelAt(i). A successful build is stored in the settings and closes
 * the dialog; a failing one asks whether to give up the edits.
 */
package org.c64.attitude.Pieces2.GUI

import java.awt.Color

import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.Properties.{PersonalData, Settings}
import org.c64.attitude.Pieces2.Util.UI.TextEditArea

import scala.swing._
import scala.util.{Failure, Success, Try}

/**
 * Edits the personal details sent with a compo entry and stores them in the settings.
 *
 * @param headerKey Translation key of a note shown above the fields.
 */
class PersonalDetails(panel: Panel, settings: Settings, headerKey: Option[String])
  extends org.c64.attitude.Pieces2.GUI.Dialog(Some(panel)) {

  title = Translation("PERSONAL_DETAILS_HEADLINE")

  /**
   * zip below stops at the shorter sequence, so fewer than six stored values would drop fields.
   */
  private val values = settings.personalDetails.map(_.serialised).getOrElse(Seq.fill(6)(""))

  private val labels = (0 until 6).map(PersonalData.labelAt)

  /** The address may take several lines; the other fields one. */
  private val fields: Seq[TextComponent] = labels.zip(values).map { case (label, value) =>
    val field =
      if (label == "PERSONAL_DETAILS_ADDRESS") new TextEditArea(PersonalData.textAreaMaxLength) { rows = 3 }
      else new FocusableTextField(PersonalData.textFieldMaxLength) { columns = 24 }
    field.text = value
    // Every field, the address area too, is checked against the single-line maximum length.
    field.peer.setInputVerifier(new TextVerifier(panel, label, PersonalData.textFieldMaxLength, false))
    field
  }

  private val saveButton = new Button(Action(Translation("BUTTON_SAVE")) {
    // Any exception thrown while building PersonalData counts as invalid input.
    Try(PersonalData(fields.map(_.text))) match {
      case Success(personalData) =>
        settings.personalDetails = Some(personalData)
        dispose()
      case Failure(_) =>
        if (QuestionDialog.confirmCancelPersonalDetails(panel)) dispose()
    }
  })

  contents = new BoxPanel(Orientation.Vertical) {
    border = Swing.EmptyBorder(10)
    headerKey.foreach(key => contents += WrappedLabel(Translation(key), 300))
    contents += new GridBagPanel {
      border = Swing.TitledBorder(Swing.LineBorder(Color.GRAY), Translation("PERSONAL_DETAILS_DETAILS"))
      labels.zip(fields).zipWithIndex.foreach { case ((label, field), row) =>
        // The row index gives gridy; the label sits in column 0 and the field in column 1,
        // stretched horizontally.
        val constraints = new Constraints { gridy = row; anchor = GridBagPanel.Anchor.NorthWest; insets = new Insets(2, 4, 2, 4) }
        layout(new Label(Translation(label) + ":")) = constraints
        constraints.gridx = 1
        constraints.fill = GridBagPanel.Fill.Horizontal
        // The multi-line area scrolls; single-line fields go straight into the grid.
        layout(if (field.isInstanceOf[TextArea]) new ScrollPane(field) else field) = constraints
      }
    }
    contents += new FlowPanel(FlowPanel.Alignment.Center)(saveButton, closeButton)
  }
  pack()
  setLocationRelativeTo(panel)
}

object PersonalDetails {
  def apply(panel: Panel, settings: Settings, headerKey: Option[String]) =
    new PersonalDetails(panel, settings, headerKey)
}
