/*
 * EventSelectorHide is a singleton Swing Event with no data for reactions to match on.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventSelectorHide extends Event
