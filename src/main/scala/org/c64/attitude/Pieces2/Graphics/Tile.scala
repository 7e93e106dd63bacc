package org.c64.attitude.Pieces2.Graphics

import java.awt.Graphics2D

/**
 * Graphics cropped from the source image by id, each id at a position given in 16 px tiles.
 */
trait Tile[T] extends Component {

  def tiles: Map[T, (Int, Int)]

  def draw(g: Graphics2D, id: T, x: Int, y: Int): Unit

  def preload(): Unit
}
