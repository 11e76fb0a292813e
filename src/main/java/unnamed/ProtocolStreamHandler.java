package unnamed;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Opens connections through the platform's own handler for one protocol and logs each request
 * through the dispatcher.
 */
abstract class ProtocolStreamHandler extends URLStreamHandler {
    private final URLStreamHandler platformHandler;
    private final ProxySelectorHolder dispatch;
    private final ConnectionLogger logger;

    /**
     * @param platformHandlerClasses the platform handler's class names to try, in order.
     * @throws ClassNotFoundException if none of them can be loaded and instantiated.
     */
    ProtocolStreamHandler(ProxySelectorHolder dispatch, ConnectionLogger logger, String... platformHandlerClasses)
            throws ClassNotFoundException {
        this.dispatch = dispatch;
        this.logger = logger;
        URLStreamHandler handler = null;
        ClassNotFoundException failure = new ClassNotFoundException("no platform handler");
        for (String name : platformHandlerClasses) {
            try {
                handler = (URLStreamHandler) Class.forName(name).getDeclaredConstructor().newInstance();
                break;
            } catch (ClassNotFoundException e) {
                failure = e;
            } catch (ReflectiveOperationException | RuntimeException e) {
                failure = new ClassNotFoundException(name, e);
            }
        }
        if (handler == null) {
            throw failure;
        }
        this.platformHandler = handler;
    }

    /**
     * @return the protocol this handler serves, exactly as URLs spell it.
     */
    public abstract String getProtocol();

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        URLConnection connection = new URL(null, url.toExternalForm(), platformHandler).openConnection();
        logRequest(url);
        return connection;
    }

    @Override
    protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        URLConnection connection = new URL(null, url.toExternalForm(), platformHandler).openConnection(proxy);
        logRequest(url);
        return connection;
    }

    private void logRequest(URL url) {
        try {
            Record record = new Record();
            record.setScheme("https".equals(getProtocol()) ? Scheme.Kind.HTTPS : Scheme.Kind.HTTP);
            record.setHost(url.getHost());
            record.setPort(url.getPort() != -1 ? url.getPort() : getDefaultPort());
            if (logger != null) {
                record.context = logger.getContext();
            }
            if (RequestIds.hasCurrent()) {
                record.setRequestId(RequestIds.current());
            }
            dispatch.submit(record, Record.Kind.URL_CONNECTION);
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable throwable) {
            // Logging never fails the connection.
            InternalErrorReporter.reportThrowable(throwable);
        }
    }
}
