/*
 * Wraps a stage Data snapshot with validated, resolvable and saved flags for an undo/redo history.
 * Flag changes return a new item instead of mutating this one. blank, hasTimeDefined and testable
 * are computed once, when the item is built.
 */
package org.c64.attitude.Pieces2.Stage

object UndoRedoItem {
  def apply(data: Data) = new UndoRedoItem(data)

  def apply(
      data: Data,
      validated: Boolean,
      resolvable: Boolean) = new UndoRedoItem(data, validated, resolvable)

  def apply(
      data: Data,
      validated: Boolean,
      resolvable: Boolean,
      saved: Boolean) = new UndoRedoItem(data, validated, resolvable, saved)
}

class UndoRedoItem(
    val data: Data,
    val validated: Boolean = false,
    val resolvable: Boolean = false,
    val saved: Boolean = false) {

  val blank = data.blockMap.blank
  val hasTimeDefined = data.time.nonEmpty
  val testable = data.blockMap.testable()

  def save() =
    UndoRedoItem(data, validated, resolvable, true)

  def unsave() =
    UndoRedoItem(data, validated, resolvable, false)

  /**
   * Always marks the item validated, replaces resolvable with the argument and keeps saved.
   */
  def validate(resolvable: Boolean) =
    UndoRedoItem(data, true, resolvable, saved)

  def canEqual(other: Any): Boolean = other.isInstanceOf[UndoRedoItem]

  /**
   * Compares the data through Data.equals plus all three flags, so a saved and an unsaved item
   * with identical data are unequal.
   */
  override def equals(other: Any): Boolean = other match {
    case that: UndoRedoItem =>
      (that canEqual this) &&
        that.data == data &&
        that.validated == validated && that.resolvable == resolvable && that.saved == saved
    case _ => false
  }

  override def toString = data.toString + "\n\n" +
    "saved: " + saved + ", resolvable: " + resolvable + ", validated: " + validated

}
