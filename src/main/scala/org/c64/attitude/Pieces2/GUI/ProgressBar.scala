package org.c64.attitude.Pieces2.GUI

import java.awt.Dimension
import javax.swing.SwingWorker.StateValue

import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.Worker.BackgroundTask

import scala.swing.{BoxPanel, Label, Orientation, Swing}
import scala.swing.event.WindowOpened

/**
 * A modal dialog shown while a background task runs. It closes when the task is done, when the
 * user aborts it, or when the timeout (in ms) passes, which aborts the task too.
 */
class ProgressBar[T](headline: String, worker: BackgroundTask[T], timeout: Option[Int])
  extends org.c64.attitude.Pieces2.GUI.Dialog(None) {

  @volatile var abortedDueToTimeout = false

  title = headline
  closeButton.text = Translation("BUTTON_ABORT")

  contents = new BoxPanel(Orientation.Vertical) {
    border = Swing.EmptyBorder(10)
    contents += new Label(headline)
    contents += Swing.VStrut(10)
    contents += new scala.swing.ProgressBar {
      indeterminate = true
      preferredSize = new Dimension(300, 20)
    }
    contents += Swing.VStrut(10)
    contents += closeButton
  }
  pack()

  // A task that ended before the dialog showed closes it at once.
  reactions += {
    case WindowOpened(_) => if (worker.isDone) dispose()
  }

  /** The close button and Esc abort the task. */
  override def closeOperation(): Unit = worker.abort()

  /**
   * Runs the task and blocks until the dialog closes.
   */
  def beginWorkerAndOpen(): Unit = {
    worker.addPropertyChangeListener(event =>
      if (event.getNewValue == StateValue.DONE) Swing.onEDT(dispose()))
    val timer = timeout.map(delay => Timeout(delay) { _ =>
      abortedDueToTimeout = true
      worker.abort()
      dispose()
    })
    worker.execute()
    if (!worker.isDone) open()
    timer.foreach(_.cancel())
  }
}

object ProgressBar {
  def apply[T](headline: String, worker: BackgroundTask[T], timeout: Option[Int]) =
    new ProgressBar[T](headline, worker, timeout)
}
