/*
 * Draws the block palette: a 5 by 12 grid of 32 px cells holding blocks 1 to 57 row by row, with
 * the current block outlined in white and the cell under the mouse in red. Mouse moves place the
 * highlight, a release over a highlighted cell asks Window to make that block current, and a block
 * change from Window repaints.
 */
package org.c64.attitude.Pieces2.Selector

import java.awt.{Color, Dimension, Graphics2D}

import org.c64.attitude.Pieces2.Action.EventCurrentBlockChanged
import org.c64.attitude.Pieces2.Graphics.Provider

import scala.swing.Panel
import scala.swing.event.{MouseExited, MouseMoved, MouseReleased}

object GUI {

  private val columns = 5
  private val rows = 12
  private val maxBlockId = 57

  /** The cell under the mouse, in columns and rows of 32 px blocks. */
  class Highlight {
    var positionX = 0
    var positionY = 0
    var visible = false
  }

  class SelectorPanel extends Panel {
    val highlight = new Highlight

    background = Color.BLACK
    preferredSize = new Dimension(columns * 32, rows * 32)

    /**
     * Cell (0,0) holds block 1; for example column 2, row 3 gives 3*5+2+1 = 18.
     */
    private def blockAt(x: Int, y: Int) = y * columns + x + 1

    override def paintComponent(g: Graphics2D): Unit = {
      super.paintComponent(g)
      for (y <- 0 until rows; x <- 0 until columns if blockAt(x, y) <= maxBlockId) {
        Provider.drawBlock(g, blockAt(x, y), x * 32, y * 32)
        if (Window.getCurrentBlock.contains(blockAt(x, y))) {
          g.setColor(Color.WHITE)
          g.drawRect(x * 32, y * 32, 31, 31)
          g.drawRect(x * 32 + 1, y * 32 + 1, 29, 29)
        }
      }
      if (highlight.visible) {
        g.setColor(Color.RED)
        g.drawRect(highlight.positionX * 32, highlight.positionY * 32, 31, 31)
      }
    }

    listenTo(mouse.moves, mouse.clicks, Window)
    reactions += {
      case MouseMoved(_, point, _) =>
        // Clamped so a point on the far edge or beyond maps to the last column or row.
        highlight.positionX = (point.x / 32).min(columns - 1)
        highlight.positionY = (point.y / 32).min(rows - 1)
        // Cells past block 57, the last three of row 11, are neither highlighted nor selectable.
        highlight.visible = blockAt(highlight.positionX, highlight.positionY) <= maxBlockId
        repaint()
      case MouseExited(_, _, _) =>
        highlight.visible = false
        repaint()
      case MouseReleased(_, point, _, _, _) =>
        if (highlight.visible) Window.setCurrentBlockFromPoint(point)
      case EventCurrentBlockChanged =>
        repaint()
    }
  }

  /** Blocks 1 to 57 in five columns. */
  def buildSelectorPanel(): SelectorPanel = new SelectorPanel
}
