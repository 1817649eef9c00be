// Stand-in for Play services' LocationCallback: receives the updates requested from FusedLocationProviderClient.
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }

    /**
     * Never called by this stand-in, which reports locations only.
     */
    public void onLocationAvailability(LocationAvailability locationAvailability) {
    }
}
