/*
 * Keeps one tracker for the whole app, whatever context is passed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the analytics service: one tracker for the app, which also hears when each
 * activity starts (sent as a screen hit named after the activity) and stops (logged).
 */
public class Analytics extends Tracker {
    private static Analytics instance;

    private Analytics() {
    }

    public static synchronized Analytics getTracker(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        set("&cd", activity.getClass().getName());
        send(ScreenHitBuilder.create().build());
    }

    public void activityStop(Activity activity) {
        logger.info("activity stopped: " + activity.getClass().getName());
    }
}
