package unnamed;

final class HttpStreamHandler extends ProtocolStreamHandler {
    HttpStreamHandler(ProxySelectorHolder dispatch, ConnectionLogger logger) throws ClassNotFoundException {
        // Android's platform handler first, then the JDK's.
        super(dispatch, logger, "com.android.okhttp.HttpHandler", "sun.net.www.protocol.http.Handler");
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
