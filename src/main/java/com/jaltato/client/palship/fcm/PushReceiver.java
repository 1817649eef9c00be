/*
 * Forwards a broadcast's result extras to PushIntentService as queued work; for
 * JobSchedulerIntentService's ordered broadcast these start as its extras, which carry the
 * message.
 */
package com.jaltato.client.palship.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent work = new Intent();
        work.putExtras(getResultExtras(true));

        final PushIntentService pushIntentService = new PushIntentService();
        pushIntentService.enqueueWork(context, work);
    }
}
