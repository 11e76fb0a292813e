/*
 * Plain JUnit checks with no Robolectric runner. They cover session events written to a stream,
 * generated log file names, picking a file from a directory by index, and ZipCrc against the CRC
 * from the multidex ZipUtil, which is reached by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EventsAndFilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sessionEventWritesNameAndSessionIdAsJson() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The event must be written as a two-element JSON array of its name and the current
        // session's id.
        SessionEvent.sessionStart.writeTo(out);
        assertEquals("[\"session_start\",\"" + SessionRegistry.current.getId() + "\"]", out.toString("UTF-8"));

        out.reset();
        // A name of 150 x characters must come out cut to its first 140.
        new SessionEvent(new String(new char[150]).replace('\0', 'x')).writeTo(out);
        assertTrue(out.toString("UTF-8").startsWith("[\"" + new String(new char[140]).replace('\0', 'x') + "\","));
    }

    @Test
    public void logFilesGetUniqueNamesAndAreSelectedByIndex() throws Exception {
        String first = new UniqueLogNamer().createFileName();
        String second = new UniqueLogNamer().createFileName();
        // A name is digits, an underscore, 36 hex digits and hyphens, then .log; two namers must
        // give different names.
        assertTrue(first.matches("\\d+_[0-9a-f-]{36}\\.log"));
        assertNotEquals(first, second);

        File dir = folder.newFolder();
        // b.log is created before a.log, yet index 0 is expected to give a.log, so selection does
        // not follow creation order. Index 2, past the two files, gives null.
        new File(dir, "b.log").createNewFile();
        new File(dir, "a.log").createNewFile();
        DirectoryListing listing = new DirectoryListing(dir);
        assertEquals("a.log", new IndexedFileSelector(0).select(listing).getName());
        assertEquals("b.log", new IndexedFileSelector(1).select(listing).getName());
        assertNull(new IndexedFileSelector(2).select(listing));
    }

    @Test
    public void zipCrcMatchesMultidexOnACommentedZip() throws Exception {
        File zip = folder.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The archive comment comes after the end of the central directory record, so that
            // record is not the last bytes of the file; both CRC readers must handle this.
            out.setComment("a comment after the central directory");
            for (String name : new String[] {"one.txt", "two.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        // getZipCrc is private, hence setAccessible. It is invoked with a null target, which only
        // works because it is static.
        Method multidex = Class.forName("android.support.multidex.ZipUtil").getDeclaredMethod("getZipCrc", File.class);
        multidex.setAccessible(true);
        assertEquals(multidex.invoke(null, zip), ZipCrc.getZipFileCrc(zip));
    }
}
