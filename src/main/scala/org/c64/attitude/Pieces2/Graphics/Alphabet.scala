/*
 * Draws 16-pixel letter tiles cut from the source image, with screen positions given in tile
 * units. Each letter A–Z maps to a tile in row 7. Crops go through the Component cache, so preload
 * can fill it before the first draw.
 */
package org.c64.attitude.Pieces2.Graphics

import java.awt.Graphics2D
import java.awt.image.BufferedImage

class Alphabet extends Tile[String] {
  // Letter -> tile position (in 16px units) within the source image
  val tiles = Map(
    "A" -> (3, 7),
    "B" -> (4, 7),
    "C" -> (5, 7),
    "D" -> (6, 7),
    "E" -> (7, 7),
    "F" -> (8, 7),
    "G" -> (9, 7),
    "H" -> (10, 7),
    "I" -> (11, 7),
    "J" -> (12, 7),
    "K" -> (13, 7),
    "L" -> (14, 7),
    "M" -> (15, 7),
    "N" -> (16, 7),
    "O" -> (17, 7),
    "P" -> (18, 7),
    "Q" -> (19, 7),
    "R" -> (20, 7),
    "S" -> (21, 7),
    "T" -> (22, 7),
    "U" -> (23, 7),
    "V" -> (24, 7),
    "W" -> (25, 7),
    "X" -> (26, 7),
    "Y" -> (27, 7),
    "Z" -> (28, 7)
  )

  /**
   * Tile coordinates are scaled by 16, so x=17, y=8 draws at pixel (272, 128).
   */
  def draw(g: Graphics2D, id: String, x: Int, y: Int) = {
    g.drawImage(cropAlphabetImage(id), op, x * 16, y * 16)
  }

  def preload(): Unit = {
    tiles.keys foreach { x => cropAlphabetImage(x) }
  }

  private def cropAlphabetImage(id: String): BufferedImage = {
    // Only the uppercase keys A–Z exist, so any other id makes tiles(id) throw
    // NoSuchElementException.
    val (x, y) = tiles(id)
    return cropSourceImage(x, y, 1, 1)
  }
}

object Alphabet {
  def apply() = new Alphabet()
}
