package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * Stand-in for Google Play services' maps Marker: one marker on the map. Equal only to itself.
 */
public final class Marker {
    private final MarkerOptions options;
    private final Consumer<Marker> showInfoWindow;

    /**
     * Made by the stand-in GoogleMap.addMarker; showInfoWindow is handed this marker when its
     * info window is to be shown.
     */
    public Marker(MarkerOptions options, Consumer<Marker> showInfoWindow) {
        this.options = options;
        this.showInfoWindow = showInfoWindow;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    /**
     * Not in the real API: the image the map view draws.
     */
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    /**
     * Shows this marker's title and snippet above it; only one info window shows at a time.
     */
    public void showInfoWindow() {
        showInfoWindow.accept(this);
    }
}
