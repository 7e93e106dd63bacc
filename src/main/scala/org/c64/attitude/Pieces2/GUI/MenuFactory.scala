/*
 * Builds the Swing menus for the editor and game windows. Each build method returns a Menu or a
 * MenuItem that is wired to an action object. Items whose availability depends on state subscribe
 * to a publisher and recompute their enabled or visible flag when that publisher fires. Most
 * editor items react to EventRecomputeEditUndoRedo from MainWindow and query predicates over
 * undoRedoMap and MainWindow.stage. Game items follow Game's start and stop events, and the
 * personal-details item follows the settings licence event.
 */
package org.c64.attitude.Pieces2.GUI

import javax.swing.KeyStroke
import org.c64.attitude.Pieces2.Action._
import org.c64.attitude.Pieces2.Language.Translation
import org.c64.attitude.Pieces2.Language.Translation._
import org.c64.attitude.Pieces2.LevelEditor._
import org.c64.attitude.Pieces2.Simulator.{Game, GetReady}
import org.c64.attitude.Pieces2.Stage.UndoRedoMap
import org.c64.attitude.Pieces2.Util.CurrentFileName

import scala.swing._

object MenuFactory {

  /**
   * Assembles the File menu in display order, with separators grouping the editing items, play and
   * test, submission, and exit.
   */
  def buildFileMenu(panel: Panel): Menu = {
    new Menu(Translation("MENUBAR_FILE")) {
      contents += buildFileNewMenuItem(panel)
      contents += buildFileOpenMenuItem(panel)
      contents += buildFileSaveMenuItem(panel)
      contents += buildFileSaveAsMenuItem(panel)
      contents += buildFileCloseMenuItem(panel)
      contents += new Separator()
      contents += buildFilePlayMenuItem(panel)
      contents += buildFileTestMenuItem(panel)
      contents += new Separator()
      contents += buildFileSubmitMenuItem(panel)
      contents += new Separator()
      contents += buildFileExitMenuItem(panel)
    }
  }

  def buildFileNewMenuItem(panel: Panel): MenuItem = {
    new MenuItem(new Action(Translation("MENUBAR_FILE_NEW")) {
      accelerator = Some(KeyStroke.getKeyStroke("ctrl N"))
      def apply(): Unit = FileNew(panel)
    }) {
      // The build-time rule and the recompute rule differ. At build time New needs non-blank data.
      // On recompute it is also enabled when no stage is loaded, so an empty MainWindow.stage
      // enables it even if the map is blank.
      enabled = ! isCurrentStageDataBlank
      listenTo(MainWindow)
      reactions += {
        case EventRecomputeEditUndoRedo =>
          this.peer.setEnabled(! isCurrentStageDataBlank || ! hasCurrentStageData)
          this.repaint()
      }
    }
  }

  def buildFileOpenMenuItem(panel: Panel): MenuItem = {
    new MenuItem(new Action(Translation("MENUBAR_FILE_OPEN")) {
      accelerator = Some(KeyStroke.getKeyStroke("ctrl O"))
      def apply(): Unit = FileOpen(panel)
    })
  }

  // A missing undo/redo map counts as a blank stage
  def isCurrentStageDataBlank: Boolean = undoRedoMap == null || undoRedoMap.blank

  def buildFileSaveMenuItem(panel: Panel): MenuItem = {
    new MenuItem(new Action(Translation("MENUBAR_FILE_SAVE")) {
      accelerator = Some(KeyStroke.getKeyStroke("ctrl S"))
      def apply(): Unit = FileSave(panel)
    }) {
      // Listens to two publishers because the saved state changes when the file name changes and
      // also when edits are made or undone. Both events apply the same rule.
      listenTo(CurrentFileName, MainWindow)
      reactions += {
        case _: EventCurrentFileNameUpdated =>
          peer.setEnabled(! isCurrentStageSaved)
          repaint()
        case EventRecomputeEditUndoRedo =>
          peer.setEnabled(! isCurrentStageSaved)
          repaint()
      }
    }
  }

