/*
 * Stand-in for the ad network SDK's download service (outside code). InterstitialAd only checks
 * that it is declared; the stand-in downloads nothing and allows no binding.
 */
package com.qq.e.comm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
