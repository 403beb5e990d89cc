/*
 * Receiver that restarts AppCheckService from a repeating alarm. scheduleAlarm and cancelAlarm
 * build the same PendingIntent (request code 29, same target class), so a cancel matches the alarm
 * that was scheduled.
 */
package com.branobex.applock.speedbooster.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadCast extends BroadcastReceiver {

    public static void scheduleAlarm(Context context) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 29,new Intent(context, MyBroadCast.class), PendingIntent.FLAG_UPDATE_CURRENT);
        long firstMillis = System.currentTimeMillis();
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Repeats inexactly every 10,000 ms starting now and wakes the device; the system may
        // batch or delay deliveries.
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstMillis,10*1000,pendingIntent);
    }

    public static void cancelAlarm(Context context){
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 29,new Intent(context, MyBroadCast.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // start schedules the alarm again, and the service cancels it once it handles the start.
        AppCheckService.start(context);
    }

}
