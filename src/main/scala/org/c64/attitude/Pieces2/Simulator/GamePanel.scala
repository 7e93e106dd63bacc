/*
 * Swing panel that draws the outline, the game pieces and the blinking pointer, and passes mouse
 * releases to Game; the pointer snaps to a dragged block's target cell when there is one, and
 * otherwise follows the mouse.
 */
package org.c64.attitude.Pieces2.Simulator

import java.awt.{Graphics2D}
import javax.swing.Timer
import scala.swing.event.{MouseReleased}
import scala.swing.{Swing, Panel}

import org.c64.attitude.Pieces2.Graphics.Provider
import org.c64.attitude.Pieces2.GUI.{MainWindow}

class GamePanel extends Panel with org.c64.attitude.Pieces2.GUI.Panel {

  override def paintComponent(g:Graphics2D) {
    super.paintComponent(g);

    Provider.drawOutline(g, size)
    if(Game.isRunning) {
      Provider.drawGameComponents(g)
      Game.computeTargetDraggedBlock match {
        case Some((_, _, to)) => Provider.spritePointer.draw(g, Some(to))
        case None             => Provider.spritePointer.draw(g, MainWindow.currentMousePosition)
      }
    }
  }

  reactions += {
    case e: MouseReleased =>
      Game.mouseReleased(this, e)
      e.consume
  }

  /**
   * This timer is not started here; each tick advances the pointer's blink colour and repaints.
   */
  val blinkTimer = new Timer(Provider.spritePointer.blinkInterval, Swing.ActionListener((e) => {
    Provider.spritePointer.nextBlinkColour
    repaint()
  }))

  /**
   * Runs f once after 300 ms on the Swing event thread, because the timer is set not to repeat.
   */
  def animateDelayed(f:() => Unit) {
    val animateTimer = new Timer(300, Swing.ActionListener((e) => {
      f()
    }))
    animateTimer.setRepeats(false)
    animateTimer.start()
  }

}
