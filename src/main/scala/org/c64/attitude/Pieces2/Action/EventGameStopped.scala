/*
 * EventGameStopped is a single Swing Event instance with no fields attached.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventGameStopped extends Event
