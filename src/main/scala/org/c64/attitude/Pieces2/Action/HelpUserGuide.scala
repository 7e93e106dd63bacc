package org.c64.attitude.Pieces2.Action

import org.c64.attitude.Pieces2.GUI.UserGuideDialog
import scala.swing.Panel

/**
 * Kicker for <i>Help|User Guide</i>.
 */
object HelpUserGuide {
  /**
   * Open the dialog.
   */
  def apply(panel: Panel) = UserGuideDialog(panel).open
}
