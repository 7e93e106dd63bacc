/*
 * Mixin for a black 640x400 drawing area that records mouse positions in MainWindow's shared
 * fields and repaints. Moves and drags store the logical pointer position. A press records the
 * left or right click position and clears the other one. Leaving the area clears both clicks and
 * hides the Provider selection; entering shows it again. An EventFocusMainWindow event from the
 * selector Window raises the main window and refocuses this component, deferred with invokeLater.
 */
package org.c64.attitude.Pieces2.GUI

import java.awt.{Color, Dimension}
import java.awt.event.MouseEvent

import javax.swing.SwingUtilities
import org.c64.attitude.Pieces2.Action._
import org.c64.attitude.Pieces2.Graphics.Provider
import org.c64.attitude.Pieces2.LevelEditor.mainWindow
import org.c64.attitude.Pieces2.Selector.Window
import org.c64.attitude.Pieces2.Util.Mouse
import org.c64.attitude.Pieces2.GUI.MainWindow.{currentMousePosition, leftClickedMousePosition, rightClickedMousePosition}

import scala.swing._
import scala.swing.event._

trait Panel { self: Component with Reactor  =>

  background       = Color.black
  focusable        = true
  preferredSize    = new Dimension(640, 400)

  listenTo(mouse.clicks, mouse.moves, Window)

  reactions += {
    case EventFocusMainWindow => SwingUtilities.invokeLater(() => {
      mainWindow.peer.toFront()
      self.requestFocusInWindow()
    })
    case MouseDragged(_, p, _)  =>
      currentMousePosition = Some(Mouse.logicalMousePosition(p))
      repaint()
    case MouseEntered(_, _, _)  =>
      Provider.showCurrentSelection()
      repaint()
    case MouseExited(_, _, _)   =>
      leftClickedMousePosition  = None
      rightClickedMousePosition = None
      Provider.hideCurrentSelection()
      repaint()
    case MouseMoved(_, p, _)    =>
      currentMousePosition      = Some(Mouse.logicalMousePosition(p))
      repaint()
    case e @ MousePressed(_, p, _, _, _) =>
      // Only a right press repaints at once.
      e.peer.getButton match {
        case MouseEvent.BUTTON1 =>
          leftClickedMousePosition  = Some(Mouse.logicalMousePosition(p))
          rightClickedMousePosition = None
        case MouseEvent.BUTTON3 =>
          rightClickedMousePosition = Some(Mouse.logicalMousePosition(p))
          leftClickedMousePosition  = None
          repaint()
        case _ =>
      }
      // Every press, whatever the button, is consumed and requests focus for this component.
      e.consume()
      requestFocusInWindow()
    case FocusLost(_, _, _) =>
      repaint()
  }
}
