/*
 * Holds the game state and rules shared with the panel: the running flag, the phase and the stage,
 * where a clicked block would be dragged, how mouse releases are handled, and a drag followed by
 * falling and matching steps. Each call to stepAnimateFallingDown advances falling by one step and
 * publishes an event while something still falls. Once nothing moves, it sets the phase to
 * WellDone or InProgress.
 */
package org.c64.attitude.Pieces2.Simulator

import java.awt.event.MouseEvent
import scala.swing.Publisher
import scala.swing.event.MouseReleased

import org.c64.attitude.Pieces2.Action.{EventAnimateFallingDown,EventGameStarted}
import org.c64.attitude.Pieces2.Graphics.Provider
import org.c64.attitude.Pieces2.Stage.{BlockMap, Data}
import org.c64.attitude.Pieces2.GUI.{MainWindow}

trait UI extends Publisher {

  var isRunning = false

  protected var _stage:Option[Data] = None

  private var _phase:Option[Phase] = None
  def phase                          = _phase
  /**
   * The setter only wraps the value in Some, so once a phase is set it cannot go back to None.
   */
  def phase_= (ph:Phase): Unit       = { _phase = Some(ph) }

  /**
   * True only when the game is running and the given cell is the left-clicked one holding a
   * moveable block.
   */
  def isClickedBlockMoveable(id:Int, x:Int, y:Int) = {
    if(isRunning) {
      MainWindow.leftClickedMousePosition match {
        case Some((clickedX, clickedY)) => x == clickedX && y == clickedY && BlockMap.isMoveableBlock(id)
        case _ => false
      }
    } else false
  }

  def computeTargetDraggedBlock() = MainWindow.stage match {
    case Some(data) => 
      MainWindow.leftClickedMousePosition match {
        case Some((clickedX, clickedY)) => {
          val blockId = data.blockMap.getBlock(clickedX, clickedY)
          if(isClickedBlockMoveable(blockId, clickedX, clickedY)) {
            MainWindow.currentMousePosition match {
              case Some((mouseX, mouseY)) => {
                // The target moves at most one column toward the mouse and keeps the row. For
                // example, a click at (4,2) with the mouse at (7,5) gives (5,2), which is used
                // only if that cell is empty; otherwise the block stays at (4,2).
                val targetX = 
                  if(mouseX < clickedX) clickedX - 1 
                  else                  { if(mouseX > clickedX) clickedX + 1 else clickedX }
                if(data.blockMap.isEmptyBlockSafe(targetX, clickedY)) {
                  Some((blockId, (clickedX, clickedY), (targetX, clickedY)))
                } else {
                  Some((blockId, (clickedX, clickedY), (clickedX, clickedY)))
                } 
              }
              case None =>
                Some((blockId, (clickedX, clickedY), (clickedX, clickedY)))
            }
          } else {
            None
          }
        }
        case None => 
          None
      }
    case None => 
      None
  }

  def mouseReleased(panel:GamePanel, event: MouseReleased) {
    phase match {
      case Some(ph) => {
        (ph match {
          case GetReady                      => { 
            phase = InProgress
            MainWindow.leftClickedMousePosition = None
            MainWindow.rightClickedMousePosition = None
            Provider.spritePointer.show()
            panel.repaint()
            publish(EventGameStarted) 
          }
          // A release clears the stored click for that button unless the selection is hidden; all
          // other phases ignore releases.
          case InProgress | FallDownAnimation => if(!Provider.isCurrentSelectionHidden) (event.peer.getButton) match {
            case MouseEvent.BUTTON1 =>
              MainWindow.leftClickedMousePosition = None
              panel.repaint()
            case MouseEvent.BUTTON3 =>
              MainWindow.rightClickedMousePosition = None
              panel.repaint()
            case _ =>
          }
          case _                             => 
        })
      }
      // A release before any phase is set is treated as an error.
      case None     => throw new RuntimeException()
    }
  }

  private def isStageResolved = {
    _stage match {
      // A stage counts as resolved once no moveable blocks remain; with no stage it is never
      // resolved.
      case Some(data) => data.blockMap.moveableBlocks.isEmpty
      case _          => false
    }
  }

  /**
   * Drag given block from 'from' to 'to'. Then check if the dragged block
   * is now hanging over the edge. If this is the case then set it to be the
   * next block to be moved. Then check if blocks will start to fall down.
   */
  def dragBlockToNewPosition(blockMap:BlockMap, blockId:Int, from:(Int,Int), to:(Int,Int)) {
    val (fromX, fromY) = from
    val (toX, toY)     = to

    blockMap.setBlock(toX, toY, blockId)
    blockMap.setBlock(fromX, fromY, BlockMap.emptyBlockId)
    // If the target cell rests on something, the block stays selected at its new cell.
    if(!blockMap.isEmptyBlockSafe(toX,toY + 1)) {
      MainWindow.leftClickedMousePosition = Some(to) 
    }

    phase = FallDownAnimation
    stepAnimateFallingDown(blockMap, to, 0)
  }

  /** 
   * Animate blocks that are to fall down until they fall down 
   * no further. Then check if stage is resolved and publish event of
   * type EventAnimateFallingDown
   */
  def stepAnimateFallingDown(blockMap:BlockMap, spritePointerPosition:(Int,Int), fallDownCount:Int) = {
    if(blockMap.hasBlocksToFallDown) {
      blockMap.performFallingDown
      publish(new EventAnimateFallingDown(spritePointerPosition, fallDownCount + 1))
    } else {
      // When nothing falls, matching blocks are removed, which can open new gaps and start the
      // falling cycle again.
      blockMap.disappearMatchingBlocks
      if(blockMap.hasBlocksToFallDown) {
        publish(new EventAnimateFallingDown(spritePointerPosition, fallDownCount + 1))
      } else if(isStageResolved) {
        MainWindow.leftClickedMousePosition = None
        phase = WellDone
        Provider.spritePointer.hide()
      } else {
        phase = InProgress
        // A count of zero means no step fell since the drag, so the moved block is selected again
        // at the pointer cell.
        if(fallDownCount == 0) MainWindow.leftClickedMousePosition = Some(spritePointerPosition)
      }
    }
  }

}
