package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationSettingsRequest: the location requests whose
 * settings are to be checked. The stand-in settings check reads none of it.
 */
public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean alwaysShow) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
