/*
 * Reason given when stage validation runs before the stage is saved.
 */
package org.c64.attitude.Pieces2.GUI

case object StageValidationBeforeSave extends ShowStageValidationDialogReason
