/*
 * EventStageLoad is a Swing Event case class carrying a fileName string, which reactions extract
 * with EventStageLoad(name), and equality is structural.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case class EventStageLoad(fileName: String) extends Event
