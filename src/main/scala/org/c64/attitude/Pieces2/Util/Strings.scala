package org.c64.attitude.Pieces2.Util

object Strings {

  def isASCII(text: String): Boolean = text.forall(_ < 128)

  /**
   * Blank after trimming, so whitespace-only text is empty too.
   */
  def isEmpty(text: String): Boolean = text.trim.isEmpty

  val copyrightString = "Copyright &copy; the Pieces II Level Editor authors"
}
