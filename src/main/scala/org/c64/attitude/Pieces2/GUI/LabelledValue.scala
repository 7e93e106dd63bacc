/*
 * Pairs a text label with an integer, compared by both fields.
 */
package org.c64.attitude.Pieces2.GUI

case class LabelledValue(label: String, value: Int)
