/*
 * Text field that selects all its text when it gains focus and clears the selection when it loses
 * focus. Once the text reaches maxLength, it drops further typed keys.
 */
package org.c64.attitude.Pieces2.GUI

import java.awt.event.{FocusEvent, FocusListener}

import scala.swing.TextField
import scala.swing.event.KeyTyped

class FocusableTextField(maxLength: Int) extends TextField {

  focusable = true
  listenTo(keys)

  peer.addFocusListener(new FocusListener {
    override def focusGained(e: FocusEvent): Unit = {
      selectAll()
    }

    override def focusLost(e: FocusEvent): Unit = {
      peer setSelectionEnd 0
    }
  })

  reactions += {
    case keyTyped: KeyTyped =>
      // With maxLength 3 and "abc" in the field, a fourth typed key is consumed and never
      // inserted.
      if (text.length >= maxLength) keyTyped.consume()
  }
}
