/*
 * The phase a test game enters when it starts.
 */
package org.c64.attitude.Pieces2.Simulator

case object GetReady extends Phase
