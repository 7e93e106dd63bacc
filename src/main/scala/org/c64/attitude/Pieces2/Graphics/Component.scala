/*
 * Cuts rectangles, given in 16-pixel tile units, out of the source image and keeps each result in
 * one map shared by all components, keyed by the four arguments.
 */
package org.c64.attitude.Pieces2.Graphics

import java.awt.image.BufferedImage
import ij.{ImagePlus}
import ij.process.{ColorProcessor}
import scala.collection.mutable.{Map}

trait Component extends Op {

  def cropSourceImage(x: Int, y: Int, width: Int, height: Int): BufferedImage = {
    // For (3, 13, 8, 8) the key is "03/0d/08/08", and repeated calls return the same BufferedImage
    // object.
    val key = "%02x/%02x/%02x/%02x" format (x, y, width, height)
    if (! Component.cache.contains(key)) {

      val imageProcessor = new ColorProcessor(Provider.sourceImage.getImage())
      imageProcessor.setRoi(x * 16, y * 16, width * 16, height * 16)

      val croppedImage = new ImagePlus(Provider.sourceImage.getTitle() + " (cropped)", imageProcessor.crop())
      Component.cache += (key -> croppedImage.getBufferedImage())
    }

    return Component.cache(key)
  }
}

object Component {
  val cache: Map[String, BufferedImage] = Map()
}
