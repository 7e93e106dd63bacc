/*
 * Checks how Status and SubmitStatus turn parsed server JSON into result cases. Each well-formed
 * reply maps to its case, and a reply with an unknown status, a missing field or a field of the
 * wrong JSON type maps to the error case with no cause.
 */
package org.c64.attitude.Pieces2.Compo

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions._
import org.json4s.native.JsonMethods.parse

class StatusTest {

  /**
   * id and days_diff are spliced in raw, so each call chooses their JSON type: the default id 7 is
   * a number, the default days_diff a quoted string.
   */
  private def compo(status: String, id: String = "7", daysDiff: String = "\"3\"") = Status(parse(
    s"""{"status": "$status", "id": $id, "name": "Autumn", "start_date": "2024-09-01",
       | "end_date": "2024-09-30", "days_diff": $daysDiff}""".stripMargin))

  @Test def compoStatusFromTheServerReply(): Unit = {
    assertEquals(CompoRunning(7, "Autumn", "2024-09-30", "3"), compo("RUNNING"))
    assertEquals(ConnectionError(None), compo("RUNNING", id = "0"), "a running compo needs an id")
    assertEquals(CompoNotStarted("Autumn", "2024-09-01", "3"), compo("NOT_STARTED"))
    assertEquals(CompoClosed("Autumn", "2024-09-30", "3"), compo("CLOSED"))
    assertEquals(ConnectionError(None), compo("PAUSED"), "an unknown status")
    assertEquals(ConnectionError(None), compo("RUNNING", id = "\"7\""), "id of the wrong type")
    assertEquals(ConnectionError(None), compo("CLOSED", daysDiff = "3"), "days_diff of the wrong type")
    assertEquals(ConnectionError(None), Status(parse("""{"status": "CLOSED", "name": "Autumn"}""")), "fields missing")
  }

  @Test def submitStatusFromTheServerReply(): Unit = {
    def submit(json: String) = SubmitStatus(parse(json))
    // Only entry_id ends up in EntryAccepted; created_at is not part of the result.
    assertEquals(EntryAccepted(42), submit("""{"status": "OK", "entry_id": 42, "created_at": "2024-09-02 10:00:00"}"""))
    assertEquals(EntryRejected("compo closed"), submit("""{"status": "ERROR", "message": "compo closed"}"""))
    assertEquals(NetworkError(None), submit("""{"status": "OK", "created_at": "2024-09-02"}"""), "entry_id missing")
    assertEquals(NetworkError(None), submit("""{"status": "ERROR"}"""), "message missing")
    assertEquals(NetworkError(None), submit("""{"status": "MAYBE", "entry_id": 42}"""), "an unknown status")
  }
}
