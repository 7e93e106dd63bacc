package org.c64.attitude.Pieces2.Util

import java.io.File

import org.c64.attitude.Pieces2.Action.EventCurrentFileNameUpdated

import scala.swing.Publisher

/**
 * The file the current stage was opened from or saved to; None for a new or closed stage.
 */
object CurrentFileName extends Publisher {

  private var fileName: Option[String] = None

  def apply(): Option[String] = fileName

  /** The file's name without its folder; empty when there is no file. */
  def displayedName: String = fileName.map(new File(_).getName).getOrElse("")

  def update(name: Option[String]): Unit = {
    fileName = name
    publish(EventCurrentFileNameUpdated(name.getOrElse(""), displayedName))
  }
}
