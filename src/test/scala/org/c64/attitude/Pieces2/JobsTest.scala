/*
 * Drives the editor end to end, one test per user job, through its menu actions, dialogs and mouse
 * events. Each test sets up a stage with freshStage, starts an action with start, answers the
 * dialogs it opens with answer and searches the returned text for the expected message, then
 * awaits the action and checks the stage, history flags, menu items or files. The answer calls
 * must follow the order in which the action opens its dialogs.
 */
package org.c64.attitude.Pieces2

import java.awt.event.MouseEvent._
import java.io.File
import javax.swing.{JComboBox, JMenuItem, JTextField}

import org.c64.attitude.Pieces2.Action._
import org.c64.attitude.Pieces2.GUI.MainWindow
import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.Selector.Window
import org.c64.attitude.Pieces2.Simulator._
import org.c64.attitude.Pieces2.Stage.{Data, Time}
import org.c64.attitude.Pieces2.GUI.StagePreferences
import org.c64.attitude.Pieces2.TestSupport._
import org.c64.attitude.Pieces2.Util.CurrentFileName
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.io.Source

/** One test a job of the editor, run as a user runs it. */
class JobsTest {

  /**
   * Returns an Option: None once the stage is closed, as closeAsksThenLeavesNoStage expects.
   */
  private def stage = edt(MainWindow.stage())
  /**
   * Fails through .get when no stage is open.
   */
  private def blockAt(cell: (Int, Int)) = stage.get.blockMap.getBlock(cell)
  private def undoRedoMap = edt(LevelEditor.undoRedoMap)
  /**
   * Searches every menu of the bar for a JMenuItem whose text matches exactly, so the tests depend
   * on English being the current language.
   */
  private def menuItem(text: String) = edt {
    val bar = LevelEditor.mainWindow.peer.getJMenuBar
    (0 until bar.getMenuCount).flatMap(bar.getMenu(_).getMenuComponents).collect { case item: JMenuItem => item }.find(_.getText == text).get
  }
  /**
   * nanoTime in the name keeps files of different tests and runs apart; they are put in the folder
   * that holds entries.
   */
  private def file(name: String) = new File(entries.getParentFile, s"jobs-${System.nanoTime}-$name")

  /**
   * startTexts gives the two messages shown at start, the upgrade notice and the language
   * selector; English is the language set afterwards.
   */
  @Test def startShowsUpgradeNoticeLanguageSelectorAndWindows(): Unit = {
    val (upgradeNotice, languageSelector) = startTexts
    assertTrue(upgradeNotice.contains("9.0.0"), upgradeNotice)
    assertTrue(languageSelector.contains("Please select your language"), languageSelector)
    assertTrue(edt(LevelEditor.mainWindow.visible && Window.isVisible))
    assertEquals("en", LevelEditor.settings().language)
  }

  @Test def newAsksBeforeDiscardingChanges(): Unit = {
    freshStage(((3, 9), 16))
    val running = start(FileNew(editor))
    // Cancel keeps the changed stage, so block 16 is still at (3,9) after the action ends; the
    // second run answers No, discarding the change, and the map becomes blank.
    assertTrue(answer("Cancel").contains("not saved"))
    running.await()
    assertEquals(16, blockAt((3, 9)))
    start(FileNew(editor))
    answer("No")
    waitFor("blank stage")(MainWindow.stage().exists(_.blockMap.blank()))
  }

