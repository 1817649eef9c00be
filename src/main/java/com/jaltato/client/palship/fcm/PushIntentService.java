/*
 * Turns a NotificationMessage delivered as a serializable extra into a launcher badge count and a
 * tray notification. The sound comes from a raw resource named by the message or from the system
 * default, and the text follows the app language. Tapping the notification opens a screen chosen
 * by the message's type, on top of a back stack built with TaskStackBuilder. Notification ids and
 * pending-intent request codes come from one static counter.
 */
package com.jaltato.client.palship.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.jaltato.client.palship.LanguageUtils;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.HomePageActivity;
import com.jaltato.client.palship.activities.NotificationPackageDetailsActivity;
import com.jaltato.client.palship.activities.PickupsFromStoresActivity;
import com.jaltato.client.palship.activities.handler.activities.HandlerHomeActivity;

import java.io.Serializable;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushIntentService extends JobIntentService {

    /**
     * Must stay unique per service class; JobSchedulerIntentService uses 3000.
     */
    static final int JOB_ID = 2000;
    String NOTIFICATION_CHANNEL_ID = "my_channel_id_01";
    private static final String LOG_TAG = PushIntentService.class.getSimpleName();
    private boolean isArabicLanguage = false;
    /**
     * Static counter shared by all instances in the process. It is incremented before each use, so
     * the first notification gets id 2 and the next gets 3, and it resets when the process
     * restarts.
     */
    private static int mId = 1;


    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Serializable serializableExtra = intent.getSerializableExtra(JobSchedulerIntentService.INFO_UPDATE_FILTER);
        if (serializableExtra == null) {
            return;
        }
        // Any other Serializable under this key would throw ClassCastException here.
        NotificationMessage notificationMessage = (NotificationMessage) serializableExtra;

        // The badge is applied even for messages that post no notification later; a message
        // without a badge key sets it to 0.
        ShortcutBadger.applyCount(this, notificationMessage.getBadge());
        sendTrayNotification(notificationMessage);

    }

    public void enqueueWork(Context context, Intent work) {
        enqueueWork(context, PushIntentService.class, JOB_ID, work);
    }

    private void sendTrayNotification(final NotificationMessage notificationMessage) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A null sound, or 'default' in any letter case, keeps the system notification sound; any
        // other value is treated as the name of a raw resource.
        if (notificationMessage.getSound() != null && !notificationMessage.getSound().equalsIgnoreCase("default")) {
            int soundId = getResources().getIdentifier(notificationMessage.getSound(), "raw", getPackageName());
            defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + soundId);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later the system keeps the settings of a channel that already exists.
        // After the first run, a different sound, importance or vibration given here does not
        // change this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Configure the notification channel.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setSound(defaultSoundUri, null);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        // Picks the Arabic title and body when the server code mapped from the original locale
        // equals languageCodesForServer[1], ignoring case; otherwise it uses the default ones.
        isArabicLanguage = Utils.getMappedServerLocaleCode(LanguageUtils.getOriginalLocale().toString()).equalsIgnoreCase(Utils.languageCodesForServer[1]);

        // Builder sound and priority serve devices below API 26. Removing DEFAULT_SOUND from the
        // defaults keeps lights and vibration while letting the chosen sound play.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(defaultSoundUri)
                .setContentTitle(isArabicLanguage ? notificationMessage.getTitleArabic() : notificationMessage.getNotificationTitle())
                .setContentText(isArabicLanguage ? notificationMessage.getBodyArabic() : notificationMessage.getNotificationBody())
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND);

        Intent intent = null;
        TaskStackBuilder taskStackBuilder = TaskStackBuilder
                .create(this);

        // Messages of any other data type get no tray notification.
        if (notificationMessage.getDataType() == NotificationMessage.DataType.appNotification) {
            // Each branch sets a click action and a target screen. CANCEL_PACKAGE and a null type
            // match no branch, which leaves intent null and the stack empty.
            if (notificationMessage.getAppNotificationType() == NotificationMessage.ApplicationNotificationType.ASSIGN_CUSTOMER) {
                notificationMessage.setClickAction("assignRequestClickAction");
                intent = new Intent(PushIntentService.this, HomePageActivity.class);
                taskStackBuilder.addParentStack(HomePageActivity.class);
            }else if (notificationMessage.getAppNotificationType() == NotificationMessage.ApplicationNotificationType.CANCEL_CUSTOMER) {
                notificationMessage.setClickAction("cancelRequestClickAction");
                intent = new Intent(PushIntentService.this, HomePageActivity.class);
                taskStackBuilder.addParentStack(HomePageActivity.class);
            }else if (notificationMessage.getAppNotificationType() == NotificationMessage.ApplicationNotificationType.CHANGE_COD) {
                notificationMessage.setClickAction("changeCodRequestClickAction");
                intent = new Intent(PushIntentService.this, NotificationPackageDetailsActivity.class);
                taskStackBuilder.addParentStack(NotificationPackageDetailsActivity.class);
            }else if (notificationMessage.getAppNotificationType() == NotificationMessage.ApplicationNotificationType.CHECKIN_DRIVER) {
                notificationMessage.setClickAction("checkinDriverRequestClickAction");
                intent = new Intent(PushIntentService.this, HandlerHomeActivity.class);
                taskStackBuilder.addParentStack(HandlerHomeActivity.class);
            }else if (notificationMessage.getAppNotificationType() == NotificationMessage.ApplicationNotificationType.FAILED_DELIVERY) {
                notificationMessage.setClickAction("failedDeliveryRequestClickAction");
                intent = new Intent(PushIntentService.this, HomePageActivity.class);
                taskStackBuilder.addParentStack(HomePageActivity.class);
            }else if (notificationMessage.getAppNotificationType() == NotificationMessage.ApplicationNotificationType.ASSIGN_PICKUP) {
                notificationMessage.setClickAction("openPickupsRequestClickAction");
                intent = new Intent(PushIntentService.this, PickupsFromStoresActivity.class);
                // Opens PickupsFromStoresActivity but builds the back stack from
                // HomePageActivity's parents.
                taskStackBuilder.addParentStack(HomePageActivity.class);
            }
            if (intent != null) {
                // The opened screen receives the message itself, and the message's click action
                // becomes the intent action.
                intent.putExtra(JobSchedulerIntentService.INFO_UPDATE_FILTER, notificationMessage);
                intent.setAction(notificationMessage.getClickAction());
                // The time-based data URI keeps each intent distinct under Intent.filterEquals.
                intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                taskStackBuilder.addNextIntent(intent);
            }
            // The count is zero only when no branch matched, and then nothing is posted.
            if (taskStackBuilder.getIntentCount() > 0) {
                PendingIntent resultPendingIntent = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The same incremented mId serves as the request code here and as the
                    // notification id below; for example, both are 2 the first time.
                    resultPendingIntent = taskStackBuilder.getPendingIntent(
                            ++mId,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                    );
                } else {
                    resultPendingIntent = taskStackBuilder.getPendingIntent(
                            ++mId,
                            PendingIntent.FLAG_ONE_SHOT
                    );
                }

                notificationBuilder.setContentIntent(resultPendingIntent);
                notificationManager.notify(mId, notificationBuilder.build());
            }
        }
    }
}
