/*
 * Keeps an immutable undo/redo history of stage data, with the newest item first and an index
 * pointing at the item being shown. Edits, undo, redo, save and validate each return a new
 * UndoRedoMap and leave this one unchanged. Each instance listens to the stage's block map and
 * StagePreferences. On a block write or a timer-selection event it compares the stage with the
 * current item on the Swing event thread, and if they differ it hands LevelEditor a new map with
 * that data on top. An index of -1 marks the empty history left after a file is closed.
 */
package org.c64.attitude.Pieces2.Stage

import scala.swing.Reactor
import org.c64.attitude.Pieces2.GUI.MainWindow
import org.c64.attitude.Pieces2.LevelEditor
import scala.swing.event.Event
import javax.swing.SwingUtilities
import org.c64.attitude.Pieces2.Action.{EventTimerSelectionClosed, EventWrittenToBlockMapArea}
import org.c64.attitude.Pieces2.GUI.StagePreferences

/**
  * @param history Each map component. First item is the newest.
  */
class UndoRedoMap (val history: List[UndoRedoItem],
                   val current: Int) extends Reactor {

  /**
   * These flags are computed once, at construction; with current at -1 they take the given
   * defaults, so an empty history reads as blank and saved.
   */
  val blank: Boolean = withOptionHistory(true, () => currentItem.blank)
  val hasTimeDefined: Boolean = withOptionHistory(false, () => currentItem.hasTimeDefined)
  val resolvable: Boolean = withOptionHistory(false, () => currentItem.resolvable)
  val saved: Boolean = withOptionHistory(true, () => currentItem.saved)
  private[this] val testable: Boolean = withOptionHistory(false, () => currentItem.testable)
  val validated: Boolean = withOptionHistory(false, () => currentItem.validated)

  /** The [[redo]] operation current is allowed. */
  val mayRedo: Boolean = current > 0

  /** The [[undo]] operation current is allowed. */
  val mayUndo: Boolean = current < history.size - 1

  /**
   * Captured once, at construction; a map built while no stage is open has no block map, so it
   * registers and removes no listeners.
   */
  private val currentBlockMap: Option[BlockMap] = MainWindow.stage() match {
    case Some(data) => Some(data.blockMap)
    case _ => None
  }

  def currentItem: UndoRedoItem = history(current)

  /** The current item is identical to any of the validated ones. */
  def currentItemIdenticalAsAnyValidated: Boolean = {
    filterIdenticalAsCurrentItem(history.filter(_.validated)).nonEmpty
  }

  /** The current item is identical to any of the resolvable ones. */
  def currentItemIdenticalAsAnyResolvable: Boolean = {
    filterIdenticalAsCurrentItem(history.filter(_.resolvable)).nonEmpty
  }

  private def filterIdenticalAsCurrentItem(items: List[UndoRedoItem]): List[UndoRedoItem] = {
    // Items match on block map hash alone, so a different time does not stop a match.
    val currentHash = currentItem.data.blockMap.hash
    items.filter(_.data.blockMap.hash == currentHash)
  }

  def nextItem: UndoRedoItem = history(current - 1)

  def previousItem: UndoRedoItem = history(current + 1)

  // Registration runs during construction, after currentBlockMap is set, so the listener attaches
  // to the block map of that moment.
  enableListeners()

  reactions += {
    case EventWrittenToBlockMapArea =>
      // The comparison is deferred to the Swing event thread rather than run inside the event's
      // dispatch.
      SwingUtilities.invokeLater(() => updateUndoRedoMap())
    case EventTimerSelectionClosed =>
      SwingUtilities.invokeLater(() => updateUndoRedoMap())
  }

  private def hasBlockMapAreaChanged(data: Data): Boolean = data.hash != currentItem.data.hash

  private def hasTimerChanged(data: Data): Boolean       = data.time != currentItem.data.time

  private def updateUndoRedoMap(): Unit = {
    // The get throws if no stage is open when the deferred update runs.
    val data = MainWindow.stage().get
    if (hasBlockMapAreaChanged(data) || hasTimerChanged(data)) {
      val undoRedoMap: UndoRedoMap = this.fromBlockWritten(data.clonedData(false))
      LevelEditor.updateUndoRedoMap(undoRedoMap)
      MainWindow.recomputeEditUndoRedo()
    } else {
      // When nothing changed, no new map replaces this one, so this map registers its listeners
      // again.
      enableListeners()
    }
  }

  def fromBlockWritten(next: Data): UndoRedoMap = {
    val newItem =
      // If only the time changed, the new item keeps the validated and resolvable flags.
      if (next.blockMap == currentItem.data.blockMap)
        UndoRedoItem(next, currentItem.validated, currentItem.resolvable) // update the map, but do not forget the validated flag
      else
        UndoRedoItem(next)
    // drop(current) discards the redo items; with current 2 in a five-item history, items 0 and 1
    // go and the new item sits above the old item 2, leaving four items and index 0.
    val newHistory = newItem +: history.drop(current)
    new UndoRedoMap(newHistory, 0)
  }

  def save(): UndoRedoMap = {
    // Every item except the current one is unsaved, so at most one entry reads as saved.
    val newHistory: List[UndoRedoItem] = (history.take(current).map(_.unsave) :+ currentItem.save) ++ history.drop(current + 1).map(_.unsave)
    new UndoRedoMap(newHistory, current)
  }

  def redo(): UndoRedoMap = {
    // Redo steps toward index 0, the newest item; current 2 becomes 1.
    if (mayRedo) new UndoRedoMap(history, current - 1)
    else {
      throw new RuntimeException("Redo operation not allowed")
    }
  }

  def undo(): UndoRedoMap = {
    if (mayUndo) new UndoRedoMap(history, current + 1)
    else {
      throw new RuntimeException("Undo operation not allowed")
    }
  }

  def validate(resolvable: Boolean): UndoRedoMap = {
    // Only the current item is replaced, and the position is kept.
    val newHistory: List[UndoRedoItem] = history.take(current).:+(currentItem.validate(resolvable)) ++ history.drop(current + 1)
    new UndoRedoMap(newHistory, current)
  }

  private def withOptionHistory(defaultValue: Boolean, proc: () => Boolean): Boolean =
    if (current == -1) defaultValue
    else proc()

  private def withOptionBlockMap(proc: (BlockMap) => Unit): Unit = {
    currentBlockMap match {
      case Some(blockMap) => proc(blockMap)
      case _ =>
    }
  }

  def switchOffReactions(): Unit = withOptionBlockMap(x => this.deafTo(x, StagePreferences))

  def enableListeners(): Unit = withOptionBlockMap(x => this.listenTo(x, StagePreferences))

  override def toString: String = history.zipWithIndex.map { case (item, index) =>
    val currentLabel = if (index == current) " *** CURRENT ***" else ""
    // Indices print negated, so the newest item is 0 and older ones are -1, -2 and so on.
    s"Undo/Redo Item ${-index}$currentLabel\n\n$item"
  }.mkString("\n\n")

}

/** Factory for [[UndoRedoMap]] instances.
  */
object UndoRedoMap {

  private def dataAsItemList(data: Data,
                             saved: Boolean,
                             validated: Boolean = false,
                             resolvable: Boolean = false): List[UndoRedoItem] =
    // The item stores data.clonedData(false) rather than the instance passed in.
    List[UndoRedoItem](UndoRedoItem(data.clonedData(false), validated, resolvable, saved))

  def fromFileNew(first: Data): UndoRedoMap =
    new UndoRedoMap(dataAsItemList(data = first, saved = false), 0)

  def fromFileOpen(first: Data): UndoRedoMap =
    new UndoRedoMap(dataAsItemList(data = first, saved = true, validated = false, resolvable = false), 0)

  /**
   * With an empty list and index -1 the flags take their defaults, but currentItem would fail to
   * index.
   */
  def fromFileClose(): UndoRedoMap = new UndoRedoMap(List[UndoRedoItem](), -1)

}
