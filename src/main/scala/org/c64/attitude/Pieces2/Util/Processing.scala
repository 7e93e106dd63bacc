package org.c64.attitude.Pieces2.Util

object Processing {
  /**
   * Deep copy of the grid, so writes to the copy leave the original untouched.
   */
  def cloned(data: Array[Array[Int]]): Array[Array[Int]] = data.map(_.clone)
}
