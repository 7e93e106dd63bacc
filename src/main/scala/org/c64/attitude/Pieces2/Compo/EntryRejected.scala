/*
 * Submit result for an ERROR response, carrying the server's message field.
 */
package org.c64.attitude.Pieces2.Compo

case class EntryRejected(reason:String) extends SubmitStatus
