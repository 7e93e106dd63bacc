/*
 * Submits a competition entry in the background: the preview image is scaled to 320x200 and
 * PNG-encoded, then posted as a form with the personal details from settings, the current stage
 * and the editor version. The JSON reply becomes a SubmitStatus, while any exception inside the
 * request block yields a NetworkError holding its message.
 */
package org.c64.attitude.Pieces2.Worker

import java.awt.Image
import java.io.ByteArrayOutputStream

import ij.ImagePlus
import ij.process.ColorProcessor
import javax.imageio.ImageIO
import org.apache.commons.codec.binary.Base64
import org.apache.hc.client5.http.fluent.{Form, Request}
import org.c64.attitude.Pieces2.Compo.{NetworkError, SubmitStatus}
import org.c64.attitude.Pieces2.GUI.MainWindow
import org.c64.attitude.Pieces2.Properties.{Config, Settings}
import org.c64.attitude.Pieces2.ReleaseDate
import org.c64.attitude.Pieces2.Util.Network
import org.json4s.JsonAST.JValue
import org.json4s.native.JsonMethods

class SubmitNewCompoEntry(id: Int,
                          name: String,
                          settings: Settings,
                          additionalInformation: String,
                          previewImage: Image)
  extends BackgroundTask[SubmitStatus] {

  override def executeBackgroundTask(): SubmitStatus = {
    // Scaling and PNG encoding run before the try, so an exception here propagates out of the task
    // instead of becoming a NetworkError.
    val image = new ImagePlus("Preview Image", new ColorProcessor(previewImage).resize(320, 200))
    val os = new ByteArrayOutputStream
    ImageIO.write(image.flatten().getBufferedImage, "png", os)

    val fullUrl = s"${Config.url()}/compo.php?q=new"
    val (response, errorMessage): (Option[JValue], Option[String]) =
      try {
        val language = settings.language
        // Calling .get on personalDetails or the stage throws when either is empty, and the catch
        // below turns that into a NetworkError.
        val personalData = settings.personalDetails.get
        val levelData = MainWindow.stage.get.toString
        val pngPreviewImage = Base64.encodeBase64String(os.toByteArray)

        val parameters = Seq(
          ("compo_id", id.toString),
          ("handle_group", personalData.handleGroup),
          ("first_name", personalData.firstName),
          ("last_name", personalData.lastName),
          ("address", personalData.address),
          ("country", personalData.country),
          ("email", personalData.eMail),
          ("additional_information", additionalInformation),
          ("language", language),
          ("level_data", levelData),
          ("editor_version", ReleaseDate.version),
          ("png_preview_image", pngPreviewImage)
        )

        // Adds each name/value pair to an empty Form in the listed order, then builds the
        // parameter list sent as the POST body.
        val requestForm = parameters.foldLeft(Form.form())((result, parameter) ⇒ {
          result.add(parameter._1, parameter._2)
        }).build()

        // Uses Network.longTimeout, whereas FetchCurrentCompo uses the short timeout.
        val body = Request
          .post(fullUrl)
          .bodyForm(requestForm)
          .responseTimeout(Network.longTimeout)
          .execute()
          .returnContent()
          .asString()
        (Some(JsonMethods.parse(body)), None)
      } catch { case e: Throwable ⇒ (None, Some(e.getMessage)) }

    errorMessage match {
      case Some(_) ⇒ NetworkError(errorMessage)
      case None    ⇒ SubmitStatus(response.get)
    }
  }

}

object SubmitNewCompoEntry {

  def apply(id: Int,
            name: String,
            settings: Settings,
            additionalInformation: String,
            previewImage: Image) = new SubmitNewCompoEntry(id, name,
    settings, additionalInformation, previewImage)

}
