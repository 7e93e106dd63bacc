/*
 * EventAppRestart is a Swing Event case object with no fields, so listeners match the object
 * itself.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventAppRestart extends Event
