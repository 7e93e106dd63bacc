// A stand-in for the online compo server that `Properties.Config.url` names, which can't be had
// here. It listens on the loopback address only.
package compo

import java.net.{InetAddress, InetSocketAddress, URLDecoder}
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.{Files, Path, Paths}
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.{LocalDate, LocalDateTime}
import java.util.Base64

import com.sun.net.httpserver.{HttpExchange, HttpServer}
import org.json4s._
import org.json4s.JsonDSL._
import org.json4s.native.JsonMethods._

/** One compo: its id, its name and the first and last day on which it takes entries. */
case class Compo(id: Int, name: String, startDate: LocalDate, endDate: LocalDate)

/**
 * Serves `/version.php`, `/compo.php?q=current` and `/compo.php?q=new` the way the editor expects,
 * keeping each entry in a folder `entry-<n>` under the entries folder.
 *
 * Options, each with a default: `--port 8064 --compo-id 1 --name "Winter Compo"
 * --start <today - 7 days> --end <today + 7 days> --version 1.0.0 --entries compo-entries`.
 */
object CompoServer {

  /** The form fields of a new entry, in the order the editor sends them. */
  val entryFields = Seq("compo_id", "handle_group", "first_name", "last_name", "address", "country",
    "email", "additional_information", "language", "level_data", "editor_version", "png_preview_image")

  private val entryLock = new Object

  def main(args: Array[String]): Unit = {
    val today = LocalDate.now
    val defaults = Map("port" -> "8064", "compo-id" -> "1", "name" -> "Winter Compo",
      "start" -> today.minusDays(7).toString, "end" -> today.plusDays(7).toString,
      "version" -> "1.0.0", "entries" -> "compo-entries")
    val options = args.grouped(2).foldLeft(defaults) {
      case (opts, Array(key, value)) if key.startsWith("--") && defaults.contains(key.drop(2)) =>
        opts + (key.drop(2) -> value)
      case (_, other) =>
        throw new IllegalArgumentException(s"Bad option: ${other.mkString(" ")}; known: " +
          defaults.keys.map("--" + _).mkString(", "))
    }
    val compo = Compo(options("compo-id").toInt, options("name"),
      LocalDate.parse(options("start")), LocalDate.parse(options("end")))
    val server = start(options("port").toInt, compo, options("version"), Paths.get(options("entries")))
    println(s"Compo server listening on http://${server.getAddress.getHostString}:" +
      s"${server.getAddress.getPort} for $compo, entries in ${options("entries")}")
    Thread.currentThread().join()
  }

  /** Starts the server on the loopback address and returns it; `stop(0)` ends it. */
  def start(port: Int, compo: Compo, latestVersion: String, entries: Path): HttpServer = {
    val server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress, port), 0)
    server.createContext("/", (exchange: HttpExchange) => {
      try {
        val query = parseForm(Option(exchange.getRequestURI.getRawQuery).getOrElse(""))
        (exchange.getRequestMethod, exchange.getRequestURI.getPath, query.get("q")) match {
          case ("GET", "/version.php", _) =>
            respond(exchange, 200, "version" -> latestVersion)
          case ("GET", "/compo.php", Some("current")) =>
            respond(exchange, 200, current(compo, LocalDate.now))
          case ("POST", "/compo.php", Some("new")) =>
            val body = new String(exchange.getRequestBody.readAllBytes(), UTF_8)
            respond(exchange, 200, newEntry(compo, entries, parseForm(body)))
          case _ =>
            respond(exchange, 404, error("Not found"))
        }
      } catch {
        case e: Exception =>
          e.printStackTrace()
          respond(exchange, 500, error(s"Server error: ${e.getMessage}"))
      }
    })
    server.start()
    server
  }

  /** The status of `compo` on `today`, with `days_diff` as the editor reads it. */
  def current(compo: Compo, today: LocalDate): JObject = {
    val (status, daysDiff) =
      if (today.isBefore(compo.startDate)) ("NOT_STARTED", ChronoUnit.DAYS.between(today, compo.startDate))
      else if (today.isAfter(compo.endDate)) ("CLOSED", ChronoUnit.DAYS.between(compo.endDate, today))
      else ("RUNNING", ChronoUnit.DAYS.between(today, compo.endDate))
    ("status" -> status) ~ ("id" -> compo.id) ~ ("name" -> compo.name) ~
      ("start_date" -> compo.startDate.toString) ~ ("end_date" -> compo.endDate.toString) ~
      ("days_diff" -> daysDiff.toString)
  }

  private def newEntry(compo: Compo, entries: Path, form: Map[String, String]): JObject =
    entryFields.find(!form.contains(_)) match {
      case Some(missing) => error(s"Missing field: $missing")
      case None if form("compo_id") != compo.id.toString => error(s"Unknown compo: ${form("compo_id")}")
      case None if (current(compo, LocalDate.now) \ "status") != JString("RUNNING") =>
        error("The compo is not open for entries")
      case None =>
        val preview = Base64.getMimeDecoder.decode(form("png_preview_image"))
        val createdAt = DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(
          LocalDateTime.now.truncatedTo(ChronoUnit.SECONDS))
        val details = entryFields.filterNot(Set("level_data", "png_preview_image"))
          .map(name => JField(name, JString(form(name)))) :+ JField("created_at", JString(createdAt))
        val n = entryLock.synchronized {
          Files.createDirectories(entries)
          val stream = Files.list(entries)
          val n = try 1 + stream.filter(_.getFileName.toString.startsWith("entry-")).count().toInt
                  finally stream.close()
          val folder = Files.createDirectory(entries.resolve(s"entry-$n"))
          Files.write(folder.resolve("level.txt"), form("level_data").getBytes(UTF_8))
          Files.write(folder.resolve("preview.png"), preview)
          Files.write(folder.resolve("details.json"), pretty(render(JObject(details.toList))).getBytes(UTF_8))
          n
        }
        ("status" -> "OK") ~ ("entry_id" -> n) ~ ("created_at" -> createdAt)
    }

  /** Decodes `a=1&b=2` (a query string or a form body) as UTF-8; the first of repeated keys wins. */
  private def parseForm(text: String): Map[String, String] =
    text.split('&').filter(_.nonEmpty).reverse.map { pair =>
      val (key, value) = pair.span(_ != '=')
      URLDecoder.decode(key, UTF_8) -> URLDecoder.decode(value.drop(1), UTF_8)
    }.toMap

  private def error(message: String): JObject = ("status" -> "ERROR") ~ ("message" -> message)

  private def respond(exchange: HttpExchange, code: Int, json: JObject): Unit = {
    val bytes = compact(render(json)).getBytes(UTF_8)
    exchange.getResponseHeaders.set("Content-Type", "application/json; charset=UTF-8")
    // No kept-alive connections, so a client never reuses one across a restart of the stand-in.
    exchange.getResponseHeaders.set("Connection", "close")
    exchange.sendResponseHeaders(code, bytes.length.toLong)
    val out = exchange.getResponseBody
    try out.write(bytes) finally out.close()
  }

}
