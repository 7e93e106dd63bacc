package org.c64.attitude.Pieces2.Action

import org.c64.attitude.Pieces2.Properties.Settings
import org.c64.attitude.Pieces2.GUI.PersonalDetails
import scala.swing.Panel

/**
 * Kicker for <i>Edit|Personal Settings</i>.
 */
object PersonalSettings {
  /**
   * Open the dialog.
   */
  def apply(panel: Panel, settings: Settings) = PersonalDetails(panel, settings, None).open
}
