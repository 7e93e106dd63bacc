/*
 * EventStageClose is a payload-free Swing Event case object, one instance used wherever it is
 * referenced.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventStageClose extends Event
