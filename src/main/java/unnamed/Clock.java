package unnamed;

/**
 * Source of the current time in milliseconds; implementations choose the clock behind it.
 */
interface Clock {
    /**
     * Current system time.
     *
     * @return system time in millis.
     */
    long currentTimeMillis();
}