  @Test def drawPlacesMoveableBlocksFillsAndClearsAreas(): Unit = {
    freshStage()
    // Takes the last 160 by 384 JPanel of a showing JFrame as the block selector; 160 by 384 fits
    // 5 columns and 12 rows of 32-pixel blocks.
    val selector = edt(java.awt.Window.getWindows.collect { case frame: javax.swing.JFrame if frame.isShowing =>
      find(frame, classOf[javax.swing.JPanel]).filter(_.getPreferredSize == new java.awt.Dimension(160, 384)).lastOption
    }.flatten.head)
    def pick(blockId: Int): Unit = {
      // Ids run row by row, five to a row, from id 1: id 16 is column 0, row 3, so its centre is
      // pixel (16, 112).
      val (x, y) = (((blockId - 1) % 5) * 32 + 16, ((blockId - 1) / 5) * 32 + 16)
      mouse(selector, MOUSE_MOVED, x, y)
      // The release is sent only when hovering alone did not already select the block.
      if (Window.getCurrentBlock != Some(blockId)) mouse(selector, MOUSE_RELEASED, x, y)
      assertEquals(Some(blockId), Window.getCurrentBlock)
    }
    def drag(from: (Int, Int), to: (Int, Int), button: Int): Unit = {
      val ((x1, y1), (x2, y2)) = (cellPixel(from), cellPixel(to))
      mouse(editor.peer, MOUSE_MOVED, x1, y1)
      mouse(editor.peer, MOUSE_PRESSED, x1, y1, button)
      mouse(editor.peer, MOUSE_DRAGGED, x2, y2, button)
      mouse(editor.peer, MOUSE_RELEASED, x2, y2, button)
      edt(())
    }
    pick(16)
    drag((3, 9), (3, 9), BUTTON1)
    assertEquals(16, blockAt((3, 9)))
    pick(2)
    // BUTTON1 fills the rectangle (5,2)-(7,4) with block 2, corners included: 3 by 3 gives nine
    // cells.
    drag((5, 2), (7, 4), BUTTON1)
    assertEquals(Seq.fill(9)(2), for (x <- 5 to 7; y <- 2 to 4) yield blockAt((x, y)))
    // BUTTON3 dragged from (7,4) back to (6,3) clears the rectangle x 6 to 7, y 3 to 4, whatever
    // the drag direction; (5,4) and (7,2) lie outside it and keep block 2.
    drag((7, 4), (6, 3), BUTTON3)
    assertEquals(Seq(2, 2, 0, 0), Seq(blockAt((5, 4)), blockAt((7, 2)), blockAt((6, 3)), blockAt((7, 4))))
    // ViewSelector toggles the selector window: the first call hides it, the second shows it
    // again.
    edt(ViewSelector())
    assertFalse(Window.isVisible)
    edt(ViewSelector())
    assertTrue(Window.isVisible)
  }

  @Test def undoAndRedoStepThroughTheHistory(): Unit = {
    freshStage(((3, 9), 16), ((8, 9), 17))
    assertFalse(menuItem("Redo").isEnabled)
    // One undo removes only the block at (8,9) and keeps (3,9), so the two writes of freshStage
    // are separate history steps.
    edt(EditUndo())
    assertEquals(0, blockAt((8, 9)))
    assertEquals(16, blockAt((3, 9)))
    assertTrue(menuItem("Redo").isEnabled)
    // Redo brings the history back to its end, so Redo is disabled again and Undo enabled.
    edt(EditRedo())
    assertEquals(17, blockAt((8, 9)))
    assertFalse(menuItem("Redo").isEnabled)
    assertTrue(menuItem("Undo").isEnabled)
  }

  @Test def preferencesSetTheTimeLimitAsOneUndoStep(): Unit = {
    freshStage(((3, 9), 16))
    val running = start(EditPreferences(editor))
    val preferences = dialog("Stage preferences")
    // The first two combo boxes get indexes 2 and 30, which the stage reads as Time(2, 30): each
    // index equals the number of minutes or seconds.
    edt(find(preferences, classOf[JComboBox[_]]).zip(Seq(2, 30)).foreach { case (box, index) => box.setSelectedIndex(index) })
    answer("OK")
    running.await()
    edt(())
    assertEquals(Time(2, 30), stage.get.time)
    // A single undo restores no time limit but keeps block 16, so the preferences change is one
    // history step of its own.
    edt(EditUndo())
    assertEquals(Time.none, stage.get.time)
    assertEquals(16, blockAt((3, 9)))
  }

