/*
 * Result returned when the text is empty and allowEmpty is false.
 */
package org.c64.attitude.Pieces2.GUI

case object TextVerifierEmpty         extends TextVerifierError
