/*
 * Swing event carrying a block identifier and the AreaMap to write it to.
 */
package org.c64.attitude.Pieces2.Action

import org.c64.attitude.Pieces2.Stage.AreaMap

import scala.swing.event.Event

case class EventWriteToBlockMapArea(blockId: Int, area: AreaMap) extends Event
