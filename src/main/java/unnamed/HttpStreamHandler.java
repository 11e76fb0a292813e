/*
 * Binds the http scheme to ProtocolStreamHandler, naming the platform handler classes to delegate
 * to and port 80 for URLs that give no port.
 */
package unnamed;

final class HttpStreamHandler extends ProtocolStreamHandler {
    HttpStreamHandler(ProxySelectorHolder dispatch, ConnectionLogger logger) throws ClassNotFoundException {
        // The JDK's platform handler first; Android has only its own.
        super(dispatch, logger, "sun.net.www.protocol.http.Handler", "com.android.okhttp.HttpHandler");
    }

    @Override
    public String getProtocol() {
        return "http";
    }

    @Override
    protected int getDefaultPort() {
        return 80;
    }
}
