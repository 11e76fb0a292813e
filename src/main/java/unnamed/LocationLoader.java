/*
 * Wraps the platform LocationManager for one screen. onStart fetches the manager;
 * requestLocationUpdates sends the best cached fix and then subscribes to gps and network updates;
 * refreshLocation resends the newest known fix; stopLocationUpdates unsubscribes for good. Every
 * fix goes to the listener's onLocationChanged, null included, and mLastLocation keeps the last
 * one sent. onStart must run before requestLocationUpdates or refreshLocation, which use the
 * manager without a null check.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

public class LocationLoader {

    /** Request code of the location-settings prompt started by LocationHelper.requestLocationSettings. */
    public static final int REQUEST_LOCATION_SETTINGS = 2201;
    /**
     * This is the minimum time between updates in milliseconds; the distance of 0 passed with it
     * means any movement qualifies.
     */
    private static final long UPDATE_INTERVAL = 10000;
    /**
     * The passive provider is searched only for cached fixes; live updates are requested only from
     * UPDATE_PROVIDERS.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    private static final String[] UPDATE_PROVIDERS = {LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER};

    public interface LocationListener {
        void onLocationChanged(Location location);

        void onLocationReady();
    }

    private FragmentActivity mActivity;
    private LocationListener mListener;
    private LocationManager mLocationManager;
    private Location mLastLocation;
    /**
     * Set by stopLocationUpdates and never cleared, so once stopped an instance does not subscribe
     * again.
     */
    private boolean mStopped;

    private final android.location.LocationListener mUpdateListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The fix is stored before it is forwarded, so refreshLocation can compare its age
            // with the cached fix.
            mLastLocation = location;
            mListener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationLoader(FragmentActivity activity, LocationListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void onStart() {
        mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Delivers the best last-known fix at once (null when there is none or no permission), then
     * forwards every new fix from the enabled gps and network providers on the main thread. Does
     * nothing once stopLocationUpdates has run, as when the screen closed before this request.
     */
    public void requestLocationUpdates() {
        if (mStopped)
            return;
        mLastLocation = getLastKnownLocation();
        mListener.onLocationChanged(mLastLocation);
        for (String provider : UPDATE_PROVIDERS) {
            // A disabled provider gets no subscription; if both are disabled, the listener
            // receives only the cached fix.
            if (!mLocationManager.isProviderEnabled(provider))
                continue;
            try {
                // Passing the main looper makes updates arrive on the main thread whatever thread
                // made this call.
                mLocationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0, mUpdateListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                // Callers ask for the permission themselves; without it there are no updates.
            }
        }
    }

    /**
     * Delivers the newest fix known: the last one forwarded or the best last-known one.
     */
    public void refreshLocation() {
        Location location = getLastKnownLocation();
        // For example, with a cached fix at time 1000 and mLastLocation at 2000, the newer
        // mLastLocation is sent; with no cached fix, mLastLocation is sent even when it is null.
        if (location == null || (mLastLocation != null && mLastLocation.getTime() > location.getTime()))
            location = mLastLocation;
        mLastLocation = location;
        mListener.onLocationChanged(location);
    }

    public void stopLocationUpdates() {
        // The flag is set first, so a requestLocationUpdates that arrives after this returns at
        // once.
        mStopped = true;
        // The manager is null when onStart never ran; there is then nothing to remove.
        if (mLocationManager != null)
            mLocationManager.removeUpdates(mUpdateListener);
    }

    /**
     * The location-settings prompt answered with location switched on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK notifies the listener; a cancelled prompt or any other request code is
        // ignored.
        if (requestCode == REQUEST_LOCATION_SETTINGS && resultCode == Activity.RESULT_OK)
            mListener.onLocationReady();
    }

    /**
     * The newest last-known fix of the gps, network and passive providers, or null.
     */
    private Location getLastKnownLocation() {
        Location best = null;
        for (String provider : PROVIDERS) {
            Location location = null;
            try {
                location = mLocationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // No location permission.
            }
            // The comparison is strict, so on equal times the provider checked earlier keeps the
            // place, in the order gps, network, passive.
            if (location != null && (best == null || location.getTime() > best.getTime()))
                best = location;
        }
        return best;
    }
}
