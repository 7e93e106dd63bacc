/*
 * Common type for the rejection reasons returned by TextVerifier.verify.
 */
package org.c64.attitude.Pieces2.GUI

trait TextVerifierError
