/*
 * Wraps JOptionPane's message, confirm and option dialogs so long texts break into lines: each
 * message goes into an HTML paragraph of fixed pixel width, 350 by default. The approve dialog
 * shows translated agree and decline buttons and maps the chosen button to an ApproveOption case.
 */
package org.c64.attitude.Pieces2.GUI

import java.awt.Component
import javax.swing.JOptionPane

import org.c64.attitude.Pieces2.Language.Translation

/**
 * The answer of the approve dialog.
 */
sealed trait ApproveOption
case object AGREE_OPTION   extends ApproveOption
case object DECLINE_OPTION extends ApproveOption
/**
 * Any answer other than button 0 or 1, such as the -1 JOptionPane returns when the window is
 * closed, maps here.
 */
case object CLOSED_OPTION  extends ApproveOption

/**
 * JOptionPane dialogs whose message is HTML wrapped at a width in pixels.
 */
object MessageDialog {

  /**
   * Tags inside message render as HTML, and style is appended after the width rule in the same
   * style attribute.
   */
  private def wrapped(message: String, width: Int, style: String = ""): String =
    s"""<html><p style="width: ${width}px; $style">$message</p></html>"""

  def showMessageDialogWrapped(parent: Component, message: String, title: String, messageType: Int, width: Int = 350): Unit =
    JOptionPane.showMessageDialog(parent, wrapped(message, width), title, messageType)

  /**
   * JOptionPane's answer: -1 when closed, otherwise the index of the button (0, 1 or 2).
   */
  def showConfirmDialogWrapped(parent: Component, message: String, title: String, optionType: Int, width: Int = 350, style: String = ""): Int =
    JOptionPane.showConfirmDialog(parent, wrapped(message, width, style), title, optionType)

  def showApproveDialogWrapped(parent: Component, message: String, title: String, messageType: Int, width: Int): ApproveOption = {
    val options: Array[AnyRef] = Array(
      Translation("LICENCE_AGREEMENT_APPROVAL_AGREE"),
      Translation("LICENCE_AGREEMENT_APPROVAL_DECLINE"))
    // options(1), the decline button, is the initial selection, so pressing Enter straight away
    // declines.
    JOptionPane.showOptionDialog(parent, wrapped(message, width), title, JOptionPane.YES_NO_OPTION,
      messageType, null, options, options(1)) match {
      case 0 => AGREE_OPTION
      case 1 => DECLINE_OPTION
      case _ => CLOSED_OPTION
    }
  }
}
