package org.c64.attitude.Pieces2.Stage

/**
 * The time limit of a stage; 00:00 means none is set.
 */
case class Time(minutes: Int = 0, seconds: Int = 0) {

  def nonEmpty: Boolean = minutes > 0 || seconds > 0

  def totalSeconds: Int = minutes * 60 + seconds

  /** The four decimal digits shown as MM:SS. */
  def digits: (Int, Int, Int, Int) = (minutes / 10, minutes % 10, seconds / 10, seconds % 10)

  override def toString: String = f"$minutes%02d:$seconds%02d"
}

object Time {
  val none: Time = Time()
}
