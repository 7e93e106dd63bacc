/*
 * Tests isClientOutdated on pairs where the client is behind the server, in both orders, on equal
 * versions, and on malformed strings, which never count as outdated.
 */
package org.c64.attitude.Pieces2.Util

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions._
import VersionComparator.isClientOutdated

class VersionComparatorTest {

  @Test def outdatedClientsAreThoseOfTheScaladoc(): Unit = {
    // Parts compare as numbers, so 1.2.0 is behind 1.10.0, and SNAPSHOT ranks below RC1, which
    // ranks below the plain release.
    val outdated = Seq(
      "1.0.0" -> "1.0.1", "1.2.0" -> "1.10.0", "1.9.9" -> "2.0.0",
      "1.2.0-SNAPSHOT" -> "1.2.0", "1.2.0-SNAPSHOT" -> "1.2.0-RC1", "1.2.0-RC1" -> "1.2.0")
    for ((client, server) <- outdated) {
      assertTrue(isClientOutdated(client, server), s"$client vs $server")
      assertFalse(isClientOutdated(server, client), s"$server vs $client")
    }
    for (same <- Seq("1.2.0", "1.2.0-SNAPSHOT"))
      assertFalse(isClientOutdated(same, same), same)
  }

  @Test def unparsableVersionsAreNeverOutdated(): Unit =
    // A two-part version, an unknown suffix, a leading "v" and a trailing space each make a pair
    // unparsable.
    for ((client, server) <- Seq("1.0" -> "2.0.0", "1.0.0-beta" -> "2.0.0", "1.0.0" -> "v2.0.0", "1.0.0" -> "2.0.0 "))
      assertFalse(isClientOutdated(client, server), s"'$client' vs '$server'")
}
