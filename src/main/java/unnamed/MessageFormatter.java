package unnamed;

/**
 * Combines a message and a related throwable into one string.
 */
public interface MessageFormatter {
    /**
     * Format a message together with the given throwable.
     *
     * @param message   The message to format.
     * @param throwable The throwable related to the message.
     * @return the formatted message.
     */
    String formatMessage(String message, Throwable throwable);

}
