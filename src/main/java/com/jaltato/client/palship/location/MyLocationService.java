/*
 * Runs as a sticky service that asks the fused provider for a high-accuracy location every minute
 * and reports each fix that has moved to the server. A fix whose latitude and longitude, both
 * floored to three decimals, match the last synced position is ignored. Any other fix is saved as
 * the new synced position and posted as a LocationBody on a new thread through a blocking Retrofit
 * call. On Android O and later the service first goes to the foreground with an ongoing
 * notification, which is cancelled once the server answers.
 */
package com.jaltato.client.palship.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.jaltato.client.palship.JaltaToApplication;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.models.server.side.models.LatLng;
import com.jaltato.client.palship.models.server.side.models.LocationBody;
import com.jaltato.client.palship.models.server.side.models.User;
import com.jaltato.client.palship.services.LogTimerService;

import java.io.IOException;
import java.sql.Timestamp;

import retrofit2.Call;
import retrofit2.Response;

public class MyLocationService extends Service {

    /**
     * Between 1 and 10000, for example 1700000012345 gives 2346; stopService cancels the
     * notification with this same value.
     */
    int NOTIFICATION_ID = (int) (System.currentTimeMillis() % 10000) + 1;

    /**
     * Sixty seconds between requested fixes.
     */
    private static final long  UPDATE_INTERVAL_IN_MILLISECONDS = 60000; // 1 min
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    // fused location
    private FusedLocationProviderClient mFusedLocationClient;
    private NotificationManager manager;
    private SharedPreferences sharedPreferences;
    private LogTimerService logTimerService;
    /**
     * Loaded once in initData; when it is null, fixes are still checked but nothing is saved or
     * sent.
     */
    private User myProfile;

    @Override
    public void onCreate() {
        super.onCreate();
        initData();
    }

    private void initData() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        sharedPreferences = Utils.getAppSharedPreferences(this);
        myProfile = Utils.getUserFromLocalStorage(sharedPreferences);
        // Built from the application object rather than the service.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(JaltaToApplication.getJaltaToApp());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must come before anything else, since a service started with startForegroundService has
        // to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            prepareForegroundNotification();
        }

        startLocationUpdates();

        // If the system kills the service, START_STICKY makes it restart and call onStartCommand
        // again; the intent is never read here.
        return Service.START_STICKY;
    }

    private void startLocationUpdates() {
        // Either fine or coarse permission is enough; with neither, the method returns without
        // requesting updates or reporting it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // onStartCommand runs on the main thread, so its looper delivers the callbacks there.
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    private void prepareForegroundNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one passed to the builder below; IMPORTANCE_NONE keeps
            // the channel silent.
            NotificationChannel notificationChannel = new NotificationChannel("com.jaltato.client.palship", "Location Service Channel", NotificationManager.IMPORTANCE_NONE);
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }

        Notification notification = new NotificationCompat.Builder(this, "com.jaltato.client.palship").setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(getString(R.string.locationIsBeingTracked))
                .build();

        startForeground(NOTIFICATION_ID, notification);
    }

    private void updateLocation(Location location) {
        // The call below blocks on the network, so it runs on its own thread rather than the main
        // thread that delivers fixes.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                if (myProfile != null) {
                    LocationBody locationBody = new LocationBody();
                    locationBody.setLatitude(location.getLatitude());
                    locationBody.setLongitude(location.getLongitude());
                    locationBody.setAltitude(location.getAltitude());
                    locationBody.setAccuracy(location.getAccuracy());
                    locationBody.setGpsReadingTime(new Timestamp(location.getTime()));
                    locationBody.setCompanyId(myProfile.getCompanyId());
                    locationBody.setDriverId(myProfile.getId());
                    // -1 is sent when the profile has no vehicle.
                    locationBody.setVechicleId( myProfile.getVehicle() != null?  myProfile.getVehicle().getId():-1);

                    // Saved before the upload, so a fix whose call fails still counts as synced
                    // for the next comparison.
                    Utils.saveSyncLocation(sharedPreferences, new LatLng(location.getLatitude(), location.getLongitude()));

                    Call<LocationBody> call = logTimerService().updateTrackingData(locationBody);
                    Response<LocationBody> response = null;

                    try {
                        // Success and error responses both cancel the notification; an IOException
                        // is only printed and leaves it in place.
                        response = call.execute();

                        if (response.isSuccessful()) {
                            stopService();
                        } else {
                            stopService();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        thread.start();
    }

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult( locationResult);
            Location location = locationResult.getLastLocation();
            //compare with sharedPreferencesPosition
            LatLng sharedPreferencesPosition = Utils.getSyncLocation(sharedPreferences);

            // Logs every fix, whether or not it is sent.
            Log.e("test_Locations", location.getLatitude()+","+ location.getLongitude());

            if(sharedPreferencesPosition != null){
                // Flooring to three decimals maps 12.3451 and 12.3459 both to 12.345, so they
                // count as the same place, while 12.3461 gives 12.346 and is sent. For negatives,
                // -12.3451 floors to -12.346.
                if(Math.floor(sharedPreferencesPosition.lat * 1000) / 1000 ==  Math.floor(location.getLatitude() * 1000) / 1000
                        && Math.floor(sharedPreferencesPosition.lng *1000) / 1000 == Math.floor(location.getLongitude() * 1000) / 1000
                ){
                    // same location as the last synced one: nothing to send
                }else{
                    updateLocation(location);
                }
            }else{
                updateLocation(location);
            }
        }

    };

    /**
     * Only cancels the notification with this service's NOTIFICATION_ID; the service keeps
     * running. manager is set only on the O+ path, so below O this does nothing.
     */
    private void stopService() {
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the callback so no fixes reach a destroyed service.
        mFusedLocationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    /**
     * Built on first use and reused afterwards; it is called from the upload threads.
     */
    private LogTimerService logTimerService() {
        if (logTimerService == null) {
            ClientJSONServicesGenerator clientJSONServicesGenerator = new ClientJSONServicesGenerator();
            logTimerService = clientJSONServicesGenerator.createService(MyLocationService.this, LogTimerService.class);
        }

        return logTimerService;
    }
}
