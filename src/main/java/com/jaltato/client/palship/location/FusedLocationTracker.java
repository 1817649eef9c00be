/*
 * Keeps one tracker for the whole process that connects a GoogleApiClient and then sends fused
 * locations to registered LocationTrackingListener objects: first the last known location, then
 * high-accuracy updates about once a minute. initialize creates the single instance. The
 * constructor builds the client only when Play Services is available, so connect, disconnect,
 * startTracking and stopTracking do nothing when it is null. connect leads to onConnected, which
 * starts updates, while startTracking starts them directly only if the client is already
 * connected. Each update stores the location and a time string, then goes out to a copy of the
 * listener list.
 */
package com.jaltato.client.palship.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.listeners.LocationTrackingListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FusedLocationTracker extends LocationCallback implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    // Indicates the class identifier when logging messages
    private static final String LOG_TAG = "FusedLocationTracker";
    /**
     * 60000 ms; with the fastest interval set to the same value, fixes arrive at most about once a
     * minute.
     */
    private final static long INTERVAL = 1000 * 60;
    private final static long FASTEST_INTERVAL = 1000 * 60;
    /**
     * Created by initialize and kept for the life of the process.
     */
    private static FusedLocationTracker fusedLocationTracker
            = null; // Uses single instance for this class

    private FusedLocationProviderClient mFusedLocationClient;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Kept in registration order; addTrackingListener does not check for duplicates, so a listener
     * added twice is called twice.
     */
    private ArrayList<LocationTrackingListener> trackingListeners = new ArrayList<>();
    private Context context;

    /**
     * Set from getLastLocation's success callback, which may deliver null.
     */
    private Location lastKnownLocation = null;

    private FusedLocationTracker(Context context) {
        this.context = context;
        // Built before the Play Services check, so stopLocationUpdates can use it even when
        // mGoogleApiClient stays null.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

        // On failure mLocationRequest and mGoogleApiClient both stay null.
        if (!isGooglePlayServicesAvailable()) {
            return;
        }
        createLocationRequest();
        try {
            // This instance takes both the connection and the failure callbacks.
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }catch(Exception e){
            android.util.Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Synchronized so two first calls cannot create two instances; after the first call the
     * context argument is ignored.
     */
    public static synchronized FusedLocationTracker initialize(Context context){
        if(fusedLocationTracker==null){
            fusedLocationTracker=new FusedLocationTracker(context);
        }
        return fusedLocationTracker;
    }

    public GoogleApiClient getmGoogleApiClient() {
        return mGoogleApiClient;
    }

    public void setmGoogleApiClient(GoogleApiClient mGoogleApiClient) {
        this.mGoogleApiClient = mGoogleApiClient;
    }

    public void connect(){
        if(mGoogleApiClient==null){
            return;
        }
        // Connecting is asynchronous; updates begin in onConnected, not here.
        mGoogleApiClient.connect();
    }

    public void disconnect(){
        if(mGoogleApiClient==null){
            return;
        }

        if(mGoogleApiClient.isConnected()){
            mGoogleApiClient.disconnect();
        }
    }

    public void startTracking(Context context){
        if(mGoogleApiClient==null){
            return;
        }

        // A null context keeps the one stored before.
        if(context!=null){
            this.context = context;
        }
        // Before the connection is made this does nothing; onConnected starts the updates once
        // connect() succeeds.
        if(mGoogleApiClient.isConnected()){
            startLocationUpdates();
        }
    }

    public void stopTracking(){
        if(mGoogleApiClient==null){
            return;
        }

        if(mGoogleApiClient.isConnected()){
            stopLocationUpdates();
        }
    }

    /**
     * Google api callback methods
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnected(Bundle arg0) {
        try {
            // Exceptions are only logged, so a failure here leaves tracking off until
            // startTracking is called again.
            startLocationUpdates();
        }catch(Exception e){
            android.util.Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {
    }

    /**
     * Reports the last known location, then requests periodic location updates
     * */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Works in two steps: it fetches the last location, and only from that success callback
        // does it register this object for periodic updates.
        if(context!=null) {
            if (Utils.checkLocationPermission(context, false)) {
                try {
                    mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // A null result is stored but not sent to listeners.
                            lastKnownLocation = location;
                            if (lastKnownLocation != null) {
                                fireLocationListeners(lastKnownLocation);
                            }

                            if (context != null) {
                                // Permission is checked again because it may have been revoked
                                // while getLastLocation was pending.
                                if (Utils.checkLocationPermission(context, false)) {
                                    mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                            FusedLocationTracker.this,
                                            null);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    android.util.Log.e(LOG_TAG, e.getMessage(), e);
                }
            }
        }
    }

    protected void stopLocationUpdates() {
        if(mFusedLocationClient!=null){
            // Removes this object as the callback, which ends onLocationResult deliveries.
            mFusedLocationClient.removeLocationUpdates(this);
        }
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        // High accuracy with both intervals at INTERVAL.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Method checks if the device has Google Play Services installed.
     * @return true Google Play Services is available, otherwise false
     */
    private boolean isGooglePlayServicesAvailable() {
        try {
            int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if (resultCode == ConnectionResult.SUCCESS) {
                return true;
            } else {
                // The context is cast to Activity; if it is not one, the ClassCastException is
                // caught below and the method returns false. The dialog uses request code 0.
                GoogleApiAvailability.getInstance().getErrorDialog((Activity)context, resultCode, 0).show();
                return false;
            }
        }catch(Exception e){
            android.util.Log.e(LOG_TAG, e.getMessage(), e);
            return false;
        }
    }


    /**
     * Written only by onLocationResult; null until the first periodic fix.
     */
    private Location mCurrentLocation;
    /**
     * Device time of the last update, formatted as a time only, with no date.
     */
    private String mLastUpdateTime;


    public Location getmCurrentLocation() {
        return mCurrentLocation;
    }

    public String getmLastUpdateTime() {
        return mLastUpdateTime;
    }


    /**
     * Adds a LocationListener callback to this object
     * @param listener the listener object (to be registered)
     */
    public void addTrackingListener(LocationTrackingListener listener) {
        if (listener == null) {
            return;
        }
        // The list is created where it is declared, so this check only matters if that changes.
        if (this.trackingListeners != null) {
            this.trackingListeners.add(listener);
        }
    }

    private void fireLocationListeners(Location location) {
        ArrayList<LocationTrackingListener> listenersCloned;
        // The list is copied under the lock, and listeners are called outside it on that copy, so
        // a listener added during dispatch is not called until the next location.
        synchronized(this) {
            if ((this.trackingListeners == null) || (this.trackingListeners.size() == 0)) {
                return;
            }
            listenersCloned = (ArrayList)this.trackingListeners.clone();
        }
        for (LocationTrackingListener listener : listenersCloned) {
            if (listener != null) {
                listener.newLocationAvailable(location);
            }
        }
    }

    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    public void setLastKnownLocation(Location lastKnownLocation) {
        this.lastKnownLocation = lastKnownLocation;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        // getLastLocation gives the newest fix in the batch.
        mCurrentLocation = locationResult.getLastLocation();

        // Uses the time the callback runs, not the fix time, in the default locale's short time
        // format.
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        fireLocationListeners(mCurrentLocation);
    }

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        super.onLocationAvailability(locationAvailability);
    }
}
