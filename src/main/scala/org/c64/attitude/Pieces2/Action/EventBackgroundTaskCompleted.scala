/*
 * EventBackgroundTaskCompleted is a single shared Swing Event instance that carries no payload.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventBackgroundTaskCompleted extends Event
