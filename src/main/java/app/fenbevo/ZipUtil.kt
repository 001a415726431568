package app.fenbevo

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * File zip utilities.
 */
object ZipUtil {
  /**
   * Zip files list and generate given zip file name.
   *
   * @param files array of file path which need zip.
   * @param zipFileName generate zip file name.
   * @return pair, first is true is success, second is result message.
   */
  @JvmStatic
  fun zipFiles(
    files: Array<String>,
    zipFileName: String,
  ): Pair<Boolean, String> {
    // Any IOException from opening, reading or writing is reported as a false result with its
    // message, never thrown; a partly written zip file may remain on disk.
    try {
      ZipOutputStream(FileOutputStream(zipFileName)).use { zos ->
        for (file in files) {
          FileInputStream(file).use { fis ->
            val entry = ZipEntry(baseName(file))
            zos.putNextEntry(entry)
            val buf = ByteArray(1024)
            var bytesRead: Int
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while (fis.read(buf).also { bytesRead = it } > 0) {
              zos.write(buf, 0, bytesRead)
            }
            zos.closeEntry()
          }
        }
      }
      return true to "zip file success"
    } catch (e: IOException) {
      Logger.logThrowable(TAG, e.message.orEmpty(), e)
      return false to e.message.orEmpty()
    }
  }

  /**
   * Returns the text after the last platform separator, or the whole path when none is present;
   * "a/b/c.txt" gives "c.txt" on Unix.
   */
  @JvmStatic
  fun baseName(path: String): String {
    val split = File.separator
    return if (path.contains(split)) path.substring(path.lastIndexOf(split) + 1) else path
  }

  private const val TAG = "ZipUtil"
}
