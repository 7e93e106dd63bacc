package org.c64.attitude.Pieces2.Action

import org.c64.attitude.Pieces2.LevelEditor
import org.c64.attitude.Pieces2.Simulator.Game

/**
 * Kicker for <i>File|Restart</i>.
 */
object GameRestart {
  /**
   * Stop and start test play again.
   */
  def apply() = {
    val mainWindow = LevelEditor.mainWindow
    // Stop the running game first so that test play starts fresh from the editor.
    Game.stopGame(mainWindow)
    TestPlay(true)
  }
}
