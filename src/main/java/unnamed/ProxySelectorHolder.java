package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * Dispatches finished records. Each record is handed on through the executor, never on the
 * caller's thread, and lands in a queue that the sender drains with poll().
 */
public final class ProxySelectorHolder {
	private final Executor executor;
	private final Queue<Record> dispatched = new ConcurrentLinkedQueue<Record>();

	public ProxySelectorHolder(Executor executor) {
		this.executor = executor;
	}

	public void submit(final Record record, final Record.Kind kind) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				record.kind = kind;
				dispatched.add(record);
			}
		});
	}

	/**
	 * Takes the oldest dispatched record, or null if none is waiting.
	 */
	public Record poll() {
		return dispatched.poll();
	}
}
