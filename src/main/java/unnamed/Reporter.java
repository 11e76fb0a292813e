package unnamed;

import java.util.List;

/**
 * Reporting sink; isAvailable tells whether logging and counting may be used.
 */
interface Reporter {
    /**
     * Log a message.
     *
     * @param message to log
     */
    void log(String message);

    /**
     * Count the given items.
     *
     * @param items to count
     * @return number of items
     */
    int countItems(List<Item> items);

    /**
     * Determine if reporter is available for reporting.
     *
     * @return true if reporter is available for use
     */
    boolean isAvailable();
}
