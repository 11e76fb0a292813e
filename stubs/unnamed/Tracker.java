/*
 * Fields set earlier are copied into each hit, and the hit's own keys win on a clash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics service's tracker: each hit, merged with the fields set before it,
 * is kept and written to the log; nothing is sent anywhere.
 */
public class Tracker {
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();
    final Logger logger = new AndroidLogger();

    /**
     * Sets a field sent with every later hit, e.g. "&cd" (the screen name).
     */
    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        hits.add(sent);
        logger.info("hit " + sent);
    }
}
