package org.c64.attitude.Pieces2

object ReleaseDate {
  /** "major.minor.patch", as VersionComparator reads it; the same as the version in pom.xml. */
  val version = "1.0.0"
}
