/*
 * Subclasses set the choice rule; the listing they receive is already sorted by path.
 */
package unnamed;

import java.io.File;

/**
 * Picks one file out of a directory listing, or null.
 */
public abstract class FileSelector {
  public abstract File select(DirectoryListing listing);
}
