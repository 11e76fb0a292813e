package unnamed;

import java.util.UUID;

/**
 * The app's current session; its id is made once per process.
 */
final class SessionRegistry {
  static SessionRegistry current = new SessionRegistry(UUID.randomUUID().toString());

  private final String id;

  private SessionRegistry(String id) {
    this.id = id;
  }

  String getId() {
    return id;
  }
}
