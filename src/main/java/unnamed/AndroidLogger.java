package unnamed;

import android.util.Log;

/**
 * Logger that writes to the Android log under the "GAV3" tag, prefixing each message with the
 * current thread.
 */
class AndroidLogger implements Logger {
    /**
     * Defaults to INFO, so verbose messages are dropped until setLevel picks a level whose ordinal
     * is at or below VERBOSE's.
     */
    private Logger.Level level = Logger.Level.INFO;

    /**
     * Thread.toString gives name, priority and group, e.g. "Thread[main,5,main]: message".
     */
    private String prefixThreadName(String message) {
        return Thread.currentThread().toString() + ": " + message;
    }

    /**
     * Set the level of logging.
     *
     * @param level The new level of logging
     */
    @Override
    public void setLevel(Logger.Level level) {
        // A null level makes every later log call throw NullPointerException on ordinal().
        this.level = level;
    }

    /**
     * Print a verbose message to the log output.
     *
     * @param message The verbose message to log.
     */
    @Override
    public void verbose(String message) {
        // A message is written only when the configured level's ordinal is at or below its own, so
        // filtering relies on the declaration order of Logger.Level.
        if (level.ordinal() <= Logger.Level.VERBOSE.ordinal()) {
            Log.v("GAV3", prefixThreadName(message));
        }
    }

    /**
     * Print a warning message to the log output.
     *
     * @param message The warning message to log.
     */
    @Override
    public void warn(String message) {
        if (level.ordinal() <= Logger.Level.WARNING.ordinal()) {
            Log.w("GAV3", prefixThreadName(message));
        }
    }

    /**
     * Print a error message to the log output.
     *
     * @param message The error message to log.
     */
    @Override
    public void error(String message) {
        if (level.ordinal() <= Logger.Level.ERROR.ordinal()) {
            Log.e("GAV3", prefixThreadName(message));
        }
    }

    /**
     * Print a informational message to the log output.
     *
     * @param message The informational message to log.
     */
    @Override
    public void info(String message) {
        if (level.ordinal() <= Logger.Level.INFO.ordinal()) {
            Log.i("GAV3", prefixThreadName(message));
        }
    }

    /**
     * Get the current level at which logging logs.
     *
     * @return The current level at which logging logs.
     */
    @Override
    public Logger.Level getLevel() {
        return level;
    }
}
