/*
 * EventInitialLanguageSelected is a Swing Event singleton, and it carries no language value
 * itself.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object EventInitialLanguageSelected extends Event
