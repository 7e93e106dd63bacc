/*
 * EventSelectorShow is a data-free Swing Event singleton, published and matched as one object.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventSelectorShow extends Event
