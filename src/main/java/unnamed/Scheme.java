package unnamed;

public final class Scheme {
	private Scheme() {
	}

	/**
	 * The protocol a record's connection speaks.
	 */
	public enum Kind {
		HTTP,
		HTTPS
	}
}
