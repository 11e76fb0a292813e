/*
 * Named session event that serializes itself as a two-element JSON array of event name and session
 * id.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONArray;

public final class SessionEvent extends StreamableRecord {
  /**
   * Built at class load, so it keeps whatever session id is current then.
   */
  public static final SessionEvent sessionStart = new SessionEvent("session_start");
  private String eventName;
  private String sessionId;

  public SessionEvent(String eventName) {
    this(eventName, SessionRegistry.current.getId());
  }

  private SessionEvent(String eventName, String sessionId) {
    // Names longer than 140 characters are cut to their first 140.
    this.eventName = eventName.length() > 140 ? eventName.substring(0, 140) : eventName;
    this.sessionId = sessionId;
  }

  @Override public void writeTo(OutputStream stream) throws IOException {
    OutputStreamWriter writer = new OutputStreamWriter(stream);
    String json = new JSONArray()
        .put(eventName)
        .put(sessionId)
        .toString();
    writer.write(json);
    // Closing the writer also closes the caller's stream, so each stream can take only one record.
    writer.close();
  }
}
