/*
 * Tells stage validation whether it runs before saving or before submitting.
 */
package org.c64.attitude.Pieces2.GUI

trait ShowStageValidationDialogReason
