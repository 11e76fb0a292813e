package unnamed;

final class HttpsStreamHandler extends ProtocolStreamHandler {
    HttpsStreamHandler(ProxySelectorHolder dispatch, ConnectionLogger logger) throws ClassNotFoundException {
        // Android's platform handler first, then the JDK's.
        super(dispatch, logger, "com.android.okhttp.HttpsHandler", "sun.net.www.protocol.https.Handler");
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
