/*
 * Checks that PersonalData trims each of its six fields, refuses empty, non-ASCII or
 * over-128-character values with an AssertionError, and survives a JSON round trip.
 */
package org.c64.attitude.Pieces2.Properties

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions._
import org.json4s.JObject

class PersonalDataTest {

  private val valid = Seq("The Group", "Jane", "Doe", "1 Main Street\nSpringfield", "Norway", "jane@example.org")

  @Test def applyTrimsAndRefusesInvalidFields(): Unit = {
    assertEquals(valid, PersonalData(valid.map(v => s"  $v \t")).serialised)
    assertEquals("x" * 128, PersonalData(valid.updated(3, "x" * 128)).address)
    // Each of the four bad values is tried in each field, 24 cases, with the other fields kept
    // valid.
    for (index <- valid.indices; bad <- Seq("", "   ", "Jörg", "x" * 129))
      assertThrows(classOf[AssertionError], () => { PersonalData(valid.updated(index, bad)); () }, s"field $index = '$bad'")
  }

  @Test def jsonRoundTrip(): Unit = {
    val json = PersonalData(valid).toJson.asInstanceOf[JObject]
    assertEquals(valid, PersonalData(json).serialised)
    assertThrows(classOf[Exception], () => PersonalData(JObject(json.obj.filterNot(_._1 == "email"))))
  }
}
