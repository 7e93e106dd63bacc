/*
 * Checks the text of a Swing text area or text field against three rules (not empty unless
 * allowed, at most maxLength long, ASCII only) and shows a translated error dialog for the first
 * rule broken. The companion's verify does the pure check and returns an optional error case
 * object. The InputVerifier override reads the component's text, picks a message key per error,
 * and fills in the translated label (plus maxLength for the too-long case).
 */
package org.c64.attitude.Pieces2.GUI

import scala.swing.Panel
import javax.swing.JComponent
import javax.swing.JTextArea
import javax.swing.JTextField

import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.Util.Strings.{isEmpty, isASCII}

class TextVerifier(panel: Panel, label: String, maxLength: Int, allowEmpty: Boolean) extends javax.swing.InputVerifier {

  override def verify(input: JComponent): Boolean = {

    val text: String = input match {
      case textArea: JTextArea => textArea.getText()
      case textField: JTextField => textField.getText()
      // Only JTextArea and JTextField are handled; any other component passed in throws.
      case _ => throw new RuntimeException()
    }

    // None means every check passed, so no dialog is shown.
    TextVerifier.verify(text, maxLength, allowEmpty) match {
      case None => 

      case Some(TextVerifierEmpty) =>
         MessageDialog.showMessageDialogWrapped(
           panel.peer,
           Translation("PERSONAL_DETAILS_TEXT_EMPTY_DETAILS", Map(
             "label"        -> Translation(label),
           )),
           Translation("PERSONAL_DETAILS_TEXT_WARNING_HEADLINE"),
           javax.swing.JOptionPane.ERROR_MESSAGE,
           250
         )

      case Some(TextVerifierTooLong) =>
         MessageDialog.showMessageDialogWrapped(
           panel.peer,
           Translation("PERSONAL_DETAILS_TEXT_TOO_LONG_DETAILS", Map(
             "label"        -> Translation(label),
             "maxLength"    -> maxLength.toString,
           )),
           Translation("PERSONAL_DETAILS_TEXT_WARNING_HEADLINE"),
           javax.swing.JOptionPane.ERROR_MESSAGE,
           250
         )

      case Some(TextVerifierNonASCII) =>
         MessageDialog.showMessageDialogWrapped(
           panel.peer,
           Translation("PERSONAL_DETAILS_TEXT_NON_ASCII_DETAILS", Map(
             "label"        -> Translation(label),
           )),
           Translation("PERSONAL_DETAILS_TEXT_WARNING_HEADLINE"),
           javax.swing.JOptionPane.ERROR_MESSAGE,
           250
         )

    }

    // Note: we always return true, also for invalid input. Otherwise we
    //    cannot switch focus to another panel.
    true
  }

}

object TextVerifier {

  def verify(text: String, maxLength: Int, allowEmpty: Boolean): Option[TextVerifierError] = {

    // Checks run in this order and only the first failure is returned: a 40-character non-ASCII
    // text with maxLength 30 gives TextVerifierTooLong, not TextVerifierNonASCII.
    if ((allowEmpty == false) && isEmpty(text))
      Some(TextVerifierEmpty)
    else if (text.length > maxLength)
      Some(TextVerifierTooLong)
    else if (!isASCII(text))
      Some(TextVerifierNonASCII)
    else
      None
  }

}
