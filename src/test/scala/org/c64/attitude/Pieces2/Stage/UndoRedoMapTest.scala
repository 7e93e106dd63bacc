/*
 * Tests the undo history of stages: writing, undoing, redoing, saving and validating, and how a
 * write after undo drops redo items. The tests keep using earlier maps after deriving new ones,
 * relying on each call returning a new map rather than changing the one it is called on.
 */
package org.c64.attitude.Pieces2.Stage

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions._

class UndoRedoMapTest {

  private val panel = new scala.swing.Panel {}

  /** A stage holding one block at (x, 9). */
  private def stage(x: Int, time: Time = Time()): Data = {
    val m = BlockMap(panel)
    m.setBlock(x, 9, 16)
    new Data(m, time)
  }

  /**
   * The four stages differ only in the column of their single block (0 to 3), so any two of them
   * hold different blocks.
   */
  private val (a, b, c, d) = (stage(0), stage(1), stage(2), stage(3))

  @Test def undoAndRedoStepThroughTheHistory(): Unit = {
    val first = UndoRedoMap.fromFileNew(a)
    assertFalse(first.mayUndo || first.mayRedo)
    // A freshly created map has no earlier item, so undo throws.
    assertThrows(classOf[RuntimeException], () => first.undo())
    val written = first.fromBlockWritten(b).fromBlockWritten(c)
    assertTrue(written.mayUndo)
    assertFalse(written.mayRedo)
    // Two undos from c step back past b to the first stage a.
    val undone = written.undo().undo()
    assertEquals(a, undone.currentItem.data)
    assertFalse(undone.mayUndo)
    assertThrows(classOf[RuntimeException], () => undone.undo())
    val redone = undone.redo()
    assertEquals(b, redone.currentItem.data)
    assertEquals(c, redone.redo().currentItem.data)
    assertThrows(classOf[RuntimeException], () => redone.redo().redo())
  }

  @Test def saveMarksOnlyTheCurrentItemSaved(): Unit = {
    val opened = UndoRedoMap.fromFileOpen(a)
    assertTrue(opened.saved)
    val written = opened.fromBlockWritten(b)
    assertFalse(written.saved)
    val saved = written.save()
    assertTrue(saved.saved)
    // Saving marks just the current item, so after undo the newly current item is unsaved.
    assertFalse(saved.undo().saved, "the item saved before is no longer the saved one")
    val savedAfterUndo = saved.undo().save()
    assertTrue(savedAfterUndo.saved)
    assertFalse(savedAfterUndo.redo().saved)
    // A new stage starts unsaved, while an opened one starts saved.
    assertFalse(UndoRedoMap.fromFileNew(a).saved)
  }

  @Test def validateMarksTheCurrentItemAndATimeChangeKeepsIt(): Unit = {
    val map = UndoRedoMap.fromFileNew(a).fromBlockWritten(b)
    assertFalse(map.validated || map.resolvable)
    val solvable = map.validate(true)
    assertTrue(solvable.validated && solvable.resolvable)
    assertFalse(solvable.undo().validated, "only the current item")
    val unsolvable = map.validate(false)
    assertTrue(unsolvable.validated)
    assertFalse(unsolvable.resolvable)
    // This stage has b's blocks and only a different time, so the validation result is kept; c on
    // the next write moves the block and clears it.
    val retimed = solvable.fromBlockWritten(stage(1, Time(2, 0)))
    assertTrue(retimed.validated && retimed.resolvable, "only the time changed")
    assertTrue(retimed.hasTimeDefined)
    val redrawn = solvable.fromBlockWritten(c)
    assertFalse(redrawn.validated || redrawn.resolvable, "the blocks changed")
  }

  @Test def writeAfterUndoDropsTheRedoItems(): Unit = {
    val undone = UndoRedoMap.fromFileNew(a).fromBlockWritten(b).fromBlockWritten(c).undo().undo()
    val written = undone.fromBlockWritten(d)
    // The history lists newest first: d sits directly on a, and b and c are gone.
    assertEquals(List(d, a), written.history.map(_.data))
    assertFalse(written.mayRedo)
    assertEquals(a, written.undo().currentItem.data)
    assertFalse(written.undo().mayUndo)
  }
}
