package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes a socket's incoming bytes through. When response bytes arrive, the oldest queued
 * request record is taken from the pool and dispatched; requests still queued when the socket
 * closes got no response and are dispatched as failed.
 */
final class TrackingInputStream extends FilterInputStream {
	private final RecordPool pool;
	private final ProxySelectorHolder dispatch;

	TrackingInputStream(RecordPool pool, InputStream in, ProxySelectorHolder dispatch) {
		super(in);
		this.pool = pool;
		this.dispatch = dispatch;
	}

	boolean wraps(InputStream stream) {
		return in == stream;
	}

	@Override
	public int read() throws IOException {
		int b = in.read();
		if (b != -1) {
			onResponseBytes();
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int count = in.read(b, off, len);
		if (count > 0) {
			onResponseBytes();
		}
		return count;
	}

	private void onResponseBytes() {
		try {
			Record record = pool.pollRecord();
			if (record != null) {
				record.answered = true;
				dispatch.submit(record, Record.Kind.SOCKET_IMPL_STREAM);
			}
		} catch (ThreadDeath death) {
			throw death;
		} catch (Throwable throwable) {
			ErrorReporter.report(throwable);
		}
	}

	void onSocketClosed() {
		Record record;
		while ((record = pool.pollRecord()) != null) {
			record.markFailed();
			dispatch.submit(record, Record.Kind.SOCKET_IMPL_STREAM);
		}
	}
}
