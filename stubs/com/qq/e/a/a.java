/*
 * Stand-in for the ad network SDK's usage reporter (outside code; there is no report service
 * here): it keeps the app id and logs each event.
 */
package com.qq.e.a;

import android.content.Context;
import android.util.Log;

public class a {
    private static String appId;

    /** Nothing to prepare or send: the stand-in keeps no report queue. */
    public static void a() {
    }

    public static void a(Context context, String appId) {
        a.appId = appId;
    }

    public static void a(String event, String label) {
        Log.d("gdt_mob_log", "report " + appId + " " + event + " " + label);
    }
}
