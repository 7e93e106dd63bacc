/*
 * Reads class-path resources as text or as an ImagePlus, and reads or writes whole files as UTF-8;
 * each method stands alone and none keeps state.
 */
package org.c64.attitude.Pieces2.Util

import java.io.File
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files

import ij.ImagePlus
import javax.imageio.ImageIO

import scala.io.Source

object IO {

  /**
   * Reads a text resource from the class path, e.g. "/config/production.json".
   */
  def getResourceFile(path: String): String = {
    val source = Source.fromInputStream(getClass.getResourceAsStream(path), "UTF-8")
    // The finally closes the stream even when mkString throws while reading.
    try source.mkString finally source.close()
  }

  def getResourceImagePlus(path: String): ImagePlus =
    new ImagePlus(path, ImageIO.read(getClass.getResource(path)))

  def readFile(name: String): Array[Char] =
    new String(Files.readAllBytes(new File(name).toPath), UTF_8).toCharArray

  def writeFile(name: String, text: String): Unit =
    Files.write(new File(name).toPath, text.getBytes(UTF_8))
}
