/*
 * Writes internal faults as warnings through java.util.logging. askForReport builds a fresh
 * Exception so that a stack trace exists even when nothing was thrown.
 */
package unnamed;

import java.util.logging.Level;

/**
 * Reports faults inside the instrumentation to the platform log. Never throws.
 */
final class InternalErrorReporter {
    /**
     * Logging configuration for this fixed logger name decides whether these warnings appear
     * anywhere.
     */
    private static final java.util.logging.Logger log = java.util.logging.Logger.getLogger("unnamed.instrumentation");

    private InternalErrorReporter() {
    }

    /**
     * Reports a fault that has no throwable; the report's stack trace shows where it happened.
     */
    static void askForReport() {
        reportThrowable(new Exception("Internal error report requested"));
    }

    static void reportThrowable(Throwable throwable) {
        // Anything thrown by the logger or its handlers is swallowed, so reporting never throws
        // into the caller.
        try {
            log.log(Level.WARNING, "Internal error", throwable);
        } catch (Throwable ignored) {
        }
    }
}
