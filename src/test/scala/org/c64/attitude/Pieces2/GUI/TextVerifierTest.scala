/*
 * Checks that verify returns None for acceptable text and otherwise the first failing rule: length
 * is checked before ASCII, and whitespace-only text counts as empty unless allowEmpty is set.
 */
package org.c64.attitude.Pieces2.GUI

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions._
import TextVerifier.verify

class TextVerifierTest {

  @Test def verifyReportsTheFirstFailingRule(): Unit = {
    assertEquals(None, verify("abcd", 4, allowEmpty = false))
    assertEquals(Some(TextVerifierEmpty), verify("", 4, allowEmpty = false))
    assertEquals(Some(TextVerifierEmpty), verify(" \t ", 4, allowEmpty = false))
    assertEquals(Some(TextVerifierTooLong), verify("abcde", 4, allowEmpty = false))
    assertEquals(Some(TextVerifierNonASCII), verify("äbc", 4, allowEmpty = false))
    assertEquals(Some(TextVerifierTooLong), verify("äbcde", 4, allowEmpty = false), "too long wins over non-ASCII")
    assertEquals(None, verify("", 4, allowEmpty = true))
  }
}
