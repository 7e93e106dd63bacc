/*
 * Result returned when text.length exceeds maxLength.
 */
package org.c64.attitude.Pieces2.GUI

case object TextVerifierTooLong       extends TextVerifierError
