/*
 * Checks that a stage saved with saveStageData loads back through Data(file, panel) with an equal
 * block map and time, and that a cut, malformed or absent file throws instead of giving a stage.
 */
package org.c64.attitude.Pieces2.Stage

import java.io.File
import java.nio.file.Files

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions._

class DataTest {

  private val panel = new scala.swing.Panel {}

  private def tempFile(): String = {
    new File("target").mkdirs()
    // createTempFile needs the target folder to exist, which the mkdirs call above ensures.
    val file = File.createTempFile("stage", ".txt", new File("target"))
    file.deleteOnExit()
    file.getPath
  }

  @Test def savedStageLoadsBackWithItsTime(): Unit = {
    val m = BlockMap(panel)
    m.writeBlockToArea(1, ((0, 10), (17, 10)))
    m.writeBlockToArea(15, ((17, 0), (17, 9)))
    // zipWithIndex pairs each id with 0 to 3, so the blocks land on the diagonal (0, 9), (1, 8),
    // (2, 7) and (3, 6).
    for ((id, x) <- Seq(16, 31, 42, 57).zipWithIndex) m.setBlock(x, 9 - x, id)
    val file = tempFile()
    new Data(m, Time(12, 34)).saveStageData(file)
    val loaded = Data(file, panel)
    assertEquals(m, loaded.blockMap)
    assertEquals(Time(12, 34), loaded.time)
  }

  @Test def brokenFileThrowsInsteadOfGivingAStage(): Unit = {
    val file = tempFile()
    new Data(BlockMap(panel), Time(1, 30)).saveStageData(file)
    val text = new String(Files.readAllBytes(new File(file).toPath), "UTF-8")
    // The file is overwritten with half the saved text, then the text less its last six
    // characters, then a non-stage word.
    for (broken <- Seq(text.take(text.length / 2), text.dropRight(6), "garbage")) {
      Files.write(new File(file).toPath, broken.getBytes("UTF-8"))
      assertThrows(classOf[Exception], () => { Data(file, panel); () }, s"file holding: $broken")
    }
    // Only the base temp file is created, so the path with ".missing" added names no file.
    assertThrows(classOf[Exception], () => Data(tempFile() + ".missing", panel))
  }
}
