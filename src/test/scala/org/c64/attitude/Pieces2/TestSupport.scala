package org.c64.attitude.Pieces2

import java.awt.event.MouseEvent
import java.io.File
import java.nio.file.Files
import java.time.LocalDate
import java.util.concurrent.CountDownLatch
import javax.swing._

import compo.{Compo, CompoServer}
import com.sun.net.httpserver.HttpServer
import org.c64.attitude.Pieces2.Action.{EventStageCreate, EventWriteToBlockMapArea, FileNew}
import org.c64.attitude.Pieces2.Boot.SplashScreen
import org.c64.attitude.Pieces2.Properties.Settings

/**
 * Drives the editor as a user does: actions run on the event thread, while the test thread
 * answers the modal dialogs they open.
 */
object TestSupport {

  private val timeout = 30000L

  def edt[T](f: => T): T = if (SwingUtilities.isEventDispatchThread) f else {
    var result: Option[T] = None
    SwingUtilities.invokeAndWait(() => result = Some(f))
    result.get
  }

  class Running {
    val done = new CountDownLatch(1)
    @volatile var failure: Option[Throwable] = None

    def await(): Unit = {
      assert(done.await(timeout, java.util.concurrent.TimeUnit.MILLISECONDS), "action still running")
      failure.foreach(throw _)
    }
  }

  /** Starts an action on the event thread without waiting for it. */
  def start(f: => Unit): Running = {
    val running = new Running
    SwingUtilities.invokeLater { () =>
      try f catch { case e: Throwable => running.failure = Some(e) } finally running.done.countDown()
    }
    running
  }

  def waitFor(what: String)(condition: => Boolean): Unit = {
    val end = System.currentTimeMillis + timeout
    while (!edt(condition)) {
      assert(System.currentTimeMillis < end, s"timed out waiting for $what")
      Thread.sleep(50)
    }
  }

  private def components(root: java.awt.Component): Seq[java.awt.Component] = root match {
    case container: java.awt.Container => root +: container.getComponents.toSeq.flatMap(components)
    case _                             => Seq(root)
  }

  def find[T <: java.awt.Component](root: java.awt.Component, kind: Class[T]): Seq[T] =
    components(root).filter(kind.isInstance).map(kind.cast)

  /** Showing dialogs, the newest first. */
  private def dialogs: Seq[JDialog] =
    java.awt.Window.getWindows.toSeq.reverse.collect { case d: JDialog if d.isShowing => d }

  /** The title and the text of a dialog: the option pane's message, or its labels. */
  def text(dialog: JDialog): String = edt {
    val message = find(dialog, classOf[JOptionPane]).map(_.getMessage.toString) ++
      find(dialog, classOf[JLabel]).map(_.getText)
    dialog.getTitle + "\n" + message.mkString("\n")
  }

  /** Waits for a dialog with the button, presses it and returns the dialog's text. */
  def answer(button: String): String = {
    var found: Option[(JDialog, AbstractButton)] = None
    waitFor(s"a dialog with \"$button\"") {
      found = dialogs.flatMap(d => find(d, classOf[AbstractButton]).filter(_.getText == button).map((d, _))).headOption
      found.nonEmpty
    }
    val (dialog, pressed) = found.get
    val shown = text(dialog)
    SwingUtilities.invokeLater(() => pressed.doClick())
    shown
  }

  /** Waits for a dialog whose title holds the text. */
  def dialog(title: String): JDialog = {
    waitFor(s"dialog $title")(dialogs.exists(_.getTitle.contains(title)))
    edt(dialogs.find(_.getTitle.contains(title)).get)
  }

  /** Picks the file in the file chooser and approves it. */
  def chooseFile(file: File): Unit = {
    waitFor("file chooser")(dialogs.exists(find(_, classOf[JFileChooser]).nonEmpty))
    SwingUtilities.invokeLater { () =>
      val chooser = dialogs.flatMap(find(_, classOf[JFileChooser])).head
      chooser.setSelectedFile(file)
      chooser.approveSelection()
    }
  }

  /** A mouse event on a component at pixel (x, y). */
  def mouse(component: JComponent, id: Int, x: Int, y: Int, button: Int = MouseEvent.BUTTON1): Unit = edt {
    val modifiers = if (id == MouseEvent.MOUSE_MOVED) 0
      else if (button == MouseEvent.BUTTON1) java.awt.event.InputEvent.BUTTON1_DOWN_MASK
      else java.awt.event.InputEvent.BUTTON3_DOWN_MASK
    component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis, modifiers, x, y, 1, false, button))
  }

  /** The pixel in the middle of a block map cell on the editor or game panel. */
  def cellPixel(cell: (Int, Int)): (Int, Int) = ((cell._1 + 1) * 32 + 16, cell._2 * 32 + 16)

  val compoPort = 18064
  val entries: File = Files.createTempDirectory("compo-entries").toFile
  @volatile private var server: Option[HttpServer] = None

  /** (Re)starts the compo stand-in; None stops it. */
  def compoServer(compo: Option[Compo], latestVersion: String = ReleaseDate.version): Unit = {
    server.foreach(_.stop(0))
    server = compo.map(CompoServer.start(compoPort, _, latestVersion, entries.toPath))
  }

  def runningCompo(id: Int = 1) = Compo(id, "Test Compo", LocalDate.now.minusDays(3), LocalDate.now.plusDays(3))

  /** What the start showed: the upgrade notice and the language selector. */
  lazy val startTexts: (String, String) = {
    compoServer(Some(runningCompo()), latestVersion = "9.0.0")
    Settings.file.delete()
    SplashScreen.main(Array())
    val upgradeNotice = answer("OK")
    val languageSelector = answer("OK")
    waitFor("main window")(LevelEditor.mainWindow != null && LevelEditor.mainWindow.visible)
    (upgradeNotice, languageSelector)
  }

  def editor = { startTexts; LevelEditor.mainWindow.editorPanel }

  /**
   * A new stage through the program's own events: a floor of fixed blocks in the bottom row and
   * the given blocks written as the editor writes them.
   */
  def freshStage(blocks: ((Int, Int), Int)*): Unit = {
    val panel = editor
    edt(FileNew.publish(EventStageCreate))
    (((0, 10), 1) +: blocks).foreach { case (cell, id) =>
      val area = if (cell == (0, 10)) ((0, 10), (17, 10)) else (cell, cell)
      edt(panel.publish(EventWriteToBlockMapArea(id, area)))
      edt(())
    }
  }
}
