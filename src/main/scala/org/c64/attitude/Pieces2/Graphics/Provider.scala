/*
 * Paints the game screen onto a Graphics2D from state shared with MainWindow, Game and Window.
 * drawAll paints a black background, the frame with its fixed zero digits, the stage timer and the
 * block map. drawGameComponents picks what goes on top from Game.phase, and drawCurrentSelection
 * previews the block or fill area under the mouse unless it is hidden. The graphics pieces are
 * private instances created once, and warmUpCache preloads them. Drawing the dragged block also
 * moves it inside the block map, so painting changes game state.
 */
package org.c64.attitude.Pieces2.Graphics

import ij.ImagePlus

import org.c64.attitude.Pieces2.GUI.MainWindow
import org.c64.attitude.Pieces2.Util.IO
import org.c64.attitude.Pieces2.Selector.Window
import org.c64.attitude.Pieces2.Simulator.{Game, GetReady, InProgress, TimeLimit, WellDone, FallDownAnimation}
import org.c64.attitude.Pieces2.Stage.BlockMap
import org.c64.attitude.Pieces2.Stage.Data
import org.c64.attitude.Pieces2.Stage.Time
import org.c64.attitude.Pieces2.Simulator.SpritePointer

import java.awt.Graphics2D
import java.awt.Color
import java.awt.Rectangle
import java.awt.Dimension

object Provider {

  /**
   * Loaded from resources once and rescaled with the ImageJ single-argument resize, which doubles
   * the width and keeps the aspect ratio.
   */
  val sourceImage =
    {
      val resourceImage = IO.getResourceImagePlus("/data/pieces2-main-noborder.bmp")
      val imageProcessor = resourceImage.getProcessor()
      val resizeProcessor = imageProcessor.resize(2 * imageProcessor.getWidth())
      new ImagePlus(resourceImage.getTitle() + " (resized)", resizeProcessor)
    }

  private val alphabet = Alphabet()
  private val block = Block()
  private val boxes = Boxes()
  private val digit = Digit()
  private val frame = Frame()

  /**
   * Read by drawCurrentSelection and set only by hideCurrentSelection and showCurrentSelection.
   */
  private var currentSelectionHidden = false

  val spritePointer = SpritePointer()

  def drawBlock(g: Graphics2D, block_id: Int, x: Int, y: Int) =
    block.draw(g, block_id, x, y)

  // Block map coordinates are shifted by one column and scaled to 32 pixel blocks
  def drawGameBlock(g: Graphics2D, block_id: Int, x: Int, y: Int): Unit =
    // For example, block cell (0, 2) is painted at pixel (32, 64).
    drawBlock(g, block_id, (x + 1) * 32, y * 32)

  private def drawDraggedBlock(g: Graphics2D, data: Data): Unit =
    Game.phase match {
      case Some(InProgress) =>
        // The block is painted at its target cell. Only when the target differs from its origin is
        // it written into the block map, so a later frame sees the two as equal and moves nothing.
        Game.computeTargetDraggedBlock match {
          case Some((blockId, from, to)) => {
            val (x2, y2) = to
            drawGameBlock(g, blockId, x2, y2)
            if (from != to) {
              Game.dragBlockToNewPosition(data.blockMap, blockId, from, to)
            }
          }
          case None =>
        }
      case _ =>
    }

  def drawBlockMap(g: Graphics2D, data: Data) =
    for (x <- BlockMap.minX to BlockMap.maxX)
      for (y <- BlockMap.minY to BlockMap.maxY) {
        val id = data.blockMap.getBlock(x, y)
        // Cells where Game.isClickedBlockMoveable holds are skipped, because drawDraggedBlock
        // paints that block at its target. During FallDownAnimation every cell is painted.
        if ((!(Game.isClickedBlockMoveable(id, x, y))) || Game.phase == Some(FallDownAnimation)) {
          drawGameBlock(g, id, x, y)
        }
      }

  /**
   * When no stage is loaded nothing is drawn, so callers need not check for one.
   */
  def drawSafe(draw: (Graphics2D, Data) => Unit, g: Graphics2D): Unit =
    MainWindow.stage match {
      case Some(data) => draw(g, data)
      case None =>
    }

