package org.c64.attitude.Pieces2.Util

import org.json4s.JsonAST.{JInt, JString, JValue}

object JSON {

  /**
   * Throws when the key is missing or does not hold a string.
   */
  def extractJsonString(json: JValue, key: String): String = json \ key match {
    case JString(value) => value
    case other          => throw new RuntimeException(s"No string under \"$key\": $other")
  }

  /**
   * Throws when the key is missing or does not hold a whole number.
   */
  def extractJsonInt(json: JValue, key: String): Int = json \ key match {
    case JInt(value) => value.toInt
    case other       => throw new RuntimeException(s"No number under \"$key\": $other")
  }
}
