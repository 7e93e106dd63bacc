/*
 * Base modal, fixed-size dialog with a translated close button. Clicking it or pressing Escape
 * runs destroy, which calls closeOperation and then disposes the window.
 */
package org.c64.attitude.Pieces2.GUI

import java.awt.Font

import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.Util.UI

import scala.swing._
import scala.swing.event._

class Dialog(panel: Option[swing.Panel]) extends swing.Dialog {

  font      = Font getFont "SansSerif"
  modal     = true
  resizable = false

  def destroy: () => Unit = () => { closeOperation(); dispose() }

  val closeButton = new Button(Translation("BUTTON_CLOSE"))
  listenTo(closeButton)

  reactions += {
    // Any ButtonClicked this dialog listens to closes it, not only the close button.
    case ButtonClicked(_) => destroy()
  }

  UI.enableCloseByEsc(peer, destroy)

  // With no panel given, the default window placement is kept.
  panel match {
    case Some(component) =>
      setLocationRelativeTo(component)
    case None =>
  }
  closeButton.requestFocusInWindow
}
