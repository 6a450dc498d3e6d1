/*
 * Small in-memory I/O helpers: closing while swallowing IOException, and gzip-compressing a byte
 * array.
 */
package app.wire;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

class IoUtils {
  static void closeQuietly(Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (IOException ignored) {
      }
    }
  }

  static byte[] gzip(byte[] input) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    GZIPOutputStream zip = null;
    try {
      zip = new GZIPOutputStream(out);
      zip.write(input);
    } catch (IOException ignored) {
      // Returns null when compression fails. The finally block still closes the stream first.
      return null;
    } finally {
      // Closing the gzip stream writes its trailer, so the bytes are read only after this.
      closeQuietly(zip);
    }
    return out.toByteArray();
  }
}
