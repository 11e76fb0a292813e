/*
 * Picks one file from a directory listing by its fixed position, returning null when the listing
 * has fewer entries.
 */
package unnamed;

import java.io.File;

public final class IndexedFileSelector extends FileSelector {
  private int index;

  public IndexedFileSelector(int index) {
    this.index = index;
  }

  @Override public File select(DirectoryListing listing) {
    File[] resultFiles = listing.getFiles();
    // Negative indexes are not guarded and would throw.
    if (resultFiles.length > index) {
      return resultFiles[index];
    }
    return null;
  }
}
