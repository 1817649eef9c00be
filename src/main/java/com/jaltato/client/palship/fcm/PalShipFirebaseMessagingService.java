/*
 * Receives cloud messages and registration tokens. A data message is shown at once as a tray
 * notification built from its raw title and body; it is also converted by
 * NotificationMessage.fromMap, written as JSON and queued for JobSchedulerIntentService. A message
 * with only a notification payload is just shown. A local broadcast carrying the title and body
 * goes out before every tray notification. A new token is written into the stored device profile
 * and sent to the server, and the profile and the login service are cached in fields.
 */
package com.jaltato.client.palship.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.jaltato.client.palship.LanguageUtils;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.models.server.side.models.Device;
import com.jaltato.client.palship.services.LoginServices;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PalShipFirebaseMessagingService extends FirebaseMessagingService {
    public static final String PARAM_NOTIFICATION_DATA = "com.palship.clients.android.palshipapp.services.param-notification-data";

    public static final String EXTRA_NOTIFICATION_TITLE = "com.palship.clients.android.palshipapp.EXTRA_NOTIFICATION_TITLE";
    public static final String EXTRA_NOTIFICATION_BODY = "com.palship.clients.android.palshipapp.EXTRA_NOTIFICATION_BODY";
    private static final String CHANNEL_ID = "CHANNEL_ID";
    private static final String LOG_TAG = PalShipFirebaseMessagingService.class.getSimpleName();

    private LoginServices userLoginService;
    /**
     * Cached device profile; thisDevice loads it once, and sendRegistrationToServer then reuses
     * and changes it.
     */
    private Device thisDevice;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(LOG_TAG, "Received Notification: -------- --- ----- ------|>");

        // Data takes precedence: a message that carries both a data map and a notification payload
        // is shown from the data map only.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Map<String, String> dataMap = remoteMessage.getData();
            // A missing key becomes an empty string, so the tray notification still posts, but
            // with blank text.
            String title = dataMap.containsKey("title") ? dataMap.get("title") : "";
            String body = dataMap.containsKey("body") ? dataMap.get("body") : "";
            sendNotification(title, body);
            // The data goes on to the in-app chain: JobSchedulerIntentService -> PushReceiver -> PushIntentService.
            new JobSchedulerIntentService().enqueueWork(this, new Intent().putExtra(PARAM_NOTIFICATION_DATA, new Gson().toJson(NotificationMessage.fromMap(dataMap))));
        } else if (remoteMessage.getNotification() != null) {

            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        sendRegistrationToServer(s);
    }


    private void sendNotification(String title, String body) {

        // The local broadcast with action custom-event-name goes out before the tray notification
        // is built.
        sendMessage(title, body);
        // Must come before notify, since on API 26 and later a notification posted to a channel
        // that does not exist is not shown.
        createNotificationChannel();
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(PalShipFirebaseMessagingService.this);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(PalShipFirebaseMessagingService.this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

        // Falls back to an empty Intent when the package has no launcher activity.
        Intent resultIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = null;
        // FLAG_IMMUTABLE is added only from API 23, where it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        }
        builder.setContentIntent(pendingIntent);
        // The cast keeps the low 32 bits of the clock, so the id can be negative. Notifications
        // posted in different milliseconds get different ids and do not replace each other.
        notificationManagerCompat.notify((int) System.currentTimeMillis(), builder.build());
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private void sendMessage(String title, String body) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("custom-event-name");
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(EXTRA_NOTIFICATION_BODY, body);
        LocalBroadcastManager.getInstance(PalShipFirebaseMessagingService.this).sendBroadcast(intent);
    }

    private void sendRegistrationToServer(String token) {
        Log.e(LOG_TAG, "NEW TOKEN: " + token);
        // This first call loads and caches the profile with an empty token; if no profile is
        // stored, the new token is only logged.
        if (thisDevice("") == null) {
            Log.e(LOG_TAG, "Could NOT find any stored device profile for current installation");
            return;
        }
        // The profile is already cached at this point, so the token argument is unused, and the
        // next line applies the token instead.
        thisDevice = thisDevice(token);
        thisDevice.setNotificationToken(token);
        // Saved before the language is set and before the upload, so the save does not depend on
        // the outcome of the server call.
        Utils.saveDeviceProfile(getApplicationContext(), thisDevice);

        thisDevice.setLanguage(LanguageUtils.getNotificationLanguage());

        // The update runs asynchronously; success or failure is only logged, with no retry.
        userLoginService().updateDevice(thisDevice).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    Log.i(LOG_TAG, "Device Successfully Updated");
                } else {
                    Log.e(LOG_TAG, "Error updating device info, Response Code = " + response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(LOG_TAG, "Error updating device info");
                Log.e(LOG_TAG, t.getMessage(), t);
            }
        });
    }

    /**
     * Creates the service lazily, once; synchronized so that concurrent callers share one
     * instance.
     */
    private synchronized LoginServices userLoginService() {
        if (userLoginService == null) {
            userLoginService = new ClientJSONServicesGenerator().createService(this.getApplicationContext(), LoginServices.class);
        }
        return userLoginService;
    }

    /**
     * notToken matters only on the first call, while the field is still null.
     */
    private Device thisDevice(String notToken) {
        if (thisDevice == null) {
            thisDevice = Utils.getDeviceInfo(this.getApplicationContext(), notToken);

        }
        return thisDevice;
    }
}
