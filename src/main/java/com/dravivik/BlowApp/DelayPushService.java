/*
 * Decides from two saved longs whether to post a come-back notification, then stops at once.
 * "last_day" is a time in milliseconds and "count_days" the largest threshold already notified.
 * The thresholds are checked from largest to smallest so only the longest one reached counts, and
 * storing it keeps the same message from being posted twice.
 */
package com.dravivik.BlowApp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Date;
import java.util.Random;

/**
 * Started when the app is left and by the daily alarm: once 1, 2 or 7 days have passed since
 * "last_day" it posts a come-back notification, keeping the threshold reached in "count_days"
 * so each is posted once.
 */
public class DelayPushService extends Service {

    private static final int NOTI_ID = 4763;
    /**
     * Must stay in descending order and parallel to MSGS, because the loop stops at the first
     * threshold reached.
     */
    private static final int[] DAYS = {7, 2, 1};
    private static final int[] MSGS = {R.array.blow_push_msg_7, R.array.blow_push_msg_2, R.array.blow_push_msg_1};

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long lastDay = Tools.getSprLong(this, "last_day", 0);
        long countDays = Tools.getSprLong(this, "count_days", 0);
        // last_day is 0 while the app is in use.
        if(lastDay > 0) {
            // Whole days since last_day, rounded down: 3.5 days gives 3, so 7 fails, 2 matches and
            // msg_2 is posted if count_days is below 2, after which count_days becomes 2.
            long days = (new Date().getTime() - lastDay) / AlarmManager.INTERVAL_DAY;
            for(int i = 0; i < DAYS.length; i++) {
                if(days >= DAYS[i]) {
                    if(countDays < DAYS[i]) {
                        showNoti(getResources().getStringArray(MSGS[i]));
                        Tools.saveSprLong(this, "count_days", DAYS[i]);
                    }
                    // The break also runs when this threshold was already notified, so reaching 2
                    // days never falls through to post the 1-day message as well.
                    break;
                }
            }
        }
        // Stops only this start request, so a start that arrived meanwhile is not cut short.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void showNoti(String[] lines) {
        Intent i = new Intent(this, BlowMainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NOTI_ID is also the PendingIntent request code; the text is a random line of the chosen
        // array, and tapping opens BlowMainActivity.
        Notification noti = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_msg_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(lines[new Random().nextInt(lines.length)])
                .setContentIntent(PendingIntent.getActivity(this, NOTI_ID, i, 0))
                .setAutoCancel(true)
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTI_ID, noti);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
