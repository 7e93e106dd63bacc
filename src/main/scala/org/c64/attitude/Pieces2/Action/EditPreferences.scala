/*
 * Opens the stage preferences dialog, placed relative to the given panel.
 */
package org.c64.attitude.Pieces2.Action

import org.c64.attitude.Pieces2.GUI.StagePreferences

import scala.swing.Panel

/**
 * Kicker for <i>Edit|Preferences</i>.
 */
object EditPreferences {
  def apply(panel: Panel): Unit = StagePreferences(panel)
}
