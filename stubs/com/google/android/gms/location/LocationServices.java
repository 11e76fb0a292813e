package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' LocationServices. Its settings check answers from the
 * device's location setting: SUCCESS when location is on, otherwise RESOLUTION_REQUIRED with a
 * PendingIntent that opens the device's location settings.
 */
public final class LocationServices {
    public static final Api<Void> API = new Api<>();

    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                LocationSettingsRequest request) {
            Context context = client.getContext();
            int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            Status status;
            // Any mode but off passes, whatever the request asks for, and
            // SETTINGS_CHANGE_UNAVAILABLE never comes back; the real check also weighs the
            // requested accuracy.
            if (mode != Settings.Secure.LOCATION_MODE_OFF) {
                status = new Status(LocationSettingsStatusCodes.SUCCESS, null);
            } else {
                PendingIntent settings = PendingIntent.getActivity(context, 0,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
                status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, settings);
            }
            return new PendingResult<>(new LocationSettingsResult(status));
        }
    };

    private LocationServices() {
    }
}
