package org.c64.attitude.Pieces2.Stage

import org.c64.attitude.Pieces2.Util.{IO, Algorithm}
import org.apache.commons.codec.digest.DigestUtils

import java.util.regex.Pattern

object Data {
  /**
   * Creates (loads) minimal (default) stage.
   */
  def apply(panel: scala.swing.Panel) = new Data(BlockMap(panel), Time())

  /**
   * Creates and loads a stage with data from given file.
   */
  def apply(fileName: String, panel: scala.swing.Panel) = {
    val data = loadStageData(fileName, panel)
    new Data(data._1, data._2)
  }

  /**
   * Process time data.
   */
  private def processTimeData(data: Array[String], stage: Array[Array[Int]]):
Tuple2[Array[Array[Int]], Some[Time]] = {
    /* FIXME: Replace direct find and group calls with find returning a new object which holds the
* following groups??? */
    val matcher = Pattern.compile("^(?i)([0-9a-f]{2}):([0-9a-f]{2})$").matcher(data.mkString.trim)
    matcher.find()
    val minutes = Integer.parseInt(matcher.group(1), 10)
    val seconds = Integer.parseInt(matcher.group(2), 10)
    (stage, Some(Time(minutes, seconds)))
  }

  /**
   * Consumes the two chars next symbol and converts it to int.
   */
  private def consumeNextSymbol(data: Array[String]): Tuple2[Array[String], Int] = {
    // Skips any non-hex characters before the symbol and reads two hex digits, e.g. "1f" gives
    // 1*16+15 = 31. Fewer than two remaining digits makes digits(1) throw.
    val validData = data.dropWhile(!_.matches("(?i)[0-9a-f]"))
    val digits = (validData take 2) map { Integer.parseInt(_, 16) }
    (validData drop 2, (digits(0) * 16) + digits(1))
  }

  /**
   * Processes stage data.
   *
   * TODO: Do check for block map data limits!
   */
  private def processStageData(data: Array[String], stage: Array[Array[Int]]):
Tuple2[Array[Array[Int]], Option[Time]] = {
    val processedX = if (stage.length > 0) stage.last.length else 0
    val y = stage.length

    // Last row holds more than maxX entries and there are more than maxY rows, so the grid is
    // complete and the remaining text is read as the time.
    if (processedX > BlockMap.maxX && y > BlockMap.maxY) {
      processTimeData(data, stage)
    } else if (processedX > BlockMap.maxX || stage.length == 0) {
      val nextData = consumeNextSymbol(data)
      processStageData(nextData._1, stage :+ Array(nextData._2))
    } else {
      val nextData = consumeNextSymbol(data)
      processStageData(nextData._1, stage.init :+ (stage.last :+ nextData._2))
    }
  }

  /**
   * Loads stage data.
   *
   * TODO: Do additional checks for block map.
   */
  private def loadStageData(fileName: String, panel: scala.swing.Panel): Tuple2[BlockMap, Time] = {
    val data = IO.readFile(fileName) map { _.toString }
    // Recursion only ends through processTimeData, which always returns Some, so time.get below
    // cannot fail.
    val (stage, time) = processStageData(data, Array[Array[Int]]())
    (BlockMap(Algorithm.flipTwoDimArray(stage), panel), time.get)
  }
}

class Data(
    val blockMap: BlockMap,
    val time: Time) {

  def saveStageData(fileName: String) =
    IO.writeFile(fileName, toString)

  def clonedData(
      listen: Boolean,
      panel: Option[scala.swing.Panel] = None) =
    new Data(blockMap.clonedBlockMap(listen, panel), time)

  /**
   * Returns a new Data with a cloned, listening block map; this instance keeps its time.
   */
  def setTime(time: Time) = new Data(blockMap.clonedBlockMap(true), time)

  /**
   * Whitespace is removed first, so layout differences in toString give the same hash.
   */
  def hash() = DigestUtils.md5Hex(toString().replaceAll("\\s", ""))

  def canEqual(other: Any): Boolean = other.isInstanceOf[Data]

  override def equals(other: Any): Boolean = other match {
    case that: Data =>
      (that canEqual this) &&
        that.blockMap == blockMap && that.time == time
    case _ => false
  }

  override def toString = blockMap.toString + "\n\n" + time.toString

}
