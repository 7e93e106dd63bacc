package org.c64.attitude.Pieces2.Util

trait Sprites {
  /**
   * Hires sprite data, 21 rows of 3 bytes, to 21 rows of 24 pixels, high bit first.
   */
  def spriteDataToPixels(data: Seq[Byte]): Seq[Seq[Boolean]] =
    data.grouped(3).map(row => row.flatMap(byte => (7 to 0 by -1).map(bit => (byte & (1 << bit)) != 0))).toSeq
}
