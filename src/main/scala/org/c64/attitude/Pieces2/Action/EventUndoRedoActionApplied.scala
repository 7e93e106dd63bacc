/*
 * Swing event carrying two functions over an UndoRedoMap: one picks the current UndoRedoItem, the
 * other transforms the map.
 */
package org.c64.attitude.Pieces2.Action

import org.c64.attitude.Pieces2.Stage.{UndoRedoItem, UndoRedoMap}

import scala.swing.event.Event

case class EventUndoRedoActionApplied(currentItemFor: UndoRedoMap => UndoRedoItem,
                                      actionFor: UndoRedoMap => UndoRedoMap) extends Event
