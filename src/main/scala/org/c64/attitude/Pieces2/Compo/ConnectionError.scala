/*
 * Status for a failed parse or unknown status string; Status always passes None.
 */
package org.c64.attitude.Pieces2.Compo

case class ConnectionError(message:Option[String]) extends Status
