package org.c64.attitude.Pieces2.Language

import java.io.StringReader
import java.util.{Locale, Properties}
import javax.swing.JComponent

import org.c64.attitude.Pieces2.Action.EventAppRestart
import org.c64.attitude.Pieces2.LevelEditor
import org.c64.attitude.Pieces2.Util.IO

import scala.swing.Publisher

/**
 * The texts of one language, read from /translations/<language>.properties.
 */
class Translation(language: String) {

  private val texts = new Properties()
  texts.load(new StringReader(IO.getResourceFile(s"/translations/$language.properties")))

  /**
   * Throws NoSuchElementException for a key the language does not hold.
   */
  def lookupTranslation(key: String): String =
    Option(texts.getProperty(key)).getOrElse(throw new NoSuchElementException(s"No $language text for $key"))
}

object Translation extends Publisher {

  /** Language codes; each language names itself under MENUBAR_SETTINGS_SWITCH_LANGUAGE_<CODE>. */
  val languages: List[String] = List("en", "de")

  private val translations = languages.map(language => language -> new Translation(language)).toMap

  def currentLanguage: String = LevelEditor.settings().language

  /** Swing's own texts, such as the buttons of the message dialogs, follow the language. */
  private def useLocale(language: String): Unit = JComponent.setDefaultLocale(Locale.forLanguageTag(language))

  useLocale(currentLanguage)

  def apply(language: Symbol): Translation = translations(language.name)

  def apply(key: String): String = apply(Symbol(currentLanguage)).lookupTranslation(key)

  /**
   * Fills each {name} placeholder of the text with its value.
   */
  def apply(key: String, values: Map[String, String]): String =
    values.foldLeft(apply(key)) { case (text, (name, value)) => text.replace(s"{$name}", value) }

  /**
   * Stores the language, then asks for the user interface to be built again in it.
   */
  def switchLanguage(language: String): Unit = {
    LevelEditor.settings().language = language
    useLocale(language)
    publish(EventAppRestart)
  }

  /** A text resource of the current language, such as the user guide. */
  def fromFile(name: String): String = IO.getResourceFile(s"/translations/$currentLanguage/$name.md")
}
