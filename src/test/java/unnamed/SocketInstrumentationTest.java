/*
 * Checks DelegatingSocketImplFactory, which wraps socket implementations so each connect and each
 * stream exchange becomes a Record that ProxySelectorHolder.poll returns. The holder gets an
 * executor that runs tasks inline, so records can be polled straight after the socket work. Real
 * loopback sockets are used: a one-shot echo thread on a free port, then a connect to that same
 * port after the server has closed, which is refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketImpl;

import org.junit.Test;

public class SocketInstrumentationTest {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /**
     * Calls the JDK's non-public static SocketImpl.createPlatformSocketImpl with false, asking for
     * a client rather than a server impl. Any reflective failure becomes an AssertionError so the
     * test fails.
     */
    private static SocketImpl platformImpl() {
        try {
            Method create = SocketImpl.class.getDeclaredMethod("createPlatformSocketImpl", boolean.class);
            create.setAccessible(true);
            return (SocketImpl) create.invoke(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void selfTestPassesAndAFactoryMakingNoImplKeepsItsMessage() {
        DelegatingSocketImpl.selfTest();
        assertTrue(DelegatingSocketImpl.isReflectionReady());
        // The constructor must reject a supplier that returns null, throwing InstallException with
        // SOCKET_FACTORY_DOES_NOT_WORK.
        try {
            new DelegatingSocketImplFactory(() -> null, new ProxySelectorHolder(Runnable::run), null);
            fail();
        } catch (InstallException e) {
            assertEquals(ErrorCode.SOCKET_FACTORY_DOES_NOT_WORK, e.getError().getCode());
            assertEquals("Unable to install OPTMZ", e.getError().getMessage());
        }
    }

    @Test
    public void loopbackExchangeAndFailedConnectAreDispatched() throws Exception {
        ProxySelectorHolder holder = new ProxySelectorHolder(Runnable::run);
        DelegatingSocketImplFactory factory =
                new DelegatingSocketImplFactory(SocketInstrumentationTest::platformImpl, holder, () -> "screen");
        int port;
        // Port 0 picks a free port, and a backlog of 1 is enough for the single client.
        try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK)) {
            port = server.getLocalPort();
            // The echo thread reads once into 16 bytes and writes back what it got, so the 5-byte
            // message must arrive in that one read; IOException is swallowed so a failed accept
            // ends the thread quietly.
            Thread echo = new Thread(() -> {
                try (Socket peer = server.accept()) {
                    byte[] buffer = new byte[16];
                    peer.getOutputStream().write(buffer, 0, peer.getInputStream().read(buffer));
                } catch (IOException ignored) {
                }
            });
            echo.start();
            // The anonymous subclass is needed because the Socket(SocketImpl) constructor is
            // protected.
            try (Socket client = new Socket(factory.createSocketImpl()) {}) {
                client.connect(server.getLocalSocketAddress());
                client.getOutputStream().write("ping\n".getBytes());
                byte[] reply = new byte[5];
                new DataInputStream(client.getInputStream()).readFully(reply);
                assertEquals("ping\n", new String(reply));
            }
            // Joining the echo thread finishes the exchange before the records are polled.
            echo.join();
        }
        // Exactly one stream record must cover the whole exchange. It carries the loopback
        // address, the server's port, HTTP as its scheme and the value from the context supplier.
        Record exchange = holder.poll();
        assertEquals(Record.Kind.SOCKET_IMPL_STREAM, exchange.kind);
        assertEquals(LOOPBACK, exchange.address);
        assertEquals(port, exchange.port);
        assertEquals(Scheme.Kind.HTTP, exchange.scheme);
        assertEquals("screen", exchange.context);
        assertFalse(exchange.failed);
        assertNull(holder.poll());

        // The server is closed by now, so a connect to its old port fails with ConnectException. A
        // connect record with failed set and that exception's class name is expected.
        try (Socket client = new Socket(factory.createSocketImpl()) {}) {
            client.connect(new InetSocketAddress(LOOPBACK, port));
            fail();
        } catch (ConnectException expected) {
        }
        Record failed = holder.poll();
        assertEquals(Record.Kind.SOCKET_IMPL_CONNECT, failed.kind);
        assertTrue(failed.failed);
        assertEquals(port, failed.port);
        assertEquals(ConnectException.class.getName(), failed.error.type);
    }
}
