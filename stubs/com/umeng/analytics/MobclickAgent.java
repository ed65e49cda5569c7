/*
 * Stand-in for the Umeng analytics SDK (outside code that cannot be had here). Online parameters
 * come from a local SharedPreferences store, "umeng_online_params", which starts empty; events
 * and page sessions are only logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static final String STORE = "umeng_online_params";
    private static final String TAG = "MobclickAgent";

    /**
     * This only logs, unlike Umeng's SDK, which fetches the online parameters from its servers.
     */
    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "updateOnlineConfig");
    }

    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void onEvent(Context context, String event) {
        Log.d(TAG, "event " + event);
    }

    public static void onEvent(Context context, String event, String label) {
        Log.d(TAG, "event " + event + " " + label);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
