/*
 * EventStageCreate is a singleton Swing Event without fields, matched by identity in reactions.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventStageCreate extends Event
