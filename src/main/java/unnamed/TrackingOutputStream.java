package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes a socket's outgoing bytes through. The first write of each request creates its record
 * and queues it in the pool, where the input side picks it up when the response arrives.
 */
final class TrackingOutputStream extends FilterOutputStream {
	private final RecordPool pool;
	private Record current;

	TrackingOutputStream(RecordPool pool, OutputStream out) {
		super(out);
		this.pool = pool;
	}

	boolean wraps(OutputStream stream) {
		return out == stream;
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		track();
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		if (len > 0) {
			track();
		}
	}

	private void track() {
		try {
			// A write after the response to the last request began starts the next request.
			if (current == null || current.answered) {
				current = pool.createRecord();
				pool.recycleRecord(current);
			}
		} catch (ThreadDeath death) {
			throw death;
		} catch (Throwable throwable) {
			ErrorReporter.report(throwable);
		}
	}
}
