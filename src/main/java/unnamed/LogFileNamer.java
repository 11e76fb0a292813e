package unnamed;

/**
 * Subclasses decide how log file names are built and kept distinct.
 */
public abstract class LogFileNamer {
  /**
   * Creates a new log file name.
   *
   * @return a new file name
   */
  public abstract String createFileName();
}
