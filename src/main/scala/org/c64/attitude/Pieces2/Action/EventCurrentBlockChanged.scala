/*
 * EventCurrentBlockChanged is a data-free Swing Event, and being a case object it has one
 * instance.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventCurrentBlockChanged extends Event
