/*
 * EventAppClose is a data-free Swing Event singleton that reactions match by pattern.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventAppClose extends Event
