package unnamed;

/**
 * Maps a string key to a string value for callers.
 */
interface ValueLookup {
    /**
     * Return value associated with specified key
     *
     * @param key value to extract
     * @return value associated with key
     */
    String getValue(String key);
}
