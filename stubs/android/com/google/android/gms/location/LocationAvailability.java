// Stand-in for Play services' LocationAvailability: only a parameter type here, as no availability is reported.
package com.google.android.gms.location;

public final class LocationAvailability {

    private LocationAvailability() {
    }
}