  @Test def saveAsAndSaveWriteTheStageFile(): Unit = {
    freshStage(((3, 9), 16), ((8, 9), 16))
    val target = file("stage.p2s")
    val saveAs = start(FileSaveAs(editor))
    // Save As first asks about an untested stage, then about the missing time limit; answering No
    // to each goes on to the file chooser.
    assertTrue(answer("No").contains("not been tested"))
    assertTrue(answer("No").contains("no time limit"))
    chooseFile(target)
    saveAs.await()
    // The file holds exactly the stage's toString, and saving also sets CurrentFileName to the
    // path and marks the history saved.
    assertEquals(stage.get.toString, Source.fromFile(target).mkString)
    assertEquals(Some(target.getPath), CurrentFileName())
    assertTrue(undoRedoMap.saved)
    // Writing block 17 at (5,9) through an event marks the history unsaved; the plain Save that
    // follows writes to the current file without a chooser.
    edt(editor.publish(EventWriteToBlockMapArea(17, ((5, 9), (5, 9)))))
    edt(())
    assertFalse(undoRedoMap.saved)
    val save = start(FileSave(editor))
    answer("No")
    answer("No")
    save.await()
    // Row 9 is written left to right in hex: 10 is block 16 at (3,9), 11 is block 17 at (5,9), 10
    // is block 16 at (8,9), with 00 for each empty cell between.
    assertTrue(Source.fromFile(target).mkString.contains("10 00 11 00 00 10"))
    // Removing block 17 again makes the stage solvable; once Test has passed, the untested-stage
    // question is gone and the first dialog of this Save is the time-limit one.
    edt(editor.publish(EventWriteToBlockMapArea(0, ((5, 9), (5, 9)))))
    val test = start(FileTest(editor))
    assertTrue(answer("OK").contains("can be solved"))
    test.await()
    val tested = start(FileSave(editor))
    assertTrue(answer("No").contains("no time limit"), "a solvable stage is saved without a warning")
    tested.await()
  }

  @Test def openReadsAStageFileAndRefusesABrokenOne(): Unit = {
    freshStage(((3, 9), 16), ((4, 9), 5))
    val saved = file("open.p2s")
    // Writes a stage with Time(1, 5) directly through Data, then closes the stage with
    // EventStageClose, so FileOpen goes straight to the file chooser.
    edt(new Data(stage.get.blockMap, Time(1, 5)).saveStageData(saved.getPath))
    edt(FileClose.publish(EventStageClose))
    val open = start(FileOpen(editor))
    chooseFile(saved)
    open.await()
    assertEquals(Time(1, 5), stage.get.time)
    assertEquals((16, 5), (blockAt((3, 9)), blockAt((4, 9))))
    val broken = file("broken.p2s")
    // A file that does not hold a full stage is refused with a message, and CurrentFileName keeps
    // the file opened before it.
    java.nio.file.Files.write(broken.toPath, "00 01\n\n".getBytes)
    val openBroken = start(FileOpen(editor))
    chooseFile(broken)
    assertTrue(answer("OK").contains("does not hold a stage"))
    openBroken.await()
    assertEquals(Some(saved.getPath), CurrentFileName())
  }

  @Test def closeAsksThenLeavesNoStage(): Unit = {
    freshStage(((3, 9), 16))
    val running = start(FileClose(editor))
    // No discards the change; afterwards there is no stage and the Close item is disabled.
    answer("No")
    running.await()
    assertEquals(None, stage)
    assertFalse(menuItem("Close").isEnabled)
  }

  @Test def testReportsResolvableAndMarksTheHistory(): Unit = {
    freshStage(((3, 9), 16), ((8, 9), 16))
    // Two blocks 16 on row 9 can be brought together, so Test finds a solution, marks the history
    // validated and resolvable and disables its own menu item.
    val running = start(FileTest(editor))
    assertTrue(answer("OK").contains("can be solved"))
    running.await()
    assertTrue(undoRedoMap.validated && undoRedoMap.resolvable)
    assertFalse(menuItem("Test").isEnabled)
    // Ids 16 and 17 never match each other, so this stage is validated but not resolvable.
    freshStage(((3, 9), 16), ((8, 9), 17))
    val unsolvable = start(FileTest(editor))
    assertTrue(answer("OK").contains("No solution"))
    unsolvable.await()
    assertTrue(undoRedoMap.validated && !undoRedoMap.resolvable)
  }