  /**
   * Counts as saved, which disables Save, when there is no current file name, the map reports
   * saved, or the data is blank. For example, a named file with unsaved, non-blank edits gives
   * false and enables Save.
   */
  def isCurrentStageSaved: Boolean = CurrentFileName().isEmpty || undoRedoMap.saved || isCurrentStageDataBlank

  def buildFileSaveAsMenuItem(panel: Panel): MenuItem = {
    new MenuItem(new Action(Translation("MENUBAR_FILE_SAVE_AS")) {
      accelerator = Some(KeyStroke.getKeyStroke("ctrl A"))
      def apply(): Unit = FileSaveAs(panel)
    }) {
      listenTo(MainWindow)
      reactions += {
        case EventRecomputeEditUndoRedo =>
          // Save As only needs non-blank data, not a file name, so it stays available for stages
          // that have never been written to disk.
          peer.setEnabled(! isCurrentStageDataBlank)
          repaint()
      }
    }
  }

  /**
   * True whenever the main window holds a stage, whatever that stage contains.
   */
  def hasCurrentStageData: Boolean = MainWindow.stage.nonEmpty

  def buildFileCloseMenuItem(panel: Panel): MenuItem = {
    new MenuItem(new Action(Translation("MENUBAR_FILE_CLOSE")) {
      accelerator = Some(KeyStroke.getKeyStroke("ctrl W"))
      def apply(): Unit = FileClose(panel)
    }) {
      listenTo(MainWindow)
      reactions += {
        case EventRecomputeEditUndoRedo =>
          peer.setEnabled(hasCurrentStageData)
          repaint()
      }
    }
  }

  def buildFilePlayMenuItem(panel: Panel): MenuItem = {
    new MenuItem(new Action(Translation("MENUBAR_FILE_PLAY")) {
      accelerator = Some(KeyStroke.getKeyStroke("ctrl T"))
      def apply(): Unit = TestPlay(false)
    }) {
      listenTo(MainWindow)
      reactions += {
        case EventRecomputeEditUndoRedo =>
          // Play uses the same rule as Submit: a non-null map and at least one moveable block.
          peer.setEnabled(isCurrentStageDataPlayable)
          repaint()
      }
    }
  }

  /**
   * Reads the stage held by MainWindow rather than the map. A missing stage gives false.
   */
  private def containsAtLeastOneMoveableBlock: Boolean = {
    MainWindow.stage match {
      case Some(data) => data.blockMap.moveableBlocks.nonEmpty
      case None => false
    }
  }

  def isCurrentStageDataPlayable: Boolean = undoRedoMap != null && containsAtLeastOneMoveableBlock

  def buildFileTestMenuItem(panel: Panel): MenuItem = {
    new MenuItem(new Action(Translation("MENUBAR_FILE_TEST")) {
      accelerator = Some(KeyStroke.getKeyStroke("ctrl V"))
      def apply(): Unit = FileTest(panel)
    }) {
      listenTo(MainWindow)
      reactions += {
        case EventRecomputeEditUndoRedo =>
          peer.setEnabled(isCurrentStageDataTestable)
          repaint()
      }
    }
  }

  /**
   * Enabled only when the map is non-null and its data is neither blank nor already validated. The
   * leading null test short-circuits, so validated is never read on a null map. Once the map
   * reports validated, Test greys out until that flag clears.
   */
  def isCurrentStageDataTestable: Boolean = undoRedoMap != null && (! isCurrentStageDataBlank && ! isCurrentDataAlreadyTested)

  private def isCurrentDataAlreadyTested: Boolean = undoRedoMap.validated

  def buildFileSubmitMenuItem(panel: Panel): MenuItem = {
    // Built with the Action companion's block form, which sets no accelerator, so Submit has no
    // keyboard shortcut. The block runs on each activation and passes the current settings.
    new MenuItem(Action(Translation("MENUBAR_FILE_SUBMIT")) {
      FileSubmit(panel, settings)
    }) {
      listenTo(MainWindow)
      reactions += {
        case EventRecomputeEditUndoRedo =>
          peer.setEnabled(isCurrentStageDataSubmittable)
          repaint()
      }
    }
  }

  def isCurrentStageDataSubmittable: Boolean = undoRedoMap != null && containsAtLeastOneMoveableBlock

