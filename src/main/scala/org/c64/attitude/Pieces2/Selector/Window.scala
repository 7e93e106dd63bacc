/*
 * Tracks the selector frame through its companion object, which saves the frame's location on each
 * close so a later open restores it. The object also holds the selected block, set from the panel
 * highlight. On hide and show events it closes or opens the frame, then publishes a focus event
 * for the main window.
 */
package org.c64.attitude.Pieces2.Selector

import java.awt.Point

import org.c64.attitude.Pieces2.Action._
import org.c64.attitude.Pieces2.Language.Translation
import scala.swing.{Publisher, Frame}

class Window extends Frame {
  lazy val panel = GUI.buildSelectorPanel()

  override def closeOperation() {
    Window.close()
    super.closeOperation()
  }

  contents = panel
  resizable = false
  title = Translation("SELECTOR_TITLE")
  visible = true
}

object Window extends Publisher {
  private var window: Option[Window] = None
  private var oldLocation:Point = _

  private var currentBlock: Option[Int] = Some(1)

  def isVisible = window match {
    case Some(w) => true
    case None => false
  }

  def close() {
    // A window must be open here; its location is saved before disposal so that a later open can
    // reuse it.
    oldLocation = window.get.location
    window.get.dispose()
    window = None
  }

  def open(location: Point) {
    val selector = new Window
    selector.peer.setLocation(location)
    window = Some(selector)
  }

  def reopen() {
    if (isVisible) {
      close()
      open(oldLocation)
    }
    publish(EventFocusMainWindow)
  }

  def setCurrentBlockFromPoint(point: Point) {
    val highlight = window.get.panel.highlight
    val x = highlight.positionX
    val y = highlight.positionY
    // Cells are numbered row by row, five per row, starting at 1: x=2, y=1 gives block 8. Picking
    // the current block again clears the selection.
    val blockId = (y * 5 + x) + 1
    currentBlock match {
      case Some(current) => currentBlock = if (current == blockId) None else Some(blockId)
      case None => currentBlock = Some(blockId)
    }
    publish(EventCurrentBlockChanged)
  }

  def getCurrentBlock = currentBlock

  listenTo(GameQuit, TestPlay, ViewSelector)
  reactions += {
    case EventSelectorHide =>
      close()
      publish(EventFocusMainWindow)
    case EventSelectorShow =>
      open(oldLocation)
      publish(EventFocusMainWindow)
  }
}
