/*
 * Common type of the simulator's game phases, such as GetReady.
 */
package org.c64.attitude.Pieces2.Simulator

trait Phase
