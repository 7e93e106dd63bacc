/*
 * Starts a one-shot Swing timer on construction that calls the listener once after delay
 * milliseconds and sets reached. Calling cancel stops the timer and resets reached to false.
 */
package org.c64.attitude.Pieces2.GUI

import java.awt.event.ActionEvent

import scala.swing.Swing

class Timeout(delay: Int, listener: ActionEvent => Unit) {
  var reached = false

  private val timer = new javax.swing.Timer(delay, Swing.ActionListener { event =>
    reached = true
    listener(event)
  })
  timer.setRepeats(false)
  timer.start()

  def cancel(): Unit = {
    timer.stop()
    reached = false
  }

}

object Timeout {
  def apply(delay: Int)(listener: ActionEvent => Unit) = new Timeout(delay, listener)
}
