package unnamed;

import org.apache.http.util.CharArrayBuffer;

/**
 * One state of a line-parsing session: it consumes characters and hands the session the next
 * state.
 */
public abstract class LineParser {
	Session session;
	CharArrayBuffer lineBuffer;
	private int maxLineLength;

	/**
	 * The number of characters that have been consumed through all line parsing states of the
	 * session.
	 */
	protected int charCount;
	
	/**
	 * Carries the session and running charCount into the new state, so the count spans all states.
	 */
	public LineParser(LineParser inherited) {
		init(inherited.session, inherited.charCount);
	}
	
	public LineParser(Session session) {
		init(session, 0);
	}
	
	private void init(Session session, int count) {
		this.session = session;
		// Called from the constructor, so overrides run before subclass fields are initialized and
		// must not depend on them.
		maxLineLength = getMaxLineLength();
		lineBuffer = new CharArrayBuffer(getBufferCapacity());
		charCount = count;
	}
	
	/**
	 * @return The number of characters that have been consumed through all line parsing states of
	 * the session.
	 */
	public final int getCharCount() {
		return charCount;
	}
	
	/**
	 * Called when a valid line has been completed by a newline.
	 * @return the next state.
	 */
	public abstract LineParser onLineComplete();
	
	/**
	 * Called upon the first character that would make the line buffer exceed the line limit.
	 * @return the next state.
	 */
	public abstract LineParser onOverflow();
	
	/**
	 * Called when a newline is reached; allows subclasses to determine whether the line is valid.
	 * @param aLineBuffer the current line buffer, ready to be checked.
	 * @return true if the buffered line is actually valid.
	 */
	public abstract boolean isLineValid(CharArrayBuffer aLineBuffer);
	
	/**
	 * @return the initial capacity of the line buffer.
	 */
	protected abstract int getBufferCapacity();
	
	protected abstract int getMaxLineLength();
	
	public void finish() {
		if(session != null) {
			session.setState(LineStates.END);
		}
	}

	private void signalEof() {
		session.setState(LineStates.END);
	}
	
	/**
	 * Feeds the given range into this parser and then into each following state until all bytes
	 * are consumed or a state stops consuming.
	 * 
	 * @param scrapBuffer the bytes to parse.
	 * @param aConsumePos the start offset in the buffer.
	 * @param aConsumeLimit the number of bytes to parse, or -1 at end of stream.
	 */
	public final void consumeAll(byte [] scrapBuffer, int aConsumePos, int aConsumeLimit) {

		int consumed = consumeChunk(scrapBuffer, aConsumePos, aConsumeLimit);
		// Continues while the last state consumed something and bytes remain, e.g. limit 10 with 4
		// consumed gives the next state offset pos+4 and 6 bytes. A result of -1 from consumeChunk
		// stops the loop.
		while ((consumed > 0) && (consumed < aConsumeLimit)) {
			// Hand the rest to whatever state the session is in now; stop when it consumes nothing.
			int remaining = session.getCurrentState().consumeChunk(scrapBuffer, aConsumePos + consumed, aConsumeLimit - consumed);
			if (remaining > 0) {
				consumed += remaining;
			}
			else {
				break;
			}
		}
	}
	
	/**
	 * Consumes a single character.
	 * @param aCurrentChar the character, or -1 at end of stream.
	 * @return true if the session moved on to another state.
	 */
	public boolean consumeChar(int aCurrentChar) {
		boolean outOne = false;
		
		// -1 marks end of stream; moving to END counts as a state change.
		if (aCurrentChar == -1) {
			signalEof();
			outOne = true;
			
		} else {
			// Newlines and characters past the limit are counted too.
			++charCount;
			
			char c = (char) aCurrentChar;
			LineParser nextState = this;
			if (c == '\n') {
				
				// An invalid line goes straight to END without calling onLineComplete.
				if (isLineValid(lineBuffer)) {
					nextState = onLineComplete();
				} else {
					nextState = LineStates.END;
				}
				
			} else {
				
				// Lines longer than the limit are not buffered.
				if (lineBuffer.length() < maxLineLength) {
					lineBuffer.append(c);
				} else {
					nextState = onOverflow();
				}
			}
			if (nextState != this) {
				session.setState(nextState);
			}

			// True tells consumeChunk to stop after this character.
			outOne = nextState != this;

		}
		
		return outOne;
	}
	
	/**
	 * Consumes characters one by one until the state changes or the range is used up.
	 * This method is called by the consumeAll(..) method.
	 * @param aData array of bytes to parse.
	 * @param aPos the start offset in the array.
	 * @param aLimit the number of bytes to parse, or -1 at end of stream.
	 * @return the number of bytes consumed, or -1 if nothing could be consumed.
	 */
	protected int consumeChunk(byte [] aData, int aPos, int aLimit) {
		int length = -1;
		// The count includes the character that changed state, e.g. limit 5 with a change on the
		// third byte returns 3. A null array or zero limit returns -1.
		if (aLimit != -1) {
			if ((aData != null) && (aLimit != 0)) {
				boolean signalEof = false;
				int pos = 0;
				for (; !signalEof && (pos < aLimit); ++pos) {
	                char lineChar = (char) (aData[aPos + pos] & 0xFF);
	                signalEof = consumeChar(lineChar);
				}
				length = pos;
			}
		}
		else {
			signalEof();
		}
		return length;
	}

	@Override
	public final String toString() {
		return lineBuffer.toString();
	}
	
	public final void setCharCount(int charCount) {
		this.charCount = charCount;
	}
}
