package org.c64.attitude.Pieces2.Action

import scala.swing.Publisher
import org.c64.attitude.Pieces2.Selector.Window

/**
 * Kicker for <i>View|Sprite Selector</i>.
 *
 * Show or hide the [[org.c64.attitude.Pieces2.Selector.Window]].
 */
object ViewSelector extends Publisher {
  /** Toggle between showing and hiding the selector. */
  def apply() = {
    // This only publishes an event; listeners do the actual showing or hiding.
    if (Window.isVisible)
      publish(EventSelectorHide)
    else
      publish(EventSelectorShow)
  }
}
