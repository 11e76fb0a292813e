package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Play services' maps Polyline: one line drawn on the map.
 */
public final class Polyline {
    private final PolylineOptions options;

    /**
     * Made by the stand-in GoogleMap.addPolyline.
     */
    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public float getWidth() {
        return options.getWidth();
    }

    public int getColor() {
        return options.getColor();
    }
}
