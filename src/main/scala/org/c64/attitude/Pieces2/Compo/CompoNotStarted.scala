/*
 * Status for a NOT_STARTED compo, carrying its start_date and days_diff.
 */
package org.c64.attitude.Pieces2.Compo

case class CompoNotStarted(name:String, beginDate:String, daysUntil:String) extends Status
