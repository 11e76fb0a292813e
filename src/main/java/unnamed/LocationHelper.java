/*
 * Static helpers for device location. One reports whether location is turned on, one asks Play
 * Services to check the location settings and opens the fix dialog when that is possible, and two
 * check the fine and coarse permissions. The permission helpers return true only when both are
 * granted. Otherwise they request both with code 1201 and return false, so the caller must wait
 * for the permission result callback.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * Holds no state; every method takes the Context or Activity it needs.
 */
public class LocationHelper {

    /**
     * Returns whether location services are enabled on the device
     * */
    public static boolean isLocationEnabled(Context mContext) {
        // From KitKat on, the LOCATION_MODE setting is read; older versions check the list of
        // allowed providers instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
                // Any mode other than off counts as enabled, including modes that use only the
                // network or only the device.
                return (locationMode != Settings.Secure.LOCATION_MODE_OFF);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // A missing setting is reported as disabled.
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // TextUtils.isEmpty is true for null as well as "", so both mean no provider is
            // allowed.
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Checks the location settings and shows the resolution dialog when they can be fixed
     * */
    public static void requestLocationSettings(Context mContext, final Activity activity) {
        // A new client is built and connected on each call and is disconnected in the result
        // callback.
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(mContext).addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        // The request that the settings are checked against asks for high accuracy, every 10
        // seconds, and at most every 5 seconds.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000); // 10 seconds, in milliseconds = 10 * 1000
        locationRequest.setFastestInterval(10000 / 2);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks Play Services to always show the dialog when settings can be fixed.
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // The client serves this one check only.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                // Only these three codes are handled; any other status is ignored without a log.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        Log.i("Server Error", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        Log.i("Server Error", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try {
                            // Show the dialog; the result arrives in onActivityResult().
                            activity.startIntentSenderForResult(status.getResolution().getIntentSender(),
                                    LocationLoader.REQUEST_LOCATION_SETTINGS, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("Server Error", "PendingIntent unable to execute request.");
                        }
                        break;
                    // Nothing can be shown here, so the caller gets no signal beyond the log.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        Log.i("Server Error", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * The fragment makes the request, so the answer arrives in the fragment's
     * onRequestPermissionsResult; the activity is used only for the check.
     */
    public static boolean ensureLocationPermission(Activity activity, Fragment fragment) {
        int permissionCheck = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheck2 = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // If either permission is missing, both are requested together.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED || permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1201);
            return false;
        }
        return true;
    }

    /**
     * Like ensureLocationPermission, but the answer arrives in the activity's own
     * onRequestPermissionsResult.
     */
    public static boolean ensureLocationPermissionActivity(Activity activity) {
        int permissionCheck = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheck2 = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // Same rule: both must be granted, or both are requested with code 1201.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED || permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1201);
            return false;
        }

        return true;
    }
}
