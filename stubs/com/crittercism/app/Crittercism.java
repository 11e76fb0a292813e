package com.crittercism.app;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-reporting service's agent: initialize keeps the app's key and logs that
 * it was called; it installs no crash handler and sends nothing.
 */
public final class Crittercism {
    private static String appId;

    private Crittercism() {
    }

    /**
     * The context is unused here; only the key is kept.
     */
    public static synchronized void initialize(Context context, String appId) {
        Crittercism.appId = appId;
        Log.i("Crittercism", "crash reporting stand-in initialized; nothing is sent");
    }
}
