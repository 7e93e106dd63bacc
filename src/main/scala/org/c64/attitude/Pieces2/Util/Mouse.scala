package org.c64.attitude.Pieces2.Util

import java.awt.Point

import org.c64.attitude.Pieces2.Stage.BlockMap

object Mouse {
  /**
   * Pixel to block map cell, the inverse of Provider.drawGameBlock: 32 px a cell, shifted by one
   * column. Positions over the frame are kept to the nearest cell of the grid.
   */
  def logicalMousePosition(point: Point): (Int, Int) = {
    val x = Math.floorDiv(point.x, 32) - 1
    val y = Math.floorDiv(point.y, 32)
    (x.max(BlockMap.minX).min(BlockMap.maxX), y.max(BlockMap.minY).min(BlockMap.maxY))
  }
}
