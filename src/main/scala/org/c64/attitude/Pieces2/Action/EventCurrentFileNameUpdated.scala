/*
 * Swing event publishing both the saved and the displayed file name.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event.Event

case class EventCurrentFileNameUpdated(savedName: String, displayedName: String) extends Event
