package unnamed;

/**
 * What a FileProcessor returns for a processed file.
 */
public final class FileProcessResult {
}
