/*
 * EventFocusMainWindow is a singleton Swing Event that any scala.swing Publisher can publish to
 * its reactions.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventFocusMainWindow extends Event
