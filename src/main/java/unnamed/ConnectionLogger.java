/*
 * A single-method interface; the stream handlers receive an implementation when they are
 * constructed.
 */
package unnamed;

/**
 * Supplies the context that connection records are logged with.
 */
public interface ConnectionLogger {
	String getContext();
}
