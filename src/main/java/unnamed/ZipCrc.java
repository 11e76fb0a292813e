package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * Handle methods of getting crc from zip file
 */
final class ZipCrc {

  /**
   * The central directory is hashed in chunks of this size.
   */
  private static final int BUFFER_SIZE = 16384; // Buffer size to use when read files.

  /**
   * Size and offset are unsigned 32-bit values, held in longs.
   */
  static class CentralDirectory {

    long size;
    long offset;
  }

  /**
   * Hashes exactly dir.size bytes starting at dir.offset, and stops early at end of file. A size
   * of 40000 is read as 16384, 16384 and 7232 bytes. A size of 0 gives the CRC of no data.
   */
  static long computeCrc(RandomAccessFile rf, CentralDirectory dir)
          throws IOException {
    CRC32 crc = new CRC32();
    long size = dir.size;
    rf.seek(dir.offset);
    int toRead = (int) Math.min(BUFFER_SIZE, size);

    byte[] buffer = new byte[BUFFER_SIZE];
    int nRead;
    while ((nRead = rf.read(buffer, 0, toRead)) != -1) {
      crc.update(buffer, 0, nRead);
      size -= nRead;
      if (size == 0) {
        break;
      }
      toRead = (int) Math.min(BUFFER_SIZE, size);
    }
    return crc.getValue();
  }

  static CentralDirectory findEndOfCentralDirectory(RandomAccessFile file) throws IOException {
    // Scan the end of the file assuming no comment.
    long offsetRecord = file.length() - 22;
    if (offsetRecord < 0) {
      throw new ZipException("File too short to be a zip file: " + file.length());
    }

    // The zip comment is at most 65535 bytes, so the signature cannot lie further back than this.
    long stopSearching = Math.max(0L, offsetRecord - 65536);
    // Zip fields are little-endian, but readInt reads big-endian, so the signature is
    // byte-reversed before comparing.
    final int endSignature = Integer.reverseBytes(101010256);
    do {
      file.seek(offsetRecord);
      if (file.readInt() == endSignature) {
        break;
      }
      offsetRecord--;
    } while (offsetRecord >= stopSearching);
    if (offsetRecord < stopSearching) {
      throw new ZipException("End Of Central Directory signature not found");
    }

    // skip four shorts (disk numbers and entry counts)
    file.skipBytes(2);
    file.skipBytes(2);
    file.skipBytes(2);
    file.skipBytes(2);
    CentralDirectory dir = new CentralDirectory();
    // Masking keeps values of 2^31 and above positive.
    dir.size = Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL;
    dir.offset = Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL;

    return dir;
  }

  /**
   * Get the CRC of the central directory of a zip file
   * @param file zip file
   * @return crc computed
   * @throws IOException
     */
  static long getZipFileCrc(File file) throws IOException {
    RandomAccessFile rf = new RandomAccessFile(file, "r");
    long crc = 0;
    try {
      CentralDirectory dir = findEndOfCentralDirectory(rf);
      crc = computeCrc(rf, dir);
    }
    finally {
      // Closed even when parsing throws.
      rf.close();
    }
    return crc;
  }



}
