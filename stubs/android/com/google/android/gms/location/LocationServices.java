// Stand-in for Play services' LocationServices: location clients backed by the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    /**
     * Names the location API to GoogleApiClient.Builder.addApi; nothing more of it is needed here.
     */
    public static final Object API = new Object();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
