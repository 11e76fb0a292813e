package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps CameraPosition, handed to
 * GoogleMap.OnCameraChangeListener; the app reads nothing from it.
 */
public final class CameraPosition {
}
