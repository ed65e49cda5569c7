/*
 * One-shot service started by the alarm: it posts the ad notification if checkUmMark allows and
 * then stops itself.
 */
package com.dravivik.BlowApp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dravivik.BlowApp.suggesttools.RoateAdsHelper;

/**
 * Posts the ad notification when the ad gates allow it, then stops.
 */
public class SystemMsg extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the check fails nothing is shown, but the service still stops.
        if(RoateAdsHelper.checkUmMark(this)) {
            new RoateAdsHelper(this, 1).showAdsNoti();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
