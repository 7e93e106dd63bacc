package org.c64.attitude.Pieces2

package object Stage {
  /** A block map cell, (x, y). */
  type IntPair = (Int, Int)

  /** A rectangle of cells given by two corners, both included. */
  type AreaMap = (IntPair, IntPair)
}
