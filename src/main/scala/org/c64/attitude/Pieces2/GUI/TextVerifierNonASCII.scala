/*
 * Result returned when the text passes the emptiness and length checks but is not ASCII.
 */
package org.c64.attitude.Pieces2.GUI

case object TextVerifierNonASCII      extends TextVerifierError
