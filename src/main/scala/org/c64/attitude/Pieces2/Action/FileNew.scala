/*
 * Publishes a stage-create event only if the current stage may be discarded.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.Panel

/**
 * Kicker for <i>File|New</i>.
 */
object FileNew extends FileFormat {
  def apply(panel: Panel): Unit = if (mayDiscardStage(panel)) publish(EventStageCreate)
}
