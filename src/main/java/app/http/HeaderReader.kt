package app.http

import Q3.f_2
import okhttp3.Headers

class HeaderReader(private val source: f_2) {
  // Remaining number of characters allowed for the whole header block.
  private var headerLimit = 256 * 1024L

  fun readHeaders(): Headers {
    val headers = Headers.Builder()
    while (true) {
      val line = readLine()
      // An empty line ends the header block.
      if (line.isEmpty()) break
      headers.c(line)
    }
    return headers.build()
  }

  fun readLine(): String {
    val line = source.u(headerLimit)
    // Each line's length is deducted from the shared budget, which starts at 256 KiB, so later
    // lines may read less.
    headerLimit -= line.length.toLong()
    return line
  }

  companion object
}
