/*
 * Stand-in for the ad network SDK's error reporter (outside code): logs the error code, e.g. 307,
 * 306 or 305 when the interstitial activity, the browser activity or the download service is not
 * declared.
 */
package com.qq.e.comm;

import android.util.Log;

public class a {
    public static void a(int code) {
        Log.e("gdt_mob_log", "error code " + code);
    }
}
