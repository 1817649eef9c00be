/*
 * Keeps a repeating chain going: every time this receiver fires it books the next exact
 * alarm-clock broadcast to itself, then starts MyLocationService, in the foreground from Android O
 * on. The delay is a random pick from each of two lists, and with one entry in each it is always 1
 * × 60 seconds.
 */
package com.jaltato.client.palship.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Minute multipliers to pick from at random; the only entry gives 1.
     */
    List<Integer> listForMin = Arrays.asList(1);
    List<Long> listForSec = Arrays.asList(1*60L);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The next alarm is booked before the service starts, so the chain continues even if
        // starting the service throws.
        setAlarm(context);

        Intent myServiceIntent = new Intent(context, MyLocationService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(myServiceIntent);
        } else {
            context.startService(myServiceIntent);
        }
    }

    public void setAlarm(Context context) {
        AlarmManager am =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiver.class);
        PendingIntent pi;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 0 with FLAG_UPDATE_CURRENT gives back the same PendingIntent each time,
            // so each new alarm replaces the pending one instead of adding another.
            pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        int randomMinMin = listForMin.get(new Random().nextInt(listForMin.size())).intValue();
        Long randomSecMin = listForSec.get(new Random().nextInt(listForSec.size()));

        // Fire time is now plus (1 × 60) × 1000 = 60000 ms; the same broadcast PendingIntent is
        // also passed as the alarm's show intent.
        am.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + (randomMinMin * randomSecMin) * 1000L, pi), pi);
    }
}
