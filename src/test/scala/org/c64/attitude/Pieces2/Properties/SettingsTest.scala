/*
 * Checks that Settings writes each value to its file as soon as it is set, so a new Settings()
 * reads it back, and that approving the licence publishes an event. The settings file is deleted
 * before and after each test, so no test sees values left by another.
 */
package org.c64.attitude.Pieces2.Properties

import java.nio.file.Files

import org.junit.jupiter.api.{AfterEach, BeforeEach, Test}
import org.junit.jupiter.api.Assertions._
import org.c64.attitude.Pieces2.Action.LicenceAgreementApproved

class SettingsTest {

  @BeforeEach @AfterEach def deleteSettingsFile(): Unit = Files.deleteIfExists(Settings.file.toPath)

  @Test def valuesAreStoredAndReadBack(): Unit = {
    val settings = Settings()
    var approvals = 0
    // Counts the LicenceAgreementApproved events published by this settings instance.
    new scala.swing.Reactor {
      listenTo(settings)
      reactions += { case LicenceAgreementApproved => approvals += 1 }
    }
    val details = PersonalData(Seq("Group", "Jane", "Doe", "Street 1", "Norway", "jane@example.org"))
    // each value is read back by a new instance right after it is set
    settings.language = "de"
    assertEquals("de", Settings().language)
    settings.approveLicence(true)
    assertTrue(Settings().hasApprovedLicence)
    assertEquals(1, approvals, "approving publishes LicenceAgreementApproved")
    settings.personalDetails = Some(details)
    assertEquals(details.serialised, Settings().personalDetails.get.serialised)
    settings.skipTestPlayWelcomeMessage = true
    val read = Settings()
    assertTrue(read.skipTestPlayWelcomeMessage)
    assertEquals(("de", true), (read.language, read.hasApprovedLicence), "earlier values are kept")
    read.approveLicence(false)
    assertFalse(Settings().hasApprovedLicence)
    read.skipTestPlayWelcomeMessage = false
    assertFalse(Settings().skipTestPlayWelcomeMessage)
  }

  @Test def hasLanguageSetOnlyOnceALanguageIsStored(): Unit = {
    // With no file, hasLanguageSet is false and a new Settings falls back to English, no licence
    // and no details; only storing a language makes hasLanguageSet true.
    assertFalse(Settings.hasLanguageSet())
    val settings = Settings()
    assertEquals("en", settings.language)
    assertFalse(settings.hasApprovedLicence)
    assertEquals(None, settings.personalDetails)
    settings.approveLicence(true)
    assertFalse(Settings.hasLanguageSet(), "other values do not set a language")
    settings.language = "de"
    assertTrue(Settings.hasLanguageSet())
  }
}
