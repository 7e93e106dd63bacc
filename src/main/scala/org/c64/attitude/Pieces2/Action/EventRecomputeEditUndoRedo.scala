/*
 * EventRecomputeEditUndoRedo is a field-less Swing Event object, matched directly in reaction
 * partial functions.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventRecomputeEditUndoRedo extends Event
