/*
 * Draws the screen border from three crops, each placed at the pixel position it holds in the
 * source image.
 */
package org.c64.attitude.Pieces2.Graphics

import java.awt.image.BufferedImage
import java.awt.Graphics2D

class Frame extends Component {
  def draw(g: Graphics2D) = {
    val left = cropSourceImage(0, 0, 2, 25)
    g.drawImage(left, op, 0, 0)

    val right = cropSourceImage(38, 0, 2, 25)
    g.drawImage(right, op, 608, 0)

    // The bottom strip starts at tile row 22, so it is drawn at y = 22 × 16 = 352.
    val bottom = cropSourceImage(0, 22, 40, 3)
    g.drawImage(bottom, op, 0, 352)
  }

  def preload(): Unit = {
    cropSourceImage(0, 0, 2, 25)
    cropSourceImage(38, 0, 2, 25)
    cropSourceImage(0, 22, 40, 3)
  }
}

object Frame {
  def apply() = new Frame()
}
