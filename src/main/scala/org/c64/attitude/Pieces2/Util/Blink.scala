package org.c64.attitude.Pieces2.Util

trait Blink {

  var hidden = false

  /** Index into a table of 16 colours. */
  var blinkColour = 0

  /** Milliseconds between two colours. */
  val blinkInterval = 40

  def hide(): Unit = hidden = true

  def show(): Unit = hidden = false

  def nextBlinkColour(): Unit = blinkColour = (blinkColour + 1) % 16
}
