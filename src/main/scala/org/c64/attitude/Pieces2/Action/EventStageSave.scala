/*
 * EventStageSave is a Swing Event case class holding a fileName, and two instances with equal
 * names compare equal.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case class EventStageSave(fileName: String) extends Event
