/*
 * Draws digit tiles 0–9 from row 8 of the source image at tile-unit positions, and preload cuts
 * all ten into the shared cache.
 */
package org.c64.attitude.Pieces2.Graphics

import java.awt.Graphics2D
import java.awt.image.BufferedImage

class Digit extends Tile[Int] {
  // Digit -> tile position (in 16px units) within the source image
  val tiles = Map(
    0 -> (3, 8),
    1 -> (4, 8),
    2 -> (5, 8),
    3 -> (6, 8),
    4 -> (7, 8),
    5 -> (8, 8),
    6 -> (9, 8),
    7 -> (10, 8),
    8 -> (11, 8),
    9 -> (12, 8)
  )

  def draw(g: Graphics2D, id: Int, x: Int, y: Int) = {
    g.drawImage(cropDigitImage(id), op, x * 16, y * 16)
  }

  def preload(): Unit = {
    tiles.keys foreach { x => cropDigitImage(x) }
  }

  private def cropDigitImage(digit: Int): BufferedImage = {
    // Ids outside 0–9 are absent, so tiles(digit) throws NoSuchElementException.
    val (x, y): (Int, Int) = tiles(digit)
    return cropSourceImage(x, y, 1, 1)
  }
}

object Digit {
  def apply() = new Digit()
}
