package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A record that serializes itself onto a stream.
 */
public abstract class StreamableRecord {
  public abstract void writeTo(OutputStream stream) throws IOException;
}
