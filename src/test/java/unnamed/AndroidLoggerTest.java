/*
 * Checks AndroidLogger's level filter by reading what it wrote to the Robolectric log under tag
 * GAV3. With no level set, verbose is dropped while info, warn and error pass, and setLevel then
 * narrows or widens what gets through.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidLoggerTest {

    /**
     * Keeps only the text after the first ": " of each message, then clears the log so the next
     * read sees only newer calls.
     */
    private static List<String> logged() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAV3")) {
            messages.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        }
        ShadowLog.clear();
        return messages;
    }

    @Test
    public void messagesBelowTheLevelAreDropped() {
        ShadowLog.clear();
        AndroidLogger logger = new AndroidLogger();
        logger.verbose("v");
        logger.info("i");
        logger.warn("w");
        logger.error("e");
        assertEquals(List.of("i", "w", "e"), logged());

        logger.setLevel(Logger.Level.ERROR);
        logger.info("i");
        logger.warn("w");
        logger.error("e");
        assertEquals(List.of("e"), logged());

        logger.setLevel(Logger.Level.VERBOSE);
        logger.verbose("v");
        assertEquals(List.of("v"), logged());
    }
}
