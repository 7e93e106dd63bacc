/*
 * Starts and stops a test play of the main window's stage. Starting copies the stage's block map
 * with the initial fall-down applied, sets the GetReady phase, starts the blink timer, hides the
 * sprite pointer and announces the start. Stopping halts the timer and drops the copy.
 */
package org.c64.attitude.Pieces2.Simulator

import org.c64.attitude.Pieces2.Stage.Data
import org.c64.attitude.Pieces2.GUI.MainWindow
import org.c64.attitude.Pieces2.Graphics.Provider
import org.c64.attitude.Pieces2.Action.EventGameStarted

/*****************************************************************************
 * Game
 *****************************************************************************/
object Game extends UI {
  var respawnSelectorWindow: Option[Boolean] = None

  /**
   * Returns the copied stage only while running; otherwise it throws.
   */
  def runningStage = {
    if (isRunning) {
      if (!_stage.isDefined) throw new RuntimeException("Test game is not configured")
      _stage.get
    }
    else {
      throw new RuntimeException("Test game is not running")
    }
  }

  def startGame(mainWindow: MainWindow) {
    // A game that is already running cannot be started again.
    assert(!isRunning)
    MainWindow.stage match {
      case Some(stage) =>
        val panel = mainWindow.gamePanel
        val blockMap = stage.blockMap.clonedBlockMapWithInitialFallDown(_ => (), true, Some(panel))
        val time = stage.time
        _stage = Some(new Data(blockMap, time))
        phase = GetReady
        panel.blinkTimer.start()
        Provider.spritePointer.hide()
        isRunning = true
        publish(EventGameStarted)
      case None =>
        throw new RuntimeException
    }
  }

  def stopGame(mainWindow: MainWindow) {
    assert(isRunning)
    isRunning = false
    val panel = mainWindow.gamePanel
    panel.blinkTimer.stop()
    _stage = None
  }
}
