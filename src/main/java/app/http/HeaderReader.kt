/*
 * Collects header lines from a buffered source into Headers and stops at the first empty line. One
 * length budget covers the whole block.
 */
package app.http

import okhttp3.Headers
import okio.BufferedSource

class HeaderReader(private val source: BufferedSource) {
  // Remaining number of characters allowed for the whole header block.
  private var headerLimit = 256 * 1024L

  fun readHeaders(): Headers {
    val headers = Headers.Builder()
    while (true) {
      val line = readLine()
      if (line.isEmpty()) break
      headers.add(line)
    }
    return headers.build()
  }

  fun readLine(): String {
    val line = source.readUtf8LineStrict(headerLimit)
    // Each line shrinks the shared budget, so later lines get less room.
    headerLimit -= line.length.toLong()
    return line
  }

  companion object
}
