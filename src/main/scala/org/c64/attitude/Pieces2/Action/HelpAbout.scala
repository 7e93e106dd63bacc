package org.c64.attitude.Pieces2.Action

import org.c64.attitude.Pieces2.GUI.AboutDialog
import scala.swing.Panel

/**
 * Kicker for <i>Help|About</i>.
 */
object HelpAbout {
  /**
   * Open the dialog.
   */
  def apply(panel: Panel) = AboutDialog(panel).open
}
