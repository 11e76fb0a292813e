/*
 * Copies a throwable's type and message into immutable fields when it is created.
 */
package unnamed;

/**
 * What went wrong on a connection: the exception's class name and message.
 */
final class ErrorDetails {
	final String type;
	final String message;

	private ErrorDetails(String type, String message) {
		this.type = type;
		this.message = message;
	}

	static ErrorDetails from(Throwable throwable) {
		// type is the fully qualified class name; message is null when the throwable has no
		// message.
		return new ErrorDetails(throwable.getClass().getName(), throwable.getMessage());
	}
}
