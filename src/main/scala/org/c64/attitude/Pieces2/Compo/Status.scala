/*
 * Turns a compo-status JSON response into CompoRunning, CompoNotStarted or CompoClosed, chosen by
 * its "status" field. apply wraps the parsing so that any Throwable becomes ConnectionError(None),
 * including a failed id assertion.
 */
package org.c64.attitude.Pieces2.Compo

import org.c64.attitude.Pieces2.Util.JSON._
import org.json4s.JsonAST.JValue

object Status {
  def apply( response:JValue ):Status = {
    try {
      extractCompoDetails( response )
    } catch {
      case _:Throwable => ConnectionError( None )
    }
  }

  private def extractCompoDetails( response:JValue ) = {
    val status    = extractJsonString( response, "status" )
    val id        = extractJsonInt(    response, "id" )
    val name      = extractJsonString( response, "name" )
    val startDate = extractJsonString( response, "start_date" )
    val endDate   = extractJsonString( response, "end_date" )
    val daysDiff  = extractJsonString( response, "days_diff" )

    // A RUNNING response with id 0 fails the assert, so apply returns ConnectionError; any
    // unrecognised status string maps there directly.
    status match {
      case "RUNNING"     => assert( id > 0 );
                            CompoRunning( id, name, endDate, daysDiff )
      case "NOT_STARTED" => CompoNotStarted( name, startDate, daysDiff )
      case "CLOSED"      => CompoClosed( name, endDate, daysDiff )
      case _             => ConnectionError( None )
    }
  }
}

trait Status
