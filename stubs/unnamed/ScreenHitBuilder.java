/*
 * Each build returns a fresh copy of the hit map, so later changes to the builder leave it
 * untouched.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's hit builder: a screen-view hit, or an event hit with
 * category, action, label and an optional value.
 */
public class ScreenHitBuilder {
    private final Map<String, String> hit = new HashMap<>();

    private ScreenHitBuilder(String type) {
        hit.put("&t", type);
    }

    public static ScreenHitBuilder create() {
        return new ScreenHitBuilder("screenview");
    }

    public static ScreenHitBuilder create(String category, String action, String label, Long value) {
        ScreenHitBuilder builder = new ScreenHitBuilder("event");
        builder.hit.put("&ec", category);
        builder.hit.put("&ea", action);
        builder.hit.put("&el", label);
        if (value != null) {
            builder.hit.put("&ev", value.toString());
        }
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<>(hit);
    }
}