  def drawCurrentSelection(g: Graphics2D) {

    if (!currentSelectionHidden) {

      Window.getCurrentBlock match {
        case Some(blockId) =>
          // A moveable block follows the mouse. Other blocks, while a left click is held, preview
          // as a filled area, and otherwise sit at the mouse cell.
          if (BlockMap.isMoveableBlock(blockId)) {
            drawCurrentBlock(g, blockId, MainWindow.currentMousePosition)
          } else {
            MainWindow.leftClickedMousePosition match {
              case Some(position) =>
                MainWindow.previewedMouseArea(blockId) match {
                  case Some(area) => {
                    // Both corners are inclusive, so ((1, 1), (2, 3)) paints 6 cells.
                    val ((x1, y1), (x2, y2)) = area
                    for {
                      x <- x1 to x2
                      y <- y1 to y2
                    } {
                      drawGameBlock(g, blockId, x, y)
                    }
                  }
                  case _ =>
                }
              case _ =>
                drawCurrentBlock(g, blockId, MainWindow.currentMousePosition)
            }
          }
        case _ =>
      }

      // A held right click previews the area that would be cleared, painted with the empty block.
      MainWindow.rightClickedMousePosition match {
        case Some(position) =>
          MainWindow.previewedMouseArea(BlockMap.emptyBlockId) match {
            case Some(area) => {
              val ((x1, y1), (x2, y2)) = area
              for {
                x <- x1 to x2
                y <- y1 to y2
              } {
                drawGameBlock(g, BlockMap.emptyBlockId, x, y)
              }
            }
            case _ =>
          }

        case _ =>
      }
    }
  }

  def isCurrentSelectionHidden = currentSelectionHidden

  /**
   * The sprite pointer is hidden as well, but only while the game is InProgress.
   */
  def hideCurrentSelection(): Unit = {
    currentSelectionHidden = true
    Game.phase match {
      case Some(InProgress) => spritePointer.hide()
      case _ =>
    }
  }

  def showCurrentSelection(): Unit = {
    currentSelectionHidden = false
    Game.phase match {
      case Some(InProgress) => spritePointer.show()
      case _ =>
    }
  }

  private def drawCurrentBlock(g: Graphics2D, id: Int, position: Option[(Int, Int)]): Unit =
    position match {
      case Some((x, y)) => drawGameBlock(g, id, x, y)
      case None =>
    }

  def drawTime(g: Graphics2D): Unit = {

    val time = MainWindow.stage match {
      case Some(data) => data.time
      case None => Time.none
    }

    // With no stage, Time.none supplies the digits. They go at columns 31, 32, 34 and 35 of row
    // 23, skipping column 33.
    val digits = time.digits
    digit.draw(g, digits._1, 31, 23)
    digit.draw(g, digits._2, 32, 23)
    digit.draw(g, digits._3, 34, 23)
    digit.draw(g, digits._4, 35, 23)

  }

  def drawFrame(g: Graphics2D) = {
    frame.draw(g)
    // Fixed zeros fill columns 4 to 8, 16 to 18, and 22 to 23 on row 23.
    digit.draw(g, 0, 4, 23)
    digit.draw(g, 0, 5, 23)
    digit.draw(g, 0, 6, 23)
    digit.draw(g, 0, 7, 23)
    digit.draw(g, 0, 8, 23)
    digit.draw(g, 0, 16, 23)
    digit.draw(g, 0, 17, 23)
    digit.draw(g, 0, 18, 23)
    digit.draw(g, 0, 22, 23)
    digit.draw(g, 0, 23, 23)
  }

  def drawOutline(g: Graphics2D, size: Dimension) = {
    // The whole given size is cleared to black first, so the frame and timer are drawn over a
    // blank area.
    g.setColor(Color.BLACK)
    g.fill(new Rectangle(0, 0, size.width, size.height))
    drawFrame(g)
    drawTime(g)
  }

  def drawAll(g: Graphics2D, size: Dimension) = {
    drawOutline(g, size)
    drawSafe(drawBlockMap, g)
  }

  def drawGameComponents(g: Graphics2D) {
    Game.phase match {
      case Some(phase) =>
        phase match {
          case GetReady => boxes.drawGetReady(g, alphabet, digit)
          case InProgress | FallDownAnimation => {
            drawSafe(drawBlockMap, g)
            drawSafe(drawDraggedBlock, g)
          }
          case TimeLimit => boxes.drawTimeLimit(g)
          case WellDone => boxes.drawWellDone(g)
        }
      // Callers must wait until Game.phase is set, since an unset phase throws.
      case None => throw new RuntimeException
    }
  }

  def warmUpCache(): Unit = {

    // Preload all graphics components

    alphabet.preload()
    // Each piece is preloaded in turn, so the first frame does not pay the loading cost.
    block.preload()
    boxes.preload()
    digit.preload()
    frame.preload()

  }
}
