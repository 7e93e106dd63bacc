// Stand-in for the palette of the outside library org.c64.attitude.Afterimage, which is not to
// be had here: only Palette(name) and pixel(index), for the 16 colours of the C64 palette "pepto".
package org.c64.attitude.Afterimage.Colour

class Palette(colours: Seq[Int]) {
  /** Colour at index 0-15 as 0xRRGGBB. */
  def pixel(index: Int): Int = colours(index)
}

object Palette {
  private val palettes = Map(
    "pepto" -> Seq(
      0x000000, 0xffffff, 0x68372b, 0x70a4b2, 0x6f3d86, 0x588d43, 0x352879, 0xb8c76f,
      0x6f4f25, 0x433900, 0x9a6759, 0x444444, 0x6c6c6c, 0x9ad284, 0x6c5eb5, 0x959595)
  )

  def apply(name: String): Palette = new Palette(palettes(name))
}
