package unnamed;

import java.io.File;

/**
 * Base for per-file steps that report their outcome as FileProcessResult.
 */
public abstract class FileProcessor {
  /**
   * Processes a file and returns the result.
   */
  public abstract FileProcessResult processFile(File file);
}
