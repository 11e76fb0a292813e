/*
 * Holds END, one terminal LineParser state shared by all parsers. Line completion and overflow
 * both return END itself, so a parser that reaches it never leaves. It has no session, zero buffer
 * capacity and zero maximum line length, and it accepts no line as valid.
 */
package unnamed;

import org.apache.http.util.CharArrayBuffer;

public final class LineStates {
	private LineStates() {
	}

	/**
	 * The terminal state: it consumes nothing and has no session.
	 */
	public static final LineParser END = new LineParser((Session) null) {
		@Override
		public LineParser onLineComplete() {
			return this;
		}

		@Override
		public LineParser onOverflow() {
			return this;
		}

		@Override
		public boolean isLineValid(CharArrayBuffer aLineBuffer) {
			return false;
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
		public boolean consumeChar(int aCurrentChar) {
			return true;
		}

		@Override
		protected int consumeChunk(byte[] aData, int aPos, int aLimit) {
			return -1;
		}
	};
}
