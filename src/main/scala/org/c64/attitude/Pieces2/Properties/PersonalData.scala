/*
 * Holds six personal-detail strings. They can be built from an ordered string sequence or a JSON
 * object, and can be written back out in either form with the same order and keys. Each factory
 * validates every field before returning, so an invalid value raises AssertionError instead of
 * producing an object.
 */
package org.c64.attitude.Pieces2.Properties

import org.c64.attitude.Pieces2.Util.Strings
import org.json4s.JsonAST.JField
import org.json4s._
import org.json4s.JsonDSL._

object PersonalData {

  val textFieldMaxLength = 128
  val textAreaMaxLength  = 256

  /**
   * These positions match the order used by apply(Seq) and serialised.
   */
  val labelIndexes = Map("PERSONAL_DETAILS_HANDLE_GROUP" -> 0,
    "PERSONAL_DETAILS_FIRST_NAME"   -> 1,
    "PERSONAL_DETAILS_LAST_NAME"    -> 2,
    "PERSONAL_DETAILS_ADDRESS"      -> 3,
    "PERSONAL_DETAILS_COUNTRY"      -> 4,
    "PERSONAL_DETAILS_EMAIL"        -> 5)

  /**
   * Reverse lookup from position to label key; an index outside 0 to 5 throws
   * NoSuchElementException.
   */
  def labelAt(index: Int) = labelIndexes.find(x => x._2 == index).get._1

  implicit val formats: Formats = DefaultFormats

  /**
   * Needs at least six entries, and extra entries are ignored. Values are trimmed before
   * validation, so "  Bob " is stored and measured as "Bob".
   */
  def apply(settings: Seq[String]): PersonalData = {
    val trimmedSettings = settings.map { x => x.trim }
    val personalData = new PersonalData {
      handleGroup = trimmedSettings(0)
      firstName   = trimmedSettings(1)
      lastName    = trimmedSettings(2)
      address     = trimmedSettings(3)
      country     = trimmedSettings(4)
      eMail       = trimmedSettings(5)
    }
    personalData.validate()
    personalData
  }

  /**
   * JSON values are not trimmed. A missing or non-string key makes extract throw.
   */
  def apply(settings: JObject): PersonalData = {
    val personalData = new PersonalData {
      handleGroup = (settings \ "handle_group").extract[String]
      firstName   = (settings \ "first_name"  ).extract[String]
      lastName    = (settings \ "last_name"   ).extract[String]
      address     = (settings \ "address"     ).extract[String]
      country     = (settings \ "country"     ).extract[String]
      eMail       = (settings \ "email"       ).extract[String]
    }
    personalData.validate()
    personalData
  }

  /**
   * Every field gets the same limit of 1 to 128 ASCII characters.
   */
  def validate(text: String) = {
    assert(text.length > 0)
    assert(text.length <= textFieldMaxLength)
    assert(Strings.isASCII(text))
    assert(!Strings.isEmpty(text))
  }
}

class PersonalData {

  /**
   * Fields stay null until a factory assigns them.
   */
  var handleGroup: String = _
  var firstName:   String = _
  var lastName:    String = _
  var address:     String = _
  var country:     String = _
  var eMail:       String = _

  def toJson: JsonAST.JValue =
    JObject(List(
      JField("handle_group", handleGroup),
      JField("first_name"  , firstName  ),
      JField("last_name"   , lastName   ),
      JField("address"     , address    ),
      JField("country"     , country    ),
      JField("email"       , eMail      )
    ))

  /**
   * The order matches apply(Seq), so apply(x.serialised) rebuilds the same values.
   */
  def serialised: Seq[String] = Seq(handleGroup, firstName, lastName, address, country, eMail)

  def validate(): Unit = {
    PersonalData.validate(handleGroup)
    PersonalData.validate(firstName)
    PersonalData.validate(lastName)
    PersonalData.validate(address)
    PersonalData.validate(country)
    PersonalData.validate(eMail)
  }
}
