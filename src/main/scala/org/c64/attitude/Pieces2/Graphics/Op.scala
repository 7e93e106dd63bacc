package org.c64.attitude.Pieces2.Graphics

import java.awt.image.BufferedImageOp

trait Op {
  /**
   * The filter drawImage applies; none, so tiles are drawn as cropped.
   */
  val op: BufferedImageOp = null
}
