/*
 * EventTimerSelectionApplied is a singleton Swing Event with no payload, matched as the object
 * itself.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventTimerSelectionApplied extends Event
