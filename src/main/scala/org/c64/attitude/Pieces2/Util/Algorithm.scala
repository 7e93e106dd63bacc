package org.c64.attitude.Pieces2.Util

object Algorithm {
  /**
   * Rows indexed by y become columns indexed by x: data(y)(x) turns into data(x)(y).
   */
  def flipTwoDimArray(data: Array[Array[Int]]): Array[Array[Int]] = data.transpose
}
