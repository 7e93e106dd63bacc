/*
 * A startup dialog for picking the user-interface language. It fills a combo box with one entry
 * per code in Translation.languages, preselects the entry labelled "English", and waits for the OK
 * button. When it closes, it switches Translation to the chosen code, disposes itself and
 * publishes EventInitialLanguageSelected. Callers open it with show().
 */
package org.c64.attitude.Pieces2.Language

import scala.swing._
import java.awt.{Color, Dimension}

import org.c64.attitude.Pieces2.GUI._
import org.c64.attitude.Pieces2.Action.EventInitialLanguageSelected

object LanguageSelector {
  def apply() = new LanguageSelector()
}

class LanguageSelector extends org.c64.attitude.Pieces2.GUI.Dialog(None) {
  title = "Pieces II Level Editor"
  closeButton.peer.setText("OK")

  /**
   * Each label comes from the Translation for that entry's own code. The value is the entry's
   * position in Translation.languages, so the combo box index and the value stay in step.
   */
  private val selection: List[LabelledValue] = Translation.languages.zipWithIndex.map({case (langCode, index) =>
    val labelName = "MENUBAR_SETTINGS_SWITCH_LANGUAGE_%s".format(langCode.toUpperCase)
    val translation = Translation(Symbol(langCode))
    val label = translation.lookupTranslation(labelName)
    new LabelledValue(label, index)
  })

  /**
   * find(...).get throws NoSuchElementException when no label matches the name.
   */
  private def selectionByName(name: String) = selection.find(_.label == name).get.value
  /**
   * Construction fails unless one label is exactly "English".
   */
  private val defaultSelectionIndex: Int = selectionByName("English")

  private val languageComboBox = new ComboBox(selection) {
    preferredSize = new Dimension(120, 20)
    renderer = ListView.Renderer(_.label)
    this.selection.index = defaultSelectionIndex
  }

  contents = new BoxPanel(Orientation.Vertical) {
    border = Swing.EmptyBorder(10)
    contents += new FlowPanel(FlowPanel.Alignment.Center)(
      new BoxPanel(Orientation.Horizontal) {
        border = Swing.TitledBorder(Swing.LineBorder(Color.GRAY), "Language selector")
        contents += new FlowPanel(FlowPanel.Alignment.Center)(
          new BoxPanel(Orientation.Horizontal) {
            border = Swing.EmptyBorder(0, 2, 0, 2)
            contents += new Label("Please select your language: ")
            contents += languageComboBox
          }
        )
      }
    )
    contents += new BoxPanel(Orientation.Horizontal) {
      border = Swing.EmptyBorder(5)
      contents += closeButton
    }
  }
  // Swing itself does nothing when the window's close control is used.
  peer.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE)

  centerOnScreen()

  /**
   * The value maps back to a language code. Switching happens before the event is published, so
   * listeners already see the new language.
   */
  override def closeOperation(): Unit = {
    val language = Translation.languages(languageComboBox.selection.item.value)
    Translation.switchLanguage(language)
    super.closeOperation()
    dispose()
    publish(EventInitialLanguageSelected)
  }

  def show(): Unit = {
    peer.setVisible(true)
  }

}
