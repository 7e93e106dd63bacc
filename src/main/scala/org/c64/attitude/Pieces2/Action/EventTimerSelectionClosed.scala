/*
 * EventTimerSelectionClosed is a data-free Swing Event singleton that reactions recognise by
 * pattern.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventTimerSelectionClosed extends Event
