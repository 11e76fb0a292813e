/*
 * Binds the https scheme to ProtocolStreamHandler, naming the platform handler classes to delegate
 * to and port 443 for URLs that give no port.
 */
package unnamed;

final class HttpsStreamHandler extends ProtocolStreamHandler {
    HttpsStreamHandler(ProxySelectorHolder dispatch, ConnectionLogger logger) throws ClassNotFoundException {
        // The JDK's platform handler first; Android has only its own.
        super(dispatch, logger, "sun.net.www.protocol.https.Handler", "com.android.okhttp.HttpsHandler");
    }

    @Override
    public String getProtocol() {
        return "https";
    }

    @Override
    protected int getDefaultPort() {
        return 443;
    }
}
