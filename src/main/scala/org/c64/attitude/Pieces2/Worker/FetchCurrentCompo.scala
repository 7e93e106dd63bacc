/*
 * Asks the configured server for the current competition off the event thread and turns the JSON
 * reply into a Status, or into a ConnectionError carrying the exception message when the request
 * or parsing fails.
 */
package org.c64.attitude.Pieces2.Worker

import org.apache.hc.client5.http.fluent.Request
import org.c64.attitude.Pieces2.Compo.{ConnectionError, Status}
import org.c64.attitude.Pieces2.Properties.Config
import org.c64.attitude.Pieces2.Util.Network
import org.json4s.JsonAST.JValue
import org.json4s.native.JsonMethods

class FetchCurrentCompo extends BackgroundTask[Status] {

  override def executeBackgroundTask(): Status = {
    val fullUrl = s"${Config.url()}/compo.php?q=current"

    val (response, errorMessage): (Option[JValue], Option[String]) =
      try {
        val body = Request
          .get(fullUrl)
          .responseTimeout(Network.shortTimeout)
          .execute()
          .returnContent()
          .asString()
        (Some(JsonMethods.parse(body)), None)
      } catch { case e: Throwable ⇒ (None, Some(e.getMessage)) }

    // Any Throwable, JSON parse errors included, lands in errorMessage; response.get is reached
    // only when nothing was caught.
    errorMessage match {
      case Some(_) ⇒ ConnectionError(errorMessage)
      case None    ⇒ Status(response.get)
    }
  }

}

object FetchCurrentCompo {
  def apply() = new FetchCurrentCompo
}
