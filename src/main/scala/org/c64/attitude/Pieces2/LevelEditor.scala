package org.c64.attitude.Pieces2

import java.awt.Point

import org.c64.attitude.Pieces2.Action._
import org.c64.attitude.Pieces2.GUI.MainWindow
import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.Properties.Settings
import org.c64.attitude.Pieces2.Selector.Window
import org.c64.attitude.Pieces2.Stage.UndoRedoMap

import scala.swing.Reactor

/**
 * The application: its settings, its main window and the undo/redo history of the edited stage.
 */
object LevelEditor extends Reactor {

  private lazy val loadedSettings = Settings()

  def settings(): Settings = loadedSettings

  /** Null until the main window exists. */
  var undoRedoMap: UndoRedoMap = _

  var mainWindow: MainWindow = _

  /**
   * The old map stops reacting to block writes and timer changes; the new one takes over.
   */
  def updateUndoRedoMap(map: UndoRedoMap): Unit = {
    if (undoRedoMap != null) undoRedoMap.switchOffReactions()
    undoRedoMap = map
  }

  /**
   * Builds and shows the main window, and opens the block selector beside it when asked.
   */
  def show(openSelector: Boolean): Unit = {
    mainWindow = new MainWindow
    if (undoRedoMap == null) updateUndoRedoMap(UndoRedoMap.fromFileClose())
    mainWindow.visible = true
    if (openSelector) {
      val bounds = mainWindow.peer.getBounds
      Window.open(new Point(bounds.x + bounds.width + 8, bounds.y))
    }
    MainWindow.recomputeEditUndoRedo()
  }

  listenTo(FileExit, Translation)

  reactions += {
    case EventAppClose =>
      sys.exit(0)
    case EventAppRestart if mainWindow != null =>
      val oldWindow = mainWindow
      mainWindow = new MainWindow
      MainWindow.stage().foreach(_.blockMap.updatePanel(mainWindow.editorPanel))
      mainWindow.peer.setBounds(oldWindow.peer.getBounds)
      oldWindow.dispose()
      mainWindow.visible = true
      Window.reopen()
      MainWindow.recomputeEditUndoRedo()
  }
}
