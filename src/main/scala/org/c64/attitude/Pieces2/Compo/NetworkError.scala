/*
 * Submit result for a failed parse or unknown status; SubmitStatus always passes None.
 */
package org.c64.attitude.Pieces2.Compo

case class NetworkError(message:Option[String]) extends SubmitStatus
