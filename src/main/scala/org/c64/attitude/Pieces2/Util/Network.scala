package org.c64.attitude.Pieces2.Util

import org.apache.hc.core5.util.Timeout

object Network {
  /** For small requests such as the version check and the current compo. */
  val shortTimeout: Timeout = Timeout.ofSeconds(5)

  /** For the entry submission, which uploads the stage and its preview image. */
  val longTimeout: Timeout = Timeout.ofSeconds(60)
}
