/*
 * Base for Swing background jobs: doInBackground runs the subclass's executeBackgroundTask,
 * records its duration in seconds and announces completion with EventBackgroundTaskCompleted
 * before returning the result.
 */
package org.c64.attitude.Pieces2.Worker

import javax.swing.SwingWorker
import org.c64.attitude.Pieces2.Action.EventBackgroundTaskCompleted

import scala.swing.Publisher

trait BackgroundTask[T] extends SwingWorker[T, Any] with Publisher {

  @volatile var aborted = false

  def abort(): Unit = aborted = true

  protected def executeBackgroundTask(): T

  var backgroundTaskExecutionTime: Double = 0D

  override def doInBackground(): T = {
    val startTime = System.currentTimeMillis()
    val result = executeBackgroundTask()
    val endTime = System.currentTimeMillis()
    // If executeBackgroundTask throws, neither the duration nor the event is set.
    backgroundTaskExecutionTime = (endTime - startTime).toDouble / 1000
    publish(EventBackgroundTaskCompleted)
    result
  }

}
