package unnamed;

import java.net.InetAddress;

/**
 * One logged connection or request. Inside this package the name stands for this class, not
 * java.lang.Record.
 */
public final class Record {
	/**
	 * What produced the record.
	 */
	public enum Kind {
		SOCKET_IMPL_CONNECT,
		SOCKET_IMPL_STREAM,
		URL_CONNECTION
	}

	InetAddress address;
	String host;
	int port = -1;
	Scheme.Kind scheme;
	String context;
	String requestId;
	ErrorDetails error;
	boolean failed;
	Kind kind;
	/**
	 * Set once a response was seen for this request; read by the writing thread.
	 */
	volatile boolean answered;

	public Record() {
	}

	public void setAddress(InetAddress address) {
		this.address = address;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setScheme(Scheme.Kind scheme) {
		this.scheme = scheme;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void markFailed() {
		this.failed = true;
	}
}
