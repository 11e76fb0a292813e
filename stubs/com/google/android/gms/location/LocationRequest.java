package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest: how often and how exactly location is
 * wanted. The stand-in settings check reads none of it.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Any priority is accepted and dropped; the real setter throws on an unknown value.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
