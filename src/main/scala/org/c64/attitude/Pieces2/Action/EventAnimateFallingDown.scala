/*
 * Swing event carrying a sprite pointer pair and a fall-down count.
 */
package org.c64.attitude.Pieces2.Action

import org.c64.attitude.Pieces2.Stage.IntPair

import scala.swing.event.Event

case class EventAnimateFallingDown(spritePointer: IntPair, fallDownCount: Int) extends Event
