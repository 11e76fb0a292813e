/*
 * Drives LineParser through a chain of parser states that share one Session. Each finished line
 * yields a new state built from the previous one. A LEN line hands over to LengthLimitedParser for
 * a counted block, and an invalid line leads to LineStates.END. Completed lines go into a per-test
 * list, and the session's current state and counts are checked at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.util.CharArrayBuffer;
import org.junit.Test;

public class LineParserTest {
    private final List<String> lines = new ArrayList<>();

    /** Buffers lines; "LEN n" starts a block of n bytes, "BAD" ends the session. */
    private class Lines extends LineParser {
        Lines(Session session) {
            super(session);
        }

        Lines(LineParser previous) {
            super(previous);
        }

        @Override
        public LineParser onLineComplete() {
            // toString() is the finished line's text. It is recorded before the next state is
            // chosen, so LEN lines appear in the list too.
            lines.add(toString());
            return toString().startsWith("LEN ")
                    ? new LengthLimitedParser(this, Integer.parseInt(toString().substring(4)))
                    : new Lines(this);
        }

        @Override
        public LineParser onOverflow() {
            return LineStates.END;
        }

        @Override
        public boolean isLineValid(CharArrayBuffer aLineBuffer) {
            return !aLineBuffer.toString().equals("BAD");
        }

        @Override
        protected int getBufferCapacity() {
            return 8;
        }

        @Override
        protected int getMaxLineLength() {
            return 16;
        }
    }

    /**
     * The session's own onLineComplete wraps whatever state is current in a new Lines, handing
     * control back to line parsing.
     */
    private final Session session = new Session() {
        @Override
        public LineParser onLineComplete() {
            return new Lines(getCurrentState());
        }
    };

    private void parse(String text) {
        // é is a single byte in ISO-8859-1, and the first test expects it back unchanged in the
        // parsed line.
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        new Lines(session).consumeAll(bytes, 0, bytes.length);
    }

    @Test
    public void linesAreParsedAcrossStatesUntilAnInvalidLine() {
        // isLineValid rejects BAD, so neither BAD nor the line after it is recorded, and the
        // session's state ends as END.
        parse("caf\u00e9\nnext\nBAD\nlost\n");
        assertEquals(Arrays.asList("caf\u00e9", "next"), lines);
        assertEquals(LineStates.END, session.getCurrentState());
    }

    @Test
    public void aLengthLimitedBlockIsCountedAndParsingGoesOn() {
        // LEN 3 makes the next three bytes, abc, a block that is not recorded, so the rest of that
        // line reads B; LEN 0 gives an empty block. The input is 19 bytes (6+5+6+2), matching the
        // final state's count, while the session's count is 17, two less.
        parse("LEN 3\nabcB\nLEN 0\nC\n");
        assertEquals(Arrays.asList("LEN 3", "B", "LEN 0", "C"), lines);
        assertEquals(17, session.charCount);
        assertEquals(19, session.getCurrentState().getCharCount());
    }
}
