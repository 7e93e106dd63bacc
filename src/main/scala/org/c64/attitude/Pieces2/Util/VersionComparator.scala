package org.c64.attitude.Pieces2.Util

import java.util.regex.Pattern

object VersionComparator {

  /**
   * Anchored on both ends, so the whole string must match; group 4 is the optional "-SNAPSHOT" or
   * "-RCn" suffix, dash included.
   */
  private val versionPattern = Pattern.compile("""^(\d+)\.(\d+)\.(\d+)(-(?:SNAPSHOT|RC\d+))?$""")

  /**
    * Compares two versions and determines if the client version is outdated.
    * The version format expected is "major.minor.patch-(SNAPSHOT|RC\d+)?".
    *
    * Example
    * -------
    *
    * 1.0.0           is outdated compared to 1.0.1
    * 1.2.0           is outdated compared to 1.10.0
    * 1.2.0-SNAPSHOT  is outdated compared to 1.2.0
    * 1.2.0-SNAPSHOT  is of the same version as 1.2.0-SNAPSHOT
    * 1.2.0-SNAPSHOT  is outdated compared to 1.2.0-RC1
    * 1.2.0-RC1       is outdated compared to 1.2.0
    *
    * @param clientVersion The self version
    * @param serverVersion The version to compare this version against
    * @return 'true' compared is newer that this version, 'false' otherwise
    */
  def isClientOutdated(clientVersion: String, serverVersion: String): Boolean = {
    val clientMatcher = versionPattern.matcher(clientVersion)
    if (clientMatcher.find()) {
      // drop(1) strips the leading dash, leaving "SNAPSHOT" or "RC1"-style labels for comparison.
      val clientLabel = if (clientMatcher.group(4) != null) Some(clientMatcher.group(4).drop(1)) else None
      // BigInt compares numerically with no overflow on long digit runs, so minor 10 beats minor 2
      // as in the 1.2.0 vs 1.10.0 example.
      val clientMajor = BigInt(clientMatcher.group(1))
      val clientMinor = BigInt(clientMatcher.group(2))
      val clientPatch = BigInt(clientMatcher.group(3))

      val serverMatcher = versionPattern.matcher(serverVersion)
      if (serverMatcher.find()) {
        val serverMajor = BigInt(serverMatcher.group(1))
        val serverMinor = BigInt(serverMatcher.group(2))
        val serverPatch = BigInt(serverMatcher.group(3))
        val serverLabel = if (serverMatcher.group(4) != null) Some(serverMatcher.group(4).drop(1)) else None

        // Major, then minor, then patch; the first differing part decides, and the suffix is only
        // consulted when all three are equal.
        if (serverMajor > clientMajor) true
        else if (serverMajor < clientMajor) false
        else if (serverMinor > clientMinor) true
        else if (serverMinor < clientMinor) false
        else if (serverPatch > clientPatch) true
        else if (serverPatch < clientPatch) false
        else if (clientLabel.nonEmpty) { // Same version numbers, client is a snapshot or release candidate
          if (serverLabel.nonEmpty) { // Client and server are both snapshots or release candidates
            if (clientLabel.get == serverLabel.get) false // Versions are equal
            else {
              // Differing labels: the client counts as outdated only when the server label is not
              // SNAPSHOT and is a later one, e.g. SNAPSHOT vs RC1 and RC1 vs RC2 give true.
              serverLabel.get != "SNAPSHOT" && (clientLabel.get == "SNAPSHOT" ||
                BigInt(serverLabel.get.drop(2)) > BigInt(clientLabel.get.drop(2)))
            }
          } else true // Client is a pre-release, server is a release, client is outdated
        } else false // Same version numbers, client is a release
      } else false // Server version is not matched by regex
    } else false // Client version is not matched by regex
  }

}
