/*
 * Checks the translation tables: placeholders are filled from a map and unknown map entries are
 * ignored, every key used as an upper-case string literal in the main sources exists in every
 * language, and each language has its own user guide. Because the guide test switches languages,
 * it restores both the language and the settings file afterwards.
 */
package org.c64.attitude.Pieces2.Language

import java.io.File
import java.nio.file.Files

import scala.io.Source
import scala.util.Try

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions._
import org.c64.attitude.Pieces2.Properties.{PersonalData, Settings}

class TranslationTest {

  /**
   * Upper-case literals that are status values or other names, not translation keys; they are
   * removed from the scan.
   */
  private val notKeys = Set("RUNNING", "NOT_STARTED", "CLOSED", "ERROR", "SNAPSHOT", "PIECES2_ENV")

  /** The string literals of the main code that look like translation keys. */
  private def keysInCode: Set[String] = {
    def files(dir: File): Seq[File] =
      dir.listFiles.toSeq.flatMap(f => if (f.isDirectory) files(f) else Seq(f).filter(_.getName.endsWith(".scala")))
    // Matches a quoted string of at least four characters that starts with a capital and holds
    // only capitals, digits and underscores, such as "VERSION_CHECK_DETAILS".
    val literal = "\"([A-Z][A-Z0-9_]{3,})\"".r
    // The relative path resolves only when the tests run from the project root.
    files(new File("src/main/scala")).flatMap { f =>
      val source = Source.fromFile(f, "UTF-8")
      try literal.findAllMatchIn(source.mkString).map(_.group(1)).toList finally source.close()
    }.toSet -- notKeys
  }

  @Test def placeholdersAreFilled(): Unit = {
    val text = Translation("VERSION_CHECK_DETAILS",
      Map("serverVersion" -> "9.8.7", "clientVersion" -> "1.2.3", "programName" -> "Editor", "unused" -> "zzz"))
    for (value <- Seq("9.8.7", "1.2.3", "Editor")) assertTrue(text.contains(value), text)
    assertFalse(text.contains("{") || text.contains("zzz"), text)
  }

  @Test def everyKeyOfTheCodeExistsInEveryLanguage(): Unit = {
    // Adds keys built at run time, which the literal scan cannot see: the PersonalData labels and
    // one language-switch key per language.
    val keys = keysInCode ++ PersonalData.labelIndexes.keys ++
      Translation.languages.map(l => s"MENUBAR_SETTINGS_SWITCH_LANGUAGE_${l.toUpperCase}")
    // A floor of 100 keys catches a scan that silently finds nothing, for example when run from
    // another working folder.
    assertTrue(keys.size > 100, s"the scan found only ${keys.size} keys")
    assertTrue(Translation.languages.contains("en") && Translation.languages.size > 1)
    // Every language-key pair whose lookup throws is collected, so a single run lists all gaps at
    // once.
    val missing = for (lang <- Translation.languages; key <- keys.toSeq.sorted
                       if Try(Translation(Symbol(lang)).lookupTranslation(key)).isFailure) yield s"$lang:$key"
    assertEquals(Nil, missing)
    assertEquals("English", Translation(Symbol("en")).lookupTranslation("MENUBAR_SETTINGS_SWITCH_LANGUAGE_EN"))
  }

  @Test def eachLanguageHasItsUserGuide(): Unit = {
    val file = Settings.file.toPath
    val before = if (Files.exists(file)) Some(Files.readAllBytes(file)) else None
    val original = Translation.currentLanguage
    try {
      val guides = for (lang <- Translation.languages) yield {
        Translation.switchLanguage(lang)
        assertEquals(lang, Translation.currentLanguage)
        Translation.fromFile("user-guide")
      }
      assertTrue(guides.forall(_.trim.nonEmpty))
      assertEquals(guides.size, guides.distinct.size, "each language its own guide")
    } finally {
      Translation.switchLanguage(original)
      before match {
        case Some(bytes) => Files.write(file, bytes)
        case None        => Files.deleteIfExists(file)
      }
    }
  }
}
