/*
 * Maps an entry-submission JSON response to EntryAccepted with its entry_id, or to EntryRejected
 * with the server message. Any other status, or any Throwable while parsing, gives
 * NetworkError(None).
 */
package org.c64.attitude.Pieces2.Compo

import org.c64.attitude.Pieces2.Util.JSON._
import org.json4s.JsonAST.JValue

object SubmitStatus {
  def apply( response:JValue ):SubmitStatus = {
    try {
      extractEntryStatus( response )
    } catch {
      case _:Throwable => NetworkError( None )
    }
  }

  private def extractEntryStatus( response:JValue ) = {
    val status   = extractJsonString( response, "status" )

    status match {
      case "OK" =>
        // Only the OK branch reads entry_id, so an ERROR response needs no id.
        val entry_id   = extractJsonInt( response, "entry_id" )
        val created_at = extractJsonString( response, "created_at" )

        EntryAccepted( entry_id )

      case "ERROR" =>
        val message  = extractJsonString(response, "message")

        EntryRejected(message)

      case _ =>
        NetworkError(None)
    }
  }
}

trait SubmitStatus
