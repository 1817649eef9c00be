// Stand-in for Play services' FusedLocationProviderClient: hands on to the platform LocationManager.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Updates come from one platform provider: GPS for high accuracy requests and network location
 * for the others, else whichever of the two is on, else any other provider that is on. With all
 * of them off, the preferred one is listened to, so updates start once it is switched on.
 * Missing location permission fails the returned task with a SecurityException.
 */
@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {

    /** Shared by all clients, as a callback's request is replaced or removed whichever client it went through. */
    private static final Map<LocationCallback, android.location.LocationListener> LISTENERS = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last known location of the enabled providers, or null when there is none.
     */
    public Task<Location> getLastLocation() {
        try {
            Location newest = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return Tasks.forResult(newest);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Replaces any earlier request of the same callback. A null looper means the calling thread's,
     * or the main one when the calling thread has none.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        String provider = provider(request.getPriority());
        if (provider == null) {
            return Tasks.forException(new IllegalStateException("The device has no location provider"));
        }
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        android.location.LocationListener listener =
                location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        try {
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0, listener, looper);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        synchronized (LISTENERS) {
            LISTENERS.put(callback, listener);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        android.location.LocationListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(callback);
        }
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private String provider(int priority) {
        boolean highAccuracy = priority == LocationRequest.PRIORITY_HIGH_ACCURACY;
        String preferred = highAccuracy ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        String fallback = highAccuracy ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        List<String> enabled = locationManager.getProviders(true);
        if (enabled.contains(preferred)) {
            return preferred;
        }
        if (enabled.contains(fallback)) {
            return fallback;
        }
        for (String provider : enabled) {
            // The passive provider only passes on what other apps asked for.
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                return provider;
            }
        }
        List<String> all = locationManager.getAllProviders();
        if (all.contains(preferred)) {
            return preferred;
        }
        return all.contains(fallback) ? fallback : null;
    }
}
