/*
 * Gzips a byte array wholly in memory.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Gzips request bodies.
 */
public class ZipUtils {
  public static byte[] zip(byte[] data) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
      gzip.write(data);
    }
    // Read only after the try block, because closing the stream writes the gzip trailer.
    return out.toByteArray();
  }
}
