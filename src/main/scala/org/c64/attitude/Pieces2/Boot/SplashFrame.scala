package org.c64.attitude.Pieces2.Boot

import javax.swing._
import javax.swing.border.Border

import ij.ImagePlus

import java.awt.{Color, Dimension, Graphics2D}

import scala.swing.{BorderPanel, BoxPanel, MainFrame, Orientation, Panel}

import org.c64.attitude.Pieces2.Action.EventInitialLanguageSelected
import org.c64.attitude.Pieces2.GUI.MessageDialog
import org.c64.attitude.Pieces2.Language.{LanguageSelector, Translation}
import org.c64.attitude.Pieces2.LevelEditor
import org.c64.attitude.Pieces2.Properties.Settings
import org.c64.attitude.Pieces2.Util.IO

import scala.swing.Swing.{ActionListener, EmptyBorder}

class SplashFrame extends MainFrame {
  /**
   * Volatile because done() can run from the Swing timer on the EDT and from the version-check
   * callback thread.
   */
  @volatile
  var appAlreadyStarted = false

  // Version info for upgrade notification - will be set by SplashScreen
  var serverVersion: Option[String] = None
  var clientVersion: Option[String] = None
  var needsUpgrade: Option[Boolean] = None

  // Timer for the progress bar animation
  private val progressTimer = new Timer(100, ActionListener(event => {
    nextProgressAnimStep()
  }))

  def nextProgressAnimStep(): Unit = {
    nextProgressValue()
    repaint()
  }

  private val languageSelector = LanguageSelector()

  reactions += {
    case EventInitialLanguageSelected =>
      LevelEditor.show(true)
  }

  // Lets EventInitialLanguageSelected published by the selector reach the reaction above.
  listenTo(languageSelector)

  private def nextProgressValue(): Unit = {
    val endTime = System.currentTimeMillis()

    // Keeps the splash up at least 1200 ms. done() fires on the tick after the width has clamped
    // to 100.
    if ((currentWidth == 100) && (endTime - startTime > 1200)) {
      done()
    }

    // At exactly 98 the step is zero, so the bar holds there until currentValue is set to 100 from
    // outside. From 100 it grows 101, 102.5, 104.75.
    if (currentValue >= 98) {
      currentValue = currentValue + ((currentValue - 98) / 2)
    } else {
      currentValue = currentValue + 1
    }

    // A value of 50 gives ln(ln 50) / ln(ln 100) * 100 ≈ 1.364 / 1.527 * 100 ≈ 89; 98 gives about
    // 99.7.
    currentWidth = Math.log(Math.log(currentValue)) / totalValue * 100
    if (currentWidth > 100) {
      currentWidth = 100
    }
  }

  /**
    * Called when the loading progress is 100%. Will continue
    * to start up the application.
    */
  private def done(): Unit = {
    // Repeat calls do nothing once start-up has begun.
    if (!appAlreadyStarted) {
      appAlreadyStarted = true

      progressTimer.stop()
      peer.setVisible(false)

      // Show upgrade notification if needed
      needsUpgrade match {
        case Some(showNeedsUpgrade) =>
          if (showNeedsUpgrade) {
            MessageDialog.showMessageDialogWrapped(peer, Translation("VERSION_CHECK_DETAILS", Map(
              "serverVersion" -> serverVersion.get,
              "clientVersion" -> clientVersion.get,
              "programName" -> Translation("APPLICATION_TITLE"))
            ), Translation("VERSION_CHECK_NOTIFICATION"), JOptionPane.INFORMATION_MESSAGE)
          }
        case None =>
        // No version check performed
      }

      // Show language selector if not set, otherwise trigger main app
      if (!Settings.hasLanguageSet())
        languageSelector.show()
      else
        publish(EventInitialLanguageSelected)
    }
  }

  // This is a frame that contains the splash image, a border and a loading progress bar.
  private val startTime = System.currentTimeMillis()

  resizable = false
  // Must run before setVisible below makes the frame displayable.
  peer.setUndecorated(true)

  private val emptyBorder: Border = EmptyBorder(top = 0, left = 0, bottom = 0, right = 0)

  private val imagePlus: ImagePlus = IO.getResourceImagePlus("/images/splash.png")

  private val imagePanel = new Panel {
    preferredSize  = new Dimension(imagePlus.getWidth, imagePlus.getHeight)
    focusable      = false

    // Method to paint the custom panel
    override def paintComponent(g: Graphics2D): Unit = {
      super.paintComponent(g)

      g.drawImage(imagePlus.getImage, 0, 0, null)
    }
  }

  val totalWidth = imagePlus.getWidth()
  val totalHeight = 3

  var currentValue: Double = 0
  var currentWidth: Double = 0
  val totalValue = Math.log(Math.log(100))

  // Panel showing the loading progress bar
  val progressPanel = new Panel {
    background = Color.BLACK
    preferredSize = new Dimension(totalWidth, totalHeight)
    this.focusable      = false

    // Start the progress animation
    progressTimer.start()

    // Method to paint the custom panel
    override def paintComponent(g: Graphics2D): Unit = {
      super.paintComponent(g)

      g.setColor(Color.RED)

      // Draw the progress bar
      g.fillRect(0, 0, (currentWidth * totalWidth / 100).toInt, totalHeight)
    }
  }

  contents = new BoxPanel(Orientation.Vertical) {
    border = emptyBorder

    contents += new BorderPanel {
      border = emptyBorder
      layout(imagePanel) = BorderPanel.Position.Center
    }
    contents += new BorderPanel {
      border = emptyBorder
      layout(progressPanel) = BorderPanel.Position.Center
    }
  }

  peer.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE)

  centerOnScreen()
  peer.setVisible(true)

  /**
   * With DO_NOTHING_ON_CLOSE, close requests in the first 3 seconds are ignored.
   */
  override def closeOperation(): Unit = {
    // Prevent closing for at least 3 seconds
    val endTime = System.currentTimeMillis()
    if (endTime - startTime > 3000)
      super.closeOperation()
  }
}
