package org.c64.attitude.Pieces2.GUI

import java.awt.Graphics2D
import java.awt.event.MouseEvent

import org.c64.attitude.Pieces2.Action._
import org.c64.attitude.Pieces2.Graphics.Provider
import org.c64.attitude.Pieces2.GUI.MenuFactory._
import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.LevelEditor
import org.c64.attitude.Pieces2.Selector.Window
import org.c64.attitude.Pieces2.Simulator.{FallDownAnimation, Game, GamePanel, InProgress, TimeLimit}
import org.c64.attitude.Pieces2.Stage.{AreaMap, BlockMap, Data, UndoRedoMap}
import org.c64.attitude.Pieces2.Util.CurrentFileName

import scala.swing.event.MouseReleased
import scala.swing.{MainFrame, MenuBar, Publisher}

/**
 * The stage editor: a left click places the block chosen in the selector, a right drag clears an
 * area. Publishes the write to the stage's block map when a mouse button is released.
 */
class EditorPanel extends scala.swing.Panel with org.c64.attitude.Pieces2.GUI.Panel {

  override def paintComponent(g: Graphics2D): Unit = {
    super.paintComponent(g)
    Provider.drawAll(g, size)
    Provider.drawCurrentSelection(g)
  }

  reactions += {
    case e: MouseReleased =>
      val blockId = e.peer.getButton match {
        case MouseEvent.BUTTON1 => Window.getCurrentBlock
        case MouseEvent.BUTTON3 => Some(BlockMap.emptyBlockId)
        case _ => None
      }
      for (id <- blockId; area <- MainWindow.previewedMouseArea(id)) publish(EventWriteToBlockMapArea(id, area))
      MainWindow.leftClickedMousePosition = None
      MainWindow.rightClickedMousePosition = None
      repaint()
  }
}

class MainWindow extends MainFrame {

  val editorPanel = new EditorPanel
  val gamePanel = new GamePanel

  private val editorMenuBar = new MenuBar {
    contents += buildFileMenu(editorPanel)
    contents += buildEditMenu(editorPanel)
    contents += buildViewMenu
    contents += buildSettingsMenu(editorPanel)
    contents += buildHelpMenu(editorPanel)
  }

  private val gameMenuBar = new MenuBar {
    contents += buildGameMenu(gamePanel)
  }

  resizable = false
  updateTitle(CurrentFileName.displayedName)

  private def updateTitle(fileName: String): Unit =
    title = Translation("APPLICATION_TITLE") + (if (fileName.isEmpty) "" else " - " + fileName)

  listenTo(CurrentFileName)
  reactions += {
    case EventCurrentFileNameUpdated(_, displayedName) => updateTitle(displayedName)
  }

  def showEditorPanel(): Unit = {
    contents = editorPanel
    editorPanel.requestFocusInWindow()
  }

  def showGamePanel(): Unit = {
    contents = gamePanel
    gamePanel.requestFocusInWindow()
  }

  /** The editor's menus, or the Game menu during a test game. */
  def updateMenuBar(): Unit = {
    menuBar = if (Game.isRunning) gameMenuBar else editorMenuBar
    peer.getRootPane.revalidate()
    repaint()
  }

  showEditorPanel()
  updateMenuBar()
  pack()
  centerOnScreen()
}

/**
 * The edited stage, the mouse, and the reactions that join the actions to the stage and its
 * undo/redo history.
 */
object MainWindow extends Publisher {

  private var editedStage: Option[Data] = None

  /** The edited stage; while a test game runs, the game's copy of it. */
  def stage(): Option[Data] = if (Game.isRunning) Some(Game.runningStage) else editedStage

  /** Block map cells. */
  var currentMousePosition: Option[(Int, Int)] = None
  var leftClickedMousePosition: Option[(Int, Int)] = None
  var rightClickedMousePosition: Option[(Int, Int)] = None

