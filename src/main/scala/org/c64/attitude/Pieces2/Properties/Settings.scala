/*
 * Holds the user's settings parsed from a JSON file and writes them all back after every setter
 * call. A field that is missing or of the wrong type takes its default, and personal details that
 * fail to parse are dropped. Approving the licence also publishes an event. Settings() reads the
 * file again each time, or starts empty when there is no file.
 */
package org.c64.attitude.Pieces2.Properties

import java.io.File

import org.c64.attitude.Pieces2.Action.LicenceAgreementApproved
import org.c64.attitude.Pieces2.Util.IO
import org.json4s._
import org.json4s.native.JsonMethods._

import scala.swing.Publisher
import scala.util.Try

/**
 * The user's settings, kept as JSON in a file under the user's home and written on each change.
 */
class Settings(json: JValue) extends Publisher {

  private implicit val formats: Formats = DefaultFormats

  private var storedLanguage: Option[String] = (json \ "language").extractOpt[String]

  private var licenceApproved: Boolean = (json \ "licence_approved").extractOrElse[Boolean](false)

  /**
   * Only a JSON object is tried; anything else, or a PersonalData build that throws, gives None.
   */
  private var storedPersonalDetails: Option[PersonalData] = json \ "personal_details" match {
    case details: JObject => Try(PersonalData(details)).toOption
    case _                => None
  }

  private var skipWelcomeMessage: Boolean = (json \ "skip_test_play_welcome_message").extractOrElse[Boolean](false)

  /** Set by hand in the settings file only. */
  val skipVersionCheck: Boolean = (json \ "skip_version_check").extractOrElse[Boolean](false)

  def language: String = storedLanguage.getOrElse("en")

  def language_=(language: String): Unit = {
    storedLanguage = Some(language)
    store()
  }

  def skipTestPlayWelcomeMessage: Boolean = skipWelcomeMessage

  def skipTestPlayWelcomeMessage_=(skip: Boolean): Unit = {
    skipWelcomeMessage = skip
    store()
  }

  def hasApprovedLicence: Boolean = licenceApproved

  def approveLicence(approved: Boolean): Unit = {
    licenceApproved = approved
    store()
    publish(LicenceAgreementApproved)
  }

  def personalDetails: Option[PersonalData] = storedPersonalDetails

  def personalDetails_=(details: Option[PersonalData]): Unit = {
    storedPersonalDetails = details
    store()
  }

  /**
   * language is written only once it has been set, so hasLanguageSet stays false until then;
   * personal details are likewise written only when present.
   */
  private def toJson: JValue = JObject(
    storedLanguage.map(language => JField("language", JString(language))).toList ++ List(
      JField("licence_approved", JBool(licenceApproved)),
      JField("skip_test_play_welcome_message", JBool(skipWelcomeMessage)),
      JField("skip_version_check", JBool(skipVersionCheck))
    ) ++ storedPersonalDetails.map(details => JField("personal_details", details.toJson)).toList
  )

  /**
   * The folder is created first so that the first write also works on a fresh home directory.
   */
  private def store(): Unit = {
    Settings.file.getParentFile.mkdirs()
    IO.writeFile(Settings.file.getPath, pretty(render(toJson)))
  }
}

object Settings {

  /** ~/.pieces2-level-editor/settings.json */
  def file = new File(System.getProperty("user.home"), ".pieces2-level-editor/settings.json")

  private def read(): JValue =
    if (file.exists) parse(new String(IO.readFile(file.getPath))) else JObject()

  def apply(): Settings = new Settings(read())

  /**
   * Reads the file again rather than the loaded settings; true once a language was stored.
   */
  def hasLanguageSet(): Boolean = (read() \ "language") != JNothing
}
