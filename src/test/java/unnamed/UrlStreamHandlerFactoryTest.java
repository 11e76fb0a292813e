/*
 * Checks process-wide installation of CustomUrlStreamHandlerFactory. Only one instance holds the
 * slot at a time, install can be repeated by the holder, and reset frees the slot. While
 * installed, URL.openConnection goes through its handlers and each connection is recorded in the
 * ProxySelectorHolder; after reset nothing is recorded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;

public class UrlStreamHandlerFactoryTest {

    @Test
    public void installRoutesUrlsThroughItsHandlersAndResetUndoesIt() throws Exception {
        ProxySelectorHolder holder = new ProxySelectorHolder(Runnable::run);
        CustomUrlStreamHandlerFactory factory =
                new CustomUrlStreamHandlerFactory(CustomUrlStreamHandlerFactory.ProtocolScope.ALL, holder, () -> "about");
        CustomUrlStreamHandlerFactory other =
                new CustomUrlStreamHandlerFactory(CustomUrlStreamHandlerFactory.ProtocolScope.HTTP_ONLY, holder, null);
        // reset sits in finally so a failed assert does not leave the factory installed for other
        // tests in the same JVM.
        try {
            assertTrue(factory.install());
            assertTrue(factory.install());
            assertFalse(other.install());
            assertSame(factory, CustomUrlStreamHandlerFactory.getInstance());
            // No handler is returned for the upper-case protocol name.
            assertNull(factory.createURLStreamHandler("HTTPS"));

            // An https URL still yields an HttpsURLConnection. The record carries the host, the
            // default port 443 and the context supplier's value.
            assertTrue(new URL("https://example.org/x").openConnection() instanceof HttpsURLConnection);
            Record request = holder.poll();
            assertEquals(Record.Kind.URL_CONNECTION, request.kind);
            assertEquals(Scheme.Kind.HTTPS, request.scheme);
            assertEquals("example.org", request.host);
            assertEquals(443, request.port);
            assertEquals("about", request.context);
        } finally {
            assertTrue(factory.reset());
        }
        assertNull(CustomUrlStreamHandlerFactory.getInstance());
        new URL("http://example.org/").openConnection();
        assertNull(holder.poll());
        // Once the first factory is reset, the second can install and reset in turn.
        assertTrue(other.install());
        assertTrue(other.reset());
    }
}
