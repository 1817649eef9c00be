/*
 * Receives a newly available android Location from a location tracking source.
 */
package com.jaltato.client.palship.listeners;

import android.location.Location;

public interface LocationTrackingListener {
    void newLocationAvailable(Location location);
}
