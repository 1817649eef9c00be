/*
 * Runs as queued background work. It reads the JSON NotificationMessage that the messaging service
 * placed in the intent and, for messages typed appNotification, sends it again as an ordered
 * broadcast limited to this app's package. onHandleWork sets the context field that
 * sendBroadcastMessage reads, so it must run first. The broadcast is posted to the main looper
 * instead of being sent from the worker thread.
 */
package com.jaltato.client.palship.fcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.gson.Gson;

import java.io.Serializable;

public class JobSchedulerIntentService extends JobIntentService {

    static final int JOB_ID = 3000;

    public static final String BROADCAST_NOTIFICATION = "com.palship.client.android.palshipapp.services.JobSchedulerService.BROADCAST_NOTIFICATION";
    public static final String INFO_UPDATE_FILTER = "info_update_filter";
    public static final String PARAM_PACKAGE_DATA = "JobSchedulerService.package_data";

    private static final String LOG_TAG = JobSchedulerIntentService.class.getSimpleName();
    private Context context;
    /**
     * Any Message dispatched to a Handler built with this callback throws; such a Handler is
     * passed as the scheduler for the ordered broadcast.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            throw new IllegalArgumentException("PUSH_RECEIVED NOT HANDLED!");
        }
    };

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        context = getApplicationContext();
        // Gson returns null for a null string and for the JSON text null, which the messaging
        // service writes when fromMap returned null; both cases stop at the next check.
        String data = intent.getStringExtra(PalShipFirebaseMessagingService.PARAM_NOTIFICATION_DATA);
        Gson gson = new Gson();
        try {
            NotificationMessage message = gson.fromJson(data, NotificationMessage.class);
            if (message == null) {
                return;
            }
            handleIntentData(message);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Calls the static JobIntentService method, so any instance, even one that was never started,
     * can queue work.
     */
    public void enqueueWork(Context context, Intent work) {
        enqueueWork(context, JobSchedulerIntentService.class, JOB_ID, work);
    }

    /**
     * Returns false on every path, so the result does not tell whether a broadcast was sent.
     */
    protected boolean handleIntentData(final NotificationMessage msg) {
        if (msg == null) {
            return false;
        }

        try {
            NotificationMessage.DataType type = msg.getDataType();
            if (type == null) {
                return false;
            }
            switch (type) {
                case appNotification:
                    sendBroadcastMessage(msg);
                    break;

                default:
                    return false;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        return false;
    }

    private void sendBroadcastMessage(Serializable data) {

        final Intent intent = new Intent();
        intent.putExtra(INFO_UPDATE_FILTER, data);

        intent.setAction(JobSchedulerIntentService.BROADCAST_NOTIFICATION);
        intent.setPackage(this.context.getPackageName());
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The intent's extras are also the initial result extras, so receivers that read
                // result extras still find the message under INFO_UPDATE_FILTER.
                sendOrderedBroadcast(intent, null, null,
                        new Handler(callback), Activity.RESULT_OK, null, intent.getExtras());
            }
        });
    }
}
