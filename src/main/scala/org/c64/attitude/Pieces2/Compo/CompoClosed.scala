/*
 * Status for a compo whose response said CLOSED, carrying end date and days_diff.
 */
package org.c64.attitude.Pieces2.Compo

case class CompoClosed(name:String, endDate:String, daysSince:String) extends Status
