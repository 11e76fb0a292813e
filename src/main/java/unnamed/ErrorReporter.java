/*
 * Forwards to InternalErrorReporter.reportThrowable, giving the socket code a single entry point
 * for reporting.
 */
package unnamed;

/**
 * Reports a throwable caught in the socket instrumentation. Never throws, so it is safe inside
 * catch blocks that must not fail the socket call.
 */
final class ErrorReporter {
	private ErrorReporter() {
	}

	static void report(Throwable throwable) {
		InternalErrorReporter.reportThrowable(throwable);
	}
}