  /**
   * The area a release would write: the cell under the mouse for a moveable block, otherwise the
   * rectangle from the clicked cell (left click for a block, right click for the empty block) to
   * the cell under the mouse.
   */
  def previewedMouseArea(blockId: Int): Option[AreaMap] =
    if (BlockMap.isMoveableBlock(blockId)) currentMousePosition.map(position => (position, position))
    else {
      val clicked = if (blockId == BlockMap.emptyBlockId) rightClickedMousePosition else leftClickedMousePosition
      for ((x1, y1) <- clicked; (x2, y2) <- currentMousePosition)
        yield ((x1.min(x2), y1.min(y2)), (x1.max(x2), y1.max(y2)))
    }

  def recomputeEditUndoRedo(): Unit = publish(EventRecomputeEditUndoRedo)

  private def mainWindow = LevelEditor.mainWindow

  /** The old stage's block map stops listening to the editor. */
  private def replaceStage(data: Option[Data]): Unit = {
    editedStage.foreach { old =>
      old.blockMap.switchOffListeners()
      deafTo(old.blockMap)
    }
    editedStage = data
    editedStage.foreach(stage => listenTo(stage.blockMap))
    mainWindow.repaint()
  }

  /** Call after replaceStage: a new map listens to the stage that is current when it is built. */
  private def replaceUndoRedoMap(map: UndoRedoMap): Unit = {
    LevelEditor.updateUndoRedoMap(map)
    recomputeEditUndoRedo()
  }

  /** Ends a test game still in play when the stage's time has run out. */
  private var timeLimit: Option[Timeout] = None

  private def endOfTime(): Unit =
    if (Game.isRunning && (Game.phase.contains(InProgress) || Game.phase.contains(FallDownAnimation))) {
      Game.phase = TimeLimit
      Provider.spritePointer.hide()
      mainWindow.gamePanel.repaint()
    }

  listenTo(FileNew, FileOpen, FileSave, FileSaveAs, FileClose, EditUndo, EditRedo, StagePreferences, Game, Window)

  reactions += {
    case EventStageCreate =>
      replaceStage(Some(Data(mainWindow.editorPanel)))
      CurrentFileName() = None
      replaceUndoRedoMap(UndoRedoMap.fromFileNew(editedStage.get))
    case EventStageLoad(fileName) =>
      val data = Data(fileName, mainWindow.editorPanel)
      replaceStage(Some(data))
      CurrentFileName() = Some(fileName)
      replaceUndoRedoMap(UndoRedoMap.fromFileOpen(data))
    case EventStageSave(fileName) =>
      editedStage.get.saveStageData(fileName)
      CurrentFileName() = Some(fileName)
      replaceUndoRedoMap(LevelEditor.undoRedoMap.save())
    case EventStageClose =>
      replaceStage(None)
      CurrentFileName() = None
      replaceUndoRedoMap(UndoRedoMap.fromFileClose())
    case EventUndoRedoActionApplied(currentItemFor, actionFor) =>
      val map = LevelEditor.undoRedoMap
      replaceStage(Some(currentItemFor(map).data.clonedData(true, Some(mainWindow.editorPanel))))
      replaceUndoRedoMap(actionFor(map))
    case EventTimerSelectionApplied =>
      replaceStage(editedStage.map(_.setTime(StagePreferences.time)))
    case EventWrittenToBlockMapArea | EventCurrentBlockChanged =>
      mainWindow.repaint()
    case EventAnimateFallingDown(spritePointer, fallDownCount) =>
      mainWindow.gamePanel.animateDelayed(() => if (Game.isRunning) {
        Game.stepAnimateFallingDown(Game.runningStage.blockMap, spritePointer, fallDownCount)
        mainWindow.gamePanel.repaint()
      })
    case EventGameStarted =>
      timeLimit.foreach(_.cancel())
      val time = Game.runningStage.time
      timeLimit = if (time.nonEmpty) Some(Timeout(time.totalSeconds * 1000)(_ => endOfTime())) else None
  }
}
