/*
 * Reason given when stage validation runs before an entry is submitted.
 */
package org.c64.attitude.Pieces2.GUI

case object StageValidationBeforeSubmit extends ShowStageValidationDialogReason
