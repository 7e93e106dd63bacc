/*
 * EventTimerSelectionChanged is a field-less Swing Event case object, so listeners get no
 * selection data from it.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventTimerSelectionChanged extends Event
