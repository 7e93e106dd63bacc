/*
 * Defines a singleton Phase value with no data, matchable by name in patterns.
 */
package org.c64.attitude.Pieces2.Simulator

case object FallDownAnimation extends Phase
