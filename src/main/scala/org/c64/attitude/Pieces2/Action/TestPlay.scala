package org.c64.attitude.Pieces2.Action

import javax.swing.JOptionPane
import org.c64.attitude.Pieces2.LevelEditor
import org.c64.attitude.Pieces2.GUI.{MessageDialog, QuestionDialog, MainWindow}
import org.c64.attitude.Pieces2.Simulator.Game
import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.Selector.Window
import scala.swing.Publisher

/**
 * Kicker for <i>Edit|Test Play</i>.
 *
 * Shows the play panel.
 *
 * If the stage data doesn't always have the time set to non-zero,
 * a warning is displayed first.
 *
 * A welcome message is displayed unless the settings say to skip it.
 */
object TestPlay extends Publisher {
  /**
   * Show warning dialog if at least one level has never received any time.
   *
   * @param restarted When called from restart, the warning will be suppressed.
   */
  def apply(restarted: Boolean) = {
    val mainWindow = LevelEditor.mainWindow
    val editorPanel = mainWindow.editorPanel

    // Don't warn about missing stage times if restarted.
    if (restarted || QuestionDialog.warnIfStageDataWithoutTime(editorPanel))
      // Any failure while starting ends the game and shows a generic error instead of leaving a
      // half-started game.
      try {
        play(restarted, mainWindow)
      } catch {
        case x: Throwable => {
          GameQuit()
          QuestionDialog.showSomethingWentWrong(
            editorPanel.peer,
            Translation("SOMETHING_WENT_WRONG_DETAILS"))
        }
      }
  }

  private def play(restarted: Boolean, mainWindow: MainWindow) {
    Game.startGame(mainWindow)

    // The selector's visibility is recorded only on the first start. A restart keeps the earlier
    // value, because by then the selector is already hidden.
    if (!restarted) {
      if (Window.isVisible) {
        Game.respawnSelectorWindow = Some(true)
        publish(EventSelectorHide)
      } else {
        Game.respawnSelectorWindow = Some(false)
      }
    }
    mainWindow.showGamePanel
    mainWindow.updateMenuBar

    // The welcome message appears once, then the setting suppresses it for all later test plays.
    if (!LevelEditor.settings.skipTestPlayWelcomeMessage) {
      MessageDialog.showMessageDialogWrapped(
        mainWindow.gamePanel.peer,
        Translation("TEST_PLAY_WELCOME_MESSAGE_DETAILS"),
        Translation("TEST_PLAY_WELCOME_MESSAGE_HEADLINE"),
        JOptionPane.INFORMATION_MESSAGE,
        350)
      LevelEditor.settings.skipTestPlayWelcomeMessage = true
    }
  }
}
