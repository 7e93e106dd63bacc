/*
 * Submission status marking an entry as accepted, keyed by its integer identifier.
 */
package org.c64.attitude.Pieces2.Compo

case class EntryAccepted(id: Int) extends SubmitStatus
