package unnamed;

import org.apache.http.util.CharArrayBuffer;

/**
 * Counts exactly maxLength characters without buffering them, then lets the session pick the next
 * state.
 */
public final class LengthLimitedParser extends LineParser {
	private int maxLineLength;
	
	/**
	 * This maxLineLength is its own field; the parent's limit and buffer capacity are 0, since
	 * nothing is buffered.
	 */
	public LengthLimitedParser(LineParser original, int maxLength) {
		super(original);
		maxLineLength = maxLength;
	}
	
	/**
	 * Number of characters consumed by this state so far.
	 */
	private int consumed = 0;
	
	@Override
	public LineParser onLineComplete() {
		return LineStates.END;
	}
	
	@Override
	public LineParser onOverflow() {
		return LineStates.END;
	}
	
	@Override
	protected int getBufferCapacity() {
		return 0;
	}

	@Override
	protected int getMaxLineLength() {
		return 0;
	}
	
	@Override
	public void finish() {
		// Publishes the running count to the session before ending.
		session.setCharCount(getCharCount());
		session.setState(LineStates.END);
	}
	
	@Override
	public boolean isLineValid(CharArrayBuffer aLineBuffer) {
		return true;
	}
	
	@Override
	public boolean consumeChar(int anInt) {
		if (anInt == -1) {
			session.setState(LineStates.END);
			return true;
		}
		else {
			++consumed;
			++charCount;
			// The character that reaches the limit completes the state, e.g. with limit 3 it is
			// the third.
			if (consumed == maxLineLength) {
				session.setCharCount(getCharCount());
				LineParser oNextState = session.onLineComplete();
				session.setState(oNextState);
				return true;
			}
		}
		return false;
	}

	@Override
	public int consumeChunk(byte [] aData, int aPos, int aLimit) {
		int oConsumed = 0;
		
		if (aLimit == -1) {
			session.setState(LineStates.END);
			
			oConsumed = -1;
		}
		else if (consumed + aLimit < maxLineLength) {
			consumed += aLimit;
			charCount += aLimit;
			oConsumed = aLimit;
		}
		else {
			// Only what is left is taken, e.g. 7 consumed, limit 10, chunk 5 gives 3; consumeAll
			// passes the other 2 to the next state. Reaching the limit exactly also lands here.
			int oAmountConsumed = maxLineLength - consumed;
			charCount += oAmountConsumed;
			// Tell the session how much this line parser consumed
			session.setCharCount(getCharCount());
			// Send the session state to the next state
			session.setState(session.onLineComplete() );
			// A zero-length block takes nothing, so the next state parses the chunk from here.
			oConsumed = oAmountConsumed > 0 ? oAmountConsumed : session.getCurrentState().consumeChunk(aData, aPos, aLimit);
		}
		
		return oConsumed;
	}
}
