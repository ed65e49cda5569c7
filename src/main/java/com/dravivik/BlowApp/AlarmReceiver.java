/*
 * Turns each alarm broadcast into two one-shot service starts, SystemMsg for the ad notification
 * and DelayPushService for the come-back check, each of which stops itself.
 */
package com.dravivik.BlowApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The daily alarm set by RoateAdsHelper: the ad notification and the come-back check.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, SystemMsg.class));
        context.startService(new Intent(context, DelayPushService.class));
    }
}
