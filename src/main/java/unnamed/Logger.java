/*
 * Four write methods, one per Level, plus a threshold that can be read and changed; the filtering
 * happens in each implementation.
 */
package unnamed;

/**
 * A level-filtered log sink.
 */
interface Logger {
    /**
     * Levels in increasing order of importance; a logger writes a message whose level's ordinal is
     * at or above its own level's.
     */
    enum Level {
        VERBOSE, INFO, WARNING, ERROR
    }

    void setLevel(Logger.Level level);

    Logger.Level getLevel();

    void verbose(String message);

    void info(String message);

    void warn(String message);

    void error(String message);
}
