/*
 * Status for a RUNNING compo; Status only builds it when id is above zero.
 */
package org.c64.attitude.Pieces2.Compo

case class CompoRunning(id:Int, name:String, endDate:String, daysUntil:String) extends Status
