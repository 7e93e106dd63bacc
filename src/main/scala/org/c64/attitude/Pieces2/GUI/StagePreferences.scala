/*
 * Keeps the chosen time limit in the shared time field and lets a dialog edit it. The dialog
 * starts from the current stage's time, or none without a stage. Each combo box change rewrites
 * time and publishes a change event, OK publishes an applied event, and any other close publishes
 * a closed event. Listeners read StagePreferences.time when they handle these events.
 */
package org.c64.attitude.Pieces2.GUI

import org.c64.attitude.Pieces2.Action.{EventTimerSelectionApplied, EventTimerSelectionChanged, EventTimerSelectionClosed}
import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.Stage.Time

import scala.swing._
import scala.swing.event.SelectionChanged

/**
 * The dialog for the stage's time limit. Listeners read the chosen time from here.
 */
object StagePreferences extends Publisher {

  var time: Time = Time.none

  def apply(panel: Panel): Unit = new StagePreferencesDialog(panel).open()

  private class StagePreferencesDialog(panel: Panel) extends org.c64.attitude.Pieces2.GUI.Dialog(Some(panel)) {

    title = Translation("STAGE_PREFERENCES_HEADLINE")
    // Reset on each opening, so a value left by an earlier closed dialog does not carry over.
    time = MainWindow.stage().map(_.time).getOrElse(Time.none)

    /**
     * Each item equals its index (0 to 99), so setting the index selects that many minutes;
     * seconds work the same way.
     */
    private val minutes = new ComboBox(0 to 99) { selection.index = time.minutes }
    private val seconds = new ComboBox(0 to 59) { selection.index = time.seconds }

    listenTo(minutes.selection, seconds.selection)
    reactions += {
      case SelectionChanged(_) =>
        time = Time(minutes.selection.item, seconds.selection.item)
        StagePreferences.publish(EventTimerSelectionChanged)
    }

    private val applyButton = new Button(Action(Translation("BUTTON_OK")) {
      StagePreferences.publish(EventTimerSelectionApplied)
      destroy()
    })

    /** However the dialog closes, the change becomes one undo step. */
    override def closeOperation(): Unit = StagePreferences.publish(EventTimerSelectionClosed)

    contents = new BoxPanel(Orientation.Vertical) {
      border = Swing.EmptyBorder(10)
      contents += new FlowPanel(FlowPanel.Alignment.Center)(
        new Label(Translation("STAGE_PREFERENCES_TIME_LIMIT") + ":"),
        minutes, new Label(Translation("STAGE_PREFERENCES_MINUTES")),
        seconds, new Label(Translation("STAGE_PREFERENCES_SECONDS")))
      contents += new FlowPanel(FlowPanel.Alignment.Center)(applyButton, closeButton)
    }
    pack()
    setLocationRelativeTo(panel)
  }
}
