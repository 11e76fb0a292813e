package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps BitmapDescriptor: a marker image, here the drawable
 * resource it was made from.
 */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Not in the real API: lets the stand-in map view draw the marker's drawable.
     */
    public int getResourceId() {
        return resourceId;
    }
}
