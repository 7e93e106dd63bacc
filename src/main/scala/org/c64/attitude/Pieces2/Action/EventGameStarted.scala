/*
 * EventGameStarted is a payload-free Swing Event object that reactions recognise by pattern
 * matching.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventGameStarted extends Event
