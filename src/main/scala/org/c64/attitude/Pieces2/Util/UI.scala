/*
 * Small Swing helpers: binding Escape to a callback on a window's root pane, a focus order that
 * cycles through a fixed list of components, and a wrapping text area that stops taking typed
 * characters at a length. They share no state.
 */
package org.c64.attitude.Pieces2.Util

import java.awt.event.{ActionEvent, KeyEvent}
import javax.swing.{AbstractAction, JComponent, KeyStroke, RootPaneContainer}

import scala.swing.TextArea
import scala.swing.event.KeyTyped

object UI {

  def enableCloseByEsc(peer: RootPaneContainer, action: () => Unit): Unit = {
    val rootPane = peer.getRootPane
    // WHEN_IN_FOCUSED_WINDOW makes Escape fire wherever focus sits inside the window; the string
    // "closeByEsc" only links this input-map entry to the action-map entry below.
    rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "closeByEsc")
    rootPane.getActionMap.put("closeByEsc", new AbstractAction {
      override def actionPerformed(e: ActionEvent): Unit = action()
    })
  }

  /**
   * Tab and Shift-Tab walk the given components in their order, wrapping at both ends.
   */
  class CustomFocusTraversalPolicy(components: Seq[java.awt.Component]) extends java.awt.FocusTraversalPolicy {
    /**
     * Adding the length before the modulo turns -1 into the last index: with 3 components, at(-1)
     * is components(2) and at(3) is components(0). A component not in the list has indexOf -1, so
     * getComponentAfter returns the first one.
     */
    private def at(index: Int) = components((index + components.length) % components.length)

    override def getComponentAfter(container: java.awt.Container, component: java.awt.Component): java.awt.Component =
      at(components.indexOf(component) + 1)

    override def getComponentBefore(container: java.awt.Container, component: java.awt.Component): java.awt.Component =
      at(components.indexOf(component) - 1)

    override def getFirstComponent(container: java.awt.Container): java.awt.Component = components.head

    override def getLastComponent(container: java.awt.Container): java.awt.Component = components.last

    override def getDefaultComponent(container: java.awt.Container): java.awt.Component = components.head
  }

  /**
   * A wrapping text area that takes no more than maxLength characters from the keyboard.
   */
  class TextEditArea(maxLength: Int) extends TextArea {
    lineWrap = true
    listenTo(keys)
    reactions += {
      // Once the text holds maxLength characters, each further typed key is consumed and inserts
      // nothing; text set from code does not pass through this check.
      case keyTyped: KeyTyped => if (text.length >= maxLength) keyTyped.consume()
    }
  }
}
