package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleMap, as handed out by SupportMapFragment.getMap().
 * It keeps the markers, lines and camera bounds it is given and draws them in its fragment's view
 * (MapSurface). Like a real map it posts its first camera change, and each camera move, to the
 * main looper. My location comes from android.location.LocationManager.
 */
public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Providers whose last fix may start my location, and those asked for updates. */
    private static final String[] LAST_KNOWN_PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    private static final String[] UPDATE_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final long UPDATE_INTERVAL_MS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    Marker shownMarker;
    LatLngBounds cameraBounds;
    int cameraPadding;
    Location myLocation;
    boolean myLocationEnabled;

    private Context context;
    private MapSurface surface;
    private boolean firstCameraChangePosted;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private final LocationListener locationUpdates = this::onLocationFix;

    GoogleMap() {
    }

    void attach(Context context) {
        this.context = context;
    }

    void setSurface(MapSurface surface) {
        this.surface = surface;
        redraw();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::showInfoWindow);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    /**
     * Removes every marker and line; the camera and my location stay.
     */
    public void clear() {
        markers.clear();
        polylines.clear();
        shownMarker = null;
        redraw();
    }

    /**
     * The bounds are kept even while the view has no size, and points are placed once it has one;
     * the real map throws IllegalStateException for a bounds update before layout.
     */
    public void moveCamera(CameraUpdate update) {
        cameraBounds = update.bounds;
        cameraPadding = update.padding;
        redraw();
        postCameraChange();
    }

    /**
     * A map reports its first camera position once it is shown: the first listener set gets it,
     * posted. Later calls come from moveCamera and go to the listener set then.
     */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
        if (listener != null && !firstCameraChangePosted) {
            firstCameraChangePosted = true;
            postCameraChange();
        }
    }

    /**
     * The current fix, if any, is posted to the new listener; later fixes follow as they come.
     */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        if (listener != null && myLocation != null) {
            final Location current = myLocation;
            handler.post(() -> {
                if (myLocationChangeListener == listener) {
                    listener.onMyLocationChange(current);
                }
            });
        }
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /**
     * Turning it on takes the newest last-known fix of the gps, network and passive providers
     * and asks for updates on the main looper; like the real map it needs the location
     * permission. Turning it off stops the updates.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        // Only a dot is drawn; the real map also shows a my-location button unless its UI settings
        // hide it.
        myLocationEnabled = enabled;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!enabled) {
            locationManager.removeUpdates(locationUpdates);
            redraw();
            return;
        }
        List<String> providers = locationManager.getAllProviders();
        Location best = null;
        for (String provider : LAST_KNOWN_PROVIDERS) {
            Location fix = providers.contains(provider) ? locationManager.getLastKnownLocation(provider) : null;
            if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                best = fix;
            }
        }
        for (String provider : UPDATE_PROVIDERS) {
            if (providers.contains(provider)) {
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0, locationUpdates,
                        Looper.getMainLooper());
            }
        }
        if (best != null) {
            onLocationFix(best);
        }
    }

    private void onLocationFix(Location fix) {
        myLocation = fix;
        redraw();
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(fix);
        }
    }

    private void showInfoWindow(Marker marker) {
        if (markers.contains(marker)) {
            shownMarker = marker;
            redraw();
        }
    }

    /**
     * Called when the shown info window is tapped.
     */
    void clickInfoWindow() {
        if (shownMarker != null && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(shownMarker);
        }
    }

    /**
     * Each report carries an empty CameraPosition; the real one holds the camera's target, zoom,
     * tilt and bearing.
     */
    private void postCameraChange() {
        handler.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(new CameraPosition());
            }
        });
    }

    private void redraw() {
        if (surface != null) {
            surface.update();
        }
    }
}
