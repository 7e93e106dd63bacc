/*
 * Draws a blinking pointer sprite from a boolean pixel grid, with each pixel drawn as a 2x2 square
 * at a cell position; the companion object builds the grid from packed sprite bytes.
 */
package org.c64.attitude.Pieces2.Simulator

import java.awt.{Color, Graphics2D, Rectangle}
import org.c64.attitude.Afterimage.Colour.Palette
import org.c64.attitude.Pieces2.Util.{Sprites, Blink}

/**
 * A sprite pointer that follows the mouse pointer and which is being used to 
 * indicate the current block to be manipulated.
 */
class SpritePointer(pixels:Seq[Seq[Boolean]]) extends Blink {

  private val palette = Palette("pepto")

  /**
   * Sixteen colours, indexed by blinkColour from Blink.
   */
  val coloursCycleTable = {
    List(0x8,0xa,0xa,0xa,0xa,0xa,0xa,0x8,0x9,0x0,0x0,0x0,0x0,0x0,0x0,0x9)
      .map(c => new Color(palette.pixel(c)))
  }

  def draw(g:Graphics2D, position:Option[(Int,Int)]) {
    // Nothing is drawn while the pointer is hidden or when no position is given.
    if(!hidden) position match {

      case Some((positionX, positionY)) =>

        // Cell coordinates are scaled by 32, with x shifted one cell to the right, so position
        // (2,3) starts at pixel (96,96).
        val x = (positionX + 1) * 32
        val y = positionY * 32

        g.setColor(coloursCycleTable(blinkColour))
        for (dy <- 0 until pixels.length) {
          val row = pixels(dy)
          for (dx <- 0 until row.length) {
            val pixel = row(dx)
            if (pixel) {
              g.fill(new Rectangle(x + dx * 2, y + dy * 2, 2, 2))
            }
          }
        }

      case None =>
        // Nothing to do
    }
  }
}

object SpritePointer extends Sprites {
  /**
   * Twenty-one rows of three bytes, 63 bytes in all, passed to spriteDataToPixels.
   */
  private val rawGraphicsData = Seq(
    0xe8,0x17,0x00,
    0x81,0x81,0x00,
    0x80,0x01,0x00,
    0x01,0x80,0x00,
    0x81,0x81,0x00,
    0x03,0xc0,0x00,
    0x06,0x60,0x00,
    0x5c,0x3a,0x00,
    0x5c,0x3a,0x00,
    0x06,0x60,0x00,
    0x03,0xc0,0x00,
    0x81,0x81,0x00,
    0x01,0x80,0x00,
    0x80,0x01,0x00,
    0x81,0x81,0x00,
    0xe8,0x17,0x00,
    0x00,0x00,0x00,
    0x00,0x00,0x00,
    0x00,0x00,0x00,
    0x00,0x00,0x00,
    0x00,0x00,0x00).map(_.toByte)

  def apply() = new SpritePointer(spriteDataToPixels(rawGraphicsData))
}
