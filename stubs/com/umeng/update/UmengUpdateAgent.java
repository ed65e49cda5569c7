/*
 * Stand-in for the Umeng update SDK (outside code that cannot be had here): there is no update
 * service, so an update check finds nothing.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    public static void update(Context context) {
        // Umeng's SDK asks its server for a newer version and can prompt the user; this only logs.
        Log.d("UmengUpdateAgent", "no update service");
    }
}
