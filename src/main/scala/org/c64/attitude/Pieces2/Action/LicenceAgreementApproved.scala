/*
 * LicenceAgreementApproved is a payload-free singleton Swing Event, matched directly in reactions
 * blocks.
 */
package org.c64.attitude.Pieces2.Action

import scala.swing.event._

case object LicenceAgreementApproved extends Event