  @Test def playWinsRestartsRunsOutOfTimeAndQuits(): Unit = {
    // Dragging the block at (3,9) one cell right puts it next to the block at (5,9); the matching
    // pair vanishes and the game reaches WellDone.
    freshStage(((3, 9), 16), ((5, 9), 16))
    // Clearing the skip flag makes the welcome message appear; answering it sets the flag again.
    LevelEditor.settings().skipTestPlayWelcomeMessage = false
    val game = LevelEditor.mainWindow.gamePanel
    var events = Seq[scala.swing.event.Event]()
    // Collects every event Game publishes; the listener is deafened right after the start, so only
    // the start event is counted.
    val listener = new scala.swing.Reactor { listenTo(Game); reactions += { case e => events :+= e } }
    val play = start(TestPlay(false))
    assertTrue(answer("No").contains("no time limit"))
    assertTrue(answer("OK").contains("Click to start"))
    play.await()
    assertTrue(LevelEditor.settings().skipTestPlayWelcomeMessage)
    assertEquals(Some(GetReady), Game.phase)
    assertEquals(Seq(EventGameStarted), events)
    listener.deafTo(Game)
    assertFalse(Window.isVisible)
    // A click anywhere on the game panel moves the game from GetReady to InProgress.
    mouse(game.peer, MOUSE_RELEASED, 100, 100)
    assertEquals(Some(InProgress), Game.phase)
    val ((x1, y1), (x2, y2)) = (cellPixel((3, 9)), cellPixel((4, 9)))
    mouse(game.peer, MOUSE_PRESSED, x1, y1)
    mouse(game.peer, MOUSE_DRAGGED, x2, y2)
    waitFor("well done")(Game.phase.contains(WellDone))
    // A one-second limit applied through StagePreferences before the restart makes the second
    // round end in TimeLimit.
    edt { StagePreferences.time = Time(0, 1); StagePreferences.publish(EventTimerSelectionApplied) }
    edt(GameRestart())
    assertEquals(Some(GetReady), Game.phase)
    mouse(game.peer, MOUSE_RELEASED, 100, 100)
    waitFor("time limit")(Game.phase.contains(TimeLimit))
    // Quitting stops the game, shows the selector again, puts the editor back as the window
    // content and leaves the stage as it was before playing.
    edt(GameQuit())
    assertFalse(Game.isRunning)
    assertTrue(Window.isVisible)
    assertTrue(edt(LevelEditor.mainWindow.contents.head eq editor))
    assertEquals(Seq(16, 16), Seq(blockAt((3, 9)), blockAt((5, 9))))
  }

  @Test def personalDetailsAreCheckedAndStored(): Unit = {
    val settings = LevelEditor.settings()
    // The Personal details item is visible only while the licence is approved.
    edt(settings.approveLicence(false))
    assertFalse(menuItem("Personal details...").isVisible)
    edt(settings.approveLicence(true))
    assertTrue(menuItem("Personal details...").isVisible)
    val values = Seq("Handle", "Ann", "Lee", "1 Road", "Norway", "ann@example.com")
    def fill(values: Seq[String]) = edt(find(dialog("Personal details"), classOf[javax.swing.text.JTextComponent])
      .zip(values).foreach { case (field, value) => field.setText(value) })
    val invalid = start(PersonalSettings(editor, settings))
    // Field 1 set to a blank is refused; answering No to the error returns to the same dialog,
    // where the fields are filled again and saved.
    fill(values.updated(1, " "))
    answer("Save")
    assertTrue(answer("No").contains("missing or invalid"))
    fill(values)
    answer("Save")
    invalid.await()
    // The stored values come back in field order, and the reopened dialog shows the first one in
    // its first text field.
    assertEquals(values, settings.personalDetails.get.serialised)
    val reopened = start(PersonalSettings(editor, settings))
    assertEquals(values.head, edt(find(dialog("Personal details"), classOf[JTextField]).head.getText))
    answer("Close")
    reopened.await()
  }

