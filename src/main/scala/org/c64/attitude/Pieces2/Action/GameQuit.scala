/*
 * Stops the running game and returns the main window to the editor. It publishes EventSelectorShow
 * only when the game requested the selector again, then clears that request and the last
 * left-click position.
 */
package org.c64.attitude.Pieces2.Action

import org.c64.attitude.Pieces2.GUI.MainWindow.leftClickedMousePosition
import org.c64.attitude.Pieces2.LevelEditor
import org.c64.attitude.Pieces2.Simulator.Game
import scala.swing.Publisher

object GameQuit extends Publisher {
  def apply() = {
    val mainWindow = LevelEditor.mainWindow
    Game.stopGame(mainWindow)
    if (Game.respawnSelectorWindow == Some(true)) publish(EventSelectorShow)
    Game.respawnSelectorWindow = None
    mainWindow.showEditorPanel()
    mainWindow.updateMenuBar()
    leftClickedMousePosition = None
  }
}
