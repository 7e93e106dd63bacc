package org.c64.attitude.Pieces2.Action

import org.c64.attitude.Pieces2.GUI.ChangeLogDialog
import scala.swing.Panel

/**
 * Kicker for <i>Help|Change Log</i>.
 */
object HelpChangeLog {
  /**
   * Open the dialog.
   */
  def apply(panel: Panel) =  ChangeLogDialog(panel).open
}
