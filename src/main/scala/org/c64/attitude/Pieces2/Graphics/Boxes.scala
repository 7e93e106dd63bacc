/*
 * Draws fixed message boxes from the source image and fills the get-ready box with the letters
 * PASSWD and three zero digits.
 */
package org.c64.attitude.Pieces2.Graphics

import java.awt.image.BufferedImage
import java.awt.Graphics2D

class Boxes extends Component {

  /**
   * The 8x8-tile box lands at pixel (256, 112), which is tile (16, 7), so the letters on tile row
   * 8 fall inside it.
   */
  def drawGetReady(g: Graphics2D, alphabet: Alphabet, digit: Digit) = {
    val getReady = cropSourceImage(3, 13, 8, 8)
    g.drawImage(getReady, op, 256, 112)

    alphabet.draw(g, "P", 17, 8)
    alphabet.draw(g, "A", 18, 8)
    alphabet.draw(g, "S", 19, 8)
    alphabet.draw(g, "S", 20, 8)
    alphabet.draw(g, "W", 21, 8)
    alphabet.draw(g, "D", 22, 8)

    digit.draw(g, 0, 19, 13)
    digit.draw(g, 0, 20, 13)
    digit.draw(g, 0, 21, 13)
  }

  def drawTimeLimit(g: Graphics2D) = {
    val timeLimit = cropSourceImage(12, 17, 6, 4)
    g.drawImage(timeLimit, op, 272, 144)
  }

  def drawWellDone(g: Graphics2D) = {
    val wellDone = cropSourceImage(21, 12, 6, 4)
    g.drawImage(wellDone, op, 272, 144)
  }

  /**
   * Only the get-ready crop is cached here, and the other two boxes are cut on their first draw.
   */
  def preload(): Unit = {
    cropSourceImage(3, 13, 8, 8)
  }
}

object Boxes {
  def apply() = new Boxes()
}
