/*
 * Wraps one directory and lists it again on every getFiles call, so each result reflects the
 * directory at that moment.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;

/**
 * The files of one directory, sorted by name.
 */
public final class DirectoryListing {
  private final File directory;

  public DirectoryListing(File directory) {
    this.directory = directory;
  }

  /**
   * @return the files, never null; empty when the directory is missing or unreadable.
   */
  public File[] getFiles() {
    File[] files = directory.listFiles();
    if (files == null) {
      return new File[0];
    }
    // File ordering compares path names, and whether that comparison is case-sensitive depends on
    // the system.
    Arrays.sort(files);
    return files;
  }
}
