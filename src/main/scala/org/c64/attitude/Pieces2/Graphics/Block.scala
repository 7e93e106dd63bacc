package org.c64.attitude.Pieces2.Graphics

import java.awt.Graphics2D
import java.awt.image.BufferedImage

class Block extends Tile[Int] {
  // Block id -> tile position (in 16px units) within the source image. Each block is 2x2 tiles:
  // ids 0-53 fill rows 0-5 eighteen to a row from column 2, ids 54-57 stand in rows 9-10.
  val tiles: Map[Int, (Int, Int)] = (0 to 57).map(id =>
    id -> (2 + (id % 18) * 2, if (id < 54) (id / 18) * 2 else 9)
  ).toMap

  /**
   * x and y are pixel coordinates, as Provider.drawBlock passes them.
   */
  def draw(g: Graphics2D, id: Int, x: Int, y: Int): Unit = {
    g.drawImage(cropBlockImage(id), op, x, y)
  }

  def preload(): Unit = {
    tiles.keys foreach { id => cropBlockImage(id) }
  }

  private def cropBlockImage(id: Int): BufferedImage = {
    val (x, y) = tiles(id)
    cropSourceImage(x, y, 2, 2)
  }
}

object Block {
  def apply() = new Block()
}
