/*
 * Reads the JSON resource named by PIECES2_ENV (default "production") once, when the object is
 * first used, and exposes its "url" string.
 */
package org.c64.attitude.Pieces2.Properties

import org.c64.attitude.Pieces2.Util.IO
import org.json4s.native.JsonMethods._
import org.json4s.JsonAST.JString

object Config {

  private val jsonConfig = "/config/" + sys.env.getOrElse("PIECES2_ENV", "production") + ".json"

  private def fromJson(json: org.json4s.JsonAST.JValue) = {
    // A missing or non-string "url" throws, which fails Config's initialisation.
    json \ "url"  match { case JString(url) => Map("url" -> url)
                          case _            => throw new RuntimeException }
  }

  private val config = fromJson(parse(IO.getResourceFile(jsonConfig)))

  def url() = config("url")
}
