package unnamed;

/**
 * The id of the request the current thread is working on, if any.
 */
final class RequestIds {
	private static final ThreadLocal<String> currentId = new ThreadLocal<String>();

	private RequestIds() {
	}

	static boolean hasCurrent() {
		return currentId.get() != null;
	}

	static String current() {
		return currentId.get();
	}
}