  def buildFileExitMenuItem(panel: Panel): MenuItem = {
    new MenuItem(new Action(Translation("MENUBAR_FILE_EXIT")) {
      accelerator = Some(KeyStroke.getKeyStroke("ctrl Q"))
      def apply(): Unit = FileExit()
    })
  }

  // Edit menu

  def buildEditMenu(panel: Panel): Menu = {
    new Menu(Translation("MENUBAR_EDIT")) {
      contents += buildEditUndoMenuItem
      contents += buildEditRedoMenuItem
      contents += new Separator()
      contents += buildEditPreferencesItem(panel)
    }
  }

  /**
   * Applies validate only to a non-null value and otherwise returns the caller's default, so
   * callers state their null handling in one place.
   */
  private def enabledOnNullable[T](nullable: T, validate: T => Boolean, default: Boolean): Boolean = {
    if (nullable != null) validate(nullable) else default
  }

  /**
   * A null map gives false, so Undo and Redo are disabled until a map exists.
   */
  def enabledUndoRedoMap(validate: UndoRedoMap => Boolean): Boolean = enabledOnNullable(undoRedoMap, validate, default = false)

  def buildEditUndoMenuItem: MenuItem = {
    new MenuItem(new Action(Translation("MENUBAR_EDIT_UNDO")) {
      accelerator = Some(KeyStroke.getKeyStroke("ctrl Z"))
      def apply(): Unit = EditUndo()
    }) {
      // The map may still be null when the menu is built or recomputed, so each state goes through
      // the null-guarded check and is false then.
      enabled = enabledUndoRedoMap(_.mayUndo)
      listenTo(MainWindow)
      reactions += {
        case EventRecomputeEditUndoRedo =>
          peer.setEnabled(enabledUndoRedoMap(_.mayUndo))
          repaint()
      }
    }
  }

  def buildEditPreferencesItem(panel: Panel): MenuItem = {
    // Enabled whenever a stage exists, regardless of the undo/redo map.
    new MenuItem(Action(Translation("MENUBAR_EDIT_PREFERENCES")) {
      EditPreferences(panel)
    }) {
      listenTo(MainWindow)
      reactions += {
        case EventRecomputeEditUndoRedo =>
          peer.setEnabled(hasCurrentStageData)
          repaint()
      }
    }
  }

  def buildEditRedoMenuItem: MenuItem = {
    new MenuItem(new Action(Translation("MENUBAR_EDIT_REDO")) {
      accelerator = Some(KeyStroke.getKeyStroke("ctrl shift Z"))
      def apply(): Unit = EditRedo()
    }) {
      // Redo mirrors Undo using mayRedo. Both listen for the same event, so a single recompute
      // refreshes the pair.
      enabled = enabledUndoRedoMap(_.mayRedo)
      listenTo(MainWindow)
      reactions += {
        case EventRecomputeEditUndoRedo =>
          peer.setEnabled(enabledUndoRedoMap(_.mayRedo))
          repaint()
      }
    }
  }

  // View menu

  def buildViewMenu: Menu = {
    new Menu(Translation("MENUBAR_VIEW")) {
      contents += buildViewPiecesMenuItem
    }
  }

  def buildViewPiecesMenuItem: MenuItem = {
    new MenuItem(new Action(Translation("MENUBAR_VIEW_SELECTOR")) {
      accelerator = Some(KeyStroke.getKeyStroke("ctrl P"))
      def apply(): Unit = ViewSelector()
    })
  }

  // Settings menu

  def buildSettingsMenu(panel: Panel): Menu = {
    new Menu(Translation("MENUBAR_SETTINGS")) {
      contents += buildSwitchLanguageMenu
      contents += buildPersonalDetailsMenuItem(panel)
    }
  }

  def buildSwitchLanguageMenu: Menu = {
    new Menu(Translation("MENUBAR_SETTINGS_SWITCH_LANGUAGE")) {
      // Items are ordered by their translated display names, not by code, using case-sensitive
      // string comparison. The order can therefore differ between interface languages.
      languagesWithNames.sortWith( _._2 < _._2 ).foreach {
        contents += buildLanguageSwitcher(_)
      }
    }
  }