  @Test def submitEndsInItsMessageOrSendsTheEntry(): Unit = {
    val settings = LevelEditor.settings()
    val today = java.time.LocalDate.now
    freshStage(((3, 9), 16), ((8, 9), 16))
    def submit() = start(FileSubmit(editor, settings))
    // A compo already closed, one not yet started and an unreachable server each end the submit in
    // a single OK message naming the case.
    for ((state, message) <- Seq(
      (Some(compo.Compo(1, "Old", today.minusDays(20), today.minusDays(10))), "closed on"),
      (Some(compo.Compo(1, "Next", today.plusDays(5), today.plusDays(9))), "starts on"),
      (None, "could not be reached"))) {
      compoServer(state)
      val running = submit()
      assertTrue(answer("OK").contains(message))
      running.await()
    }
    compoServer(Some(runningCompo()))
    // With no licence and no details, two questions answered No come first, then the licence;
    // declining ends the submit and leaves the licence unapproved.
    edt { settings.approveLicence(false); settings.personalDetails = None }
    val declined = submit()
    answer("No")
    answer("No")
    answer("I decline")
    assertTrue(answer("OK").contains("once the licence agreement is accepted"))
    declined.await()
    assertFalse(settings.hasApprovedLicence)
    // Agreeing leads to the personal details dialog, then to a confirmation showing the entered
    // email, then to the entry dialog.
    val accepted = submit()
    answer("No")
    answer("No")
    answer("I agree")
    edt(find(dialog("Personal details"), classOf[javax.swing.text.JTextComponent])
      .zip(Seq("Handle", "Ann", "Lee", "1 Road", "Norway", "ann@example.com")).foreach { case (field, value) => field.setText(value) })
    answer("Save")
    assertTrue(answer("Yes").contains("ann@example.com"))
    edt(find(dialog("Submit entry"), classOf[javax.swing.JTextArea]).head.setText("Made in a test"))
    answer("Submit")
    assertTrue(answer("OK").contains("accepted as entry #"))
    accepted.await()
    // The most recently modified folder under entries holds level.txt with the stage text and a
    // preview.png 320 pixels wide.
    val entry = entries.listFiles.maxBy(_.lastModified)
    assertEquals(stage.get.toString, Source.fromFile(new File(entry, "level.txt")).mkString)
    assertEquals(320, javax.imageio.ImageIO.read(new File(entry, "preview.png")).getWidth)
    // Details now exist, so after the two No answers one Yes confirms them and the entry dialog
    // opens directly.
    val rejected = submit()
    answer("No")
    answer("No")
    answer("Yes")
    dialog("Submit entry")
    // Switching the server to compo 2 before Submit makes the entry, still for compo 1, come back
    // rejected with the server's message.
    compoServer(Some(runningCompo(id = 2)))
    answer("Submit")
    val rejection = answer("OK")
    assertTrue(rejection.contains("rejected") && rejection.contains("Unknown compo: 1"), rejection)
    rejected.await()
  }

  @Test def switchLanguageRebuildsTheWindowsKeepingTheStage(): Unit = {
    freshStage(((3, 9), 16))
    val data = stage.get
    // The finally switches back to English even when an assertion fails, since the other tests
    // find menu items by their English text.
    try {
      edt(Translation.switchLanguage("de"))
      assertEquals("Datei", edt(LevelEditor.mainWindow.peer.getJMenuBar.getMenu(0).getText))
      assertTrue(edt(Window.isVisible && java.awt.Window.getWindows.exists(w => w.isShowing && w.isInstanceOf[javax.swing.JFrame] && w.asInstanceOf[javax.swing.JFrame].getTitle == "Blöcke")))
      // The switch rebuilds the windows but keeps the same Data instance, and edits made
      // afterwards still reach it.
      assertSame(data, stage.get)
      edt(editor.publish(EventWriteToBlockMapArea(16, ((8, 9), (8, 9)))))
      assertEquals(16, blockAt((8, 9)))
    } finally edt(Translation.switchLanguage("en"))
    assertEquals("File", edt(LevelEditor.mainWindow.peer.getJMenuBar.getMenu(0).getText))
  }

  @Test def helpShowsUserGuideChangeLogAndAbout(): Unit = {
    // Each help action opens a dialog with a known title whose text must contain a known fragment;
    // for About it is the current version.
    for ((open, title, content) <- Seq[(() => Unit, String, String)](
      (() => HelpUserGuide(editor), "User guide", "Drawing a stage"),
      (() => HelpChangeLog(editor), "Change log", "1.0.0"),
      (() => HelpAbout(editor), "About", ReleaseDate.version))) {
      val running = start(open())
      val shown = text(dialog(title))
      assertTrue(shown.contains(content), shown)
      answer("Close")
      running.await()
    }
  }

  @Test def exitAsksThenEndsTheProgram(): Unit = {
    freshStage(((3, 9), 16))
    // closed records EventAppClose from FileExit; LevelEditor stops listening first so only this
    // listener handles the event, and the finally restores both listeners.
    var closed = false
    val listener = new scala.swing.Reactor {
      listenTo(FileExit)
      reactions += { case EventAppClose => closed = true }
    }
    edt(LevelEditor.deafTo(FileExit))
    try {
      val cancelled = start(FileExit())
      // Cancel stops the exit; No, leaving the change unsaved, lets FileExit publish
      // EventAppClose.
      answer("Cancel")
      cancelled.await()
      assertFalse(closed)
      val exit = start(FileExit())
      answer("No")
      exit.await()
      assertTrue(closed)
    } finally edt { LevelEditor.listenTo(FileExit); listener.deafTo(FileExit) }
  }
}
