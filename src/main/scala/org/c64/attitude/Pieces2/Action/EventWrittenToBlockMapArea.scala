/*
 * EventWrittenToBlockMapArea is a Swing Event case object carrying no data about what was written.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventWrittenToBlockMapArea extends Event
