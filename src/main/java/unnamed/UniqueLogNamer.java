/*
 * Makes log file names from the current nanosecond clock plus a random UUID.
 */
package unnamed;

import java.util.UUID;

public final class UniqueLogNamer extends LogFileNamer {
  @Override public String createFileName() {
    return Long.toString(System.nanoTime())
        + "_"
        + UUID.randomUUID() + ".log";
  }
}
