package org.c64.attitude.Pieces2.Boot

import scala.concurrent.ExecutionContext.Implicits.global
import scala.concurrent.Future
import scala.util.{Success, Failure}
import scala.swing.Swing

import org.json4s._
import org.json4s.native.JsonMethods._

import org.apache.hc.client5.http.fluent.Request
import org.c64.attitude.Pieces2.LevelEditor
import org.c64.attitude.Pieces2.Properties.Config
import org.c64.attitude.Pieces2.ReleaseDate
import org.c64.attitude.Pieces2.Util.{VersionComparator, Network}

object SplashScreen {

  /**
   * Entry point for the Pieces Level Editor application. This method initializes and starts the application.
   *
   * @param args Command line arguments passed to the application.
   */
  def main(args: Array[String]): Unit = {
    // runs the rest of your initialization code on the Event Dispatch Thread
    Swing.onEDT {
      // Display the splash screen
      val splashFrame = new SplashFrame()

      // Perform version comparison work off the EDT
      val versionComparison: Future[Option[(String, String, Boolean)]] = Future {
        // Check if version check should be skipped
        if (LevelEditor.settings().skipVersionCheck) {
          // None leaves the frame without version data, so no upgrade dialog is shown.
          None
        } else {
          // Get versions
          val clientVersion = ReleaseDate.version
          // The client version is sent as a query parameter.
          val fullUrl = Config.url + "/version.php?v=" + clientVersion

          // Make HTTP request
          val response = Request.get(fullUrl)
            .responseTimeout(Network.shortTimeout)
            .execute()
            .returnContent()
            .asString()

          // Parse server version
          val serverVersion: String = (parse(response) \ "version") match {
            case JString(version) => version
            // A missing or non-string "version" falls back to the client's own version.
            case _ => clientVersion
          }

          // Compare versions
          val needsUpgrade = VersionComparator.isClientOutdated(clientVersion, serverVersion)
          Some((serverVersion, clientVersion, needsUpgrade))
        }
      }

      // Handle completion
      versionComparison.onComplete {
        case Success(Some(data)) =>
          finalizeSplashDisplay(splashFrame, Some(data))
        case Success(None) =>
          finalizeSplashDisplay(splashFrame, None)
        // Network, timeout and parse errors count as a skipped check, so the splash still
        // finishes.
        case Failure(_) =>
          finalizeSplashDisplay(splashFrame, None)
      }
    }
  }

  /**
   * Updates splash frame with version data and triggers animation
   *
   * @param splashFrame The splash frame instance
   * @param versionComparison Optional version comparison data
   */
  private def finalizeSplashDisplay(
    splashFrame: SplashFrame,
    versionComparison: Option[(String, String, Boolean)]
  ): Unit = {
    // Set version info if available
    versionComparison match {
      case Some((serverVersion, clientVersion, needsUpgrade)) =>
        // Both versions are set before needsUpgrade, because done() reads needsUpgrade and then
        // calls get on both.
        splashFrame.serverVersion = Some(serverVersion)
        splashFrame.clientVersion = Some(clientVersion)
        splashFrame.needsUpgrade = Some(needsUpgrade)
      case None =>
        // Skip version check
    }

    // Complete the progress animation
    splashFrame.currentValue = 100
    // Runs on the future's callback thread, not the EDT. Setting 100 releases the bar from its
    // hold at 98, and done() still waits for the 1200 ms minimum.
    splashFrame.nextProgressAnimStep()
  }
}