  /**
   * Pairs each language code with its display name and keeps the order of languages.
   */
  def languagesWithNames: List[(String, String)] = languages.map( language => (language, languageName(language)))

  /**
   * Builds the translation key from the upper-cased code. For example, "fr" looks up
   * MENUBAR_SETTINGS_SWITCH_LANGUAGE_FR.
   */
  private def languageName(language: String): String = Translation(s"MENUBAR_SETTINGS_SWITCH_LANGUAGE_${language.toUpperCase}")

  def buildLanguageSwitcher(language: (String, String)): MenuItem = {
    language match {
      case (langCode, name) =>
        new MenuItem(new Action(name) {
          // The entry for the current language is disabled. This is set once when the item is
          // built, and no listener updates it afterwards.
          enabled = currentLanguage != langCode
          def apply(): Unit = switchLanguage(langCode)
        })
    }
  }

  def buildPersonalDetailsMenuItem(panel: Panel): MenuItem = {
    new MenuItem(Action(Translation("MENUBAR_PERSONAL_DETAILS")) {
      PersonalSettings(panel, settings)
    }) {
      // Hidden until the licence is approved. The reaction rechecks the flag instead of treating
      // the event alone as approval.
      visible = settings.hasApprovedLicence
      listenTo(settings)
      reactions += {
        case LicenceAgreementApproved =>
          peer.setVisible(settings.hasApprovedLicence)
          repaint()
      }
    }
  }

  // Help menu

  def buildHelpMenu(panel: Panel): Menu = {
    new Menu(Translation("MENUBAR_HELP")) {
      contents += buildUserGuideMenuItem(panel)
      contents += new Separator()
      contents += buildChangeLogMenuItem(panel)
      contents += buildAboutMenuItem(panel)
    }
  }

  def buildUserGuideMenuItem(panel: Panel): MenuItem = {
    new MenuItem(new Action(Translation("MENUBAR_HELP_USER_GUIDE")) {
      accelerator = Some(KeyStroke.getKeyStroke("ctrl H"))
      def apply(): Unit = HelpUserGuide(panel)
    })
  }

  def buildChangeLogMenuItem(panel: Panel): MenuItem = {
    // Change Log and About use the block form of Action, so neither has a shortcut.
    new MenuItem(Action(Translation("MENUBAR_HELP_CHANGE_LOG")) {
      HelpChangeLog(panel)
    })
  }

  def buildAboutMenuItem(panel: Panel): MenuItem = {
    new MenuItem(Action(Translation("MENUBAR_HELP_ABOUT")) {
      HelpAbout(panel)
    })
  }

  // Game menu

  def buildGameMenu(panel: Panel): Menu = {
    new Menu(Translation("MENUBAR_GAME")) {
      contents += buildGameRestartMenuItem(panel)
      contents += buildGameExitMenuItem(panel)
    }
  }

  def buildGameRestartMenuItem(panel: Panel): MenuItem = {
    new MenuItem(new Action(Translation("MENUBAR_GAME_RESTART")) {
      accelerator = Some(KeyStroke.getKeyStroke("ctrl R"))
      def apply(): Unit = GameRestart()
    }) {
      enabled = hasGameStarted
      listenTo(Game)
      reactions += {
        // Both the start and the stop event recompute the state from Game.phase.
        case EventGameStarted | EventGameStopped =>
          peer.setEnabled(hasGameStarted)
          repaint()
      }
    }
  }

  def hasGameStarted: Boolean = {
    Game.phase match {
      // A phase of GetReady, or no phase at all, counts as not started. Every other phase enables
      // Restart.
      case Some(ph) => ! (ph == GetReady)
      case None => false
    }
  }

  def buildGameExitMenuItem(panel: Panel): MenuItem = {
    new MenuItem(new Action(Translation("MENUBAR_GAME_QUIT")) {
      // Uses the same ctrl Q shortcut as File Exit.
      accelerator = Some(KeyStroke.getKeyStroke("ctrl Q"))
      def apply(): Unit = GameQuit()
    })
  }
}
