package unnamed;

/**
 * A line-parsing session: it holds the current state and the character count a counted block
 * published, and decides which state follows a counted block.
 */
public abstract class Session {
	private LineParser currentState;
	int charCount;

	public void setState(LineParser state) {
		currentState = state;
	}

	public LineParser getCurrentState() {
		return currentState;
	}

	public void setCharCount(int charCount) {
		this.charCount = charCount;
	}

	/**
	 * @return the state that follows a completed counted block.
	 */
	public abstract LineParser onLineComplete();
}
