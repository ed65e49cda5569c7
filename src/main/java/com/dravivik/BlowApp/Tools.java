/*
 * Static helpers shared across the app: loudness and score maths for the blow game, network and
 * package checks, a plain HTTP GET, and typed access to the private "blow_app" preferences file.
 * The preference writers commit synchronously, so a value read back right after a save is the new
 * one.
 */
package com.dravivik.BlowApp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

public class Tools {

    private static final String SPR_NAME = "blow_app";
    private static final String OFFLINE_COUNT = "offline_count";
    private static final String OFFLINE_LEVEL = "offline_level";

    /**
     * Loudness of 16-bit little-endian PCM as 20 * log10(rms * scale) + 60: silence and a quiet
     * room stay under 95, a strong blow near full scale reaches about 150.
     */
    public static float calculateStrength(byte[] buffer, int bytes, int scale) {
        // An odd trailing byte is dropped.
        int samples = bytes / 2;
        // Returns early on an empty buffer.
        if (samples == 0) return 0;
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            // The low byte is masked to 0..255 while the high byte keeps its sign, so 0x00,0x80
            // gives -32768.
            short s = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        // Root mean square of the samples, multiplied by scale.
        double rms = Math.sqrt(sum / samples) * scale;
        // rms below 1 returns 0, avoiding log10 of 0; rms 1000 gives 20*3+60 = 120.
        return rms < 1 ? 0 : (float) (20 * Math.log10(rms) + 60);
    }

    /**
     * The score of a weighted blow time: one point a millisecond, up to 6000 (a six-second blow),
     * which the result panel shows as 100%.
     */
    public static int getBlowResult(double seconds) {
        // Example: 2.5 s gives 2500, 7 s is capped at 6000, and a negative time gives 0.
        return (int) Math.min(6000, Math.max(0, seconds * 1000));
    }

    /**
     * The blows kept on this device, {count, level}.
     */
    public static long[] getOffLineBlowInfo(Context c) {
        // Both default to 0 when nothing has been saved.
        return new long[] { spr(c).getLong(OFFLINE_COUNT, 0), spr(c).getLong(OFFLINE_LEVEL, 0) };
    }

    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Executes the request through the JVM's proxy settings; null on any failure.
     */
    public static HttpResponse processHttpRequest(HttpGet request) {
        try {
            // Only the "http" scheme is registered, so an https URL fails and returns null.
            BasicHttpClientConnectionManager cm = new BasicHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
            // useSystemProperties makes the client take proxy settings from the JVM properties.
            return HttpClientBuilder.create().useSystemProperties().setConnectionManager(cm)
                    .build().execute(request);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isAppInstall(Context c, String pkg) {
        try {
            // Succeeds only if the package is installed; NameNotFoundException means it is not.
            c.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the class named a + b can be loaded.
     */
    public static boolean hasPermit(String a, String b) {
        // Throwable also catches linkage errors, so any failure to load reads as false.
        try {
            Class.forName(a + b);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private static SharedPreferences spr(Context c) {
        return c.getSharedPreferences(SPR_NAME, Context.MODE_PRIVATE);
    }

    public static String getSprStr(Context c, String key, String def) {
        return spr(c).getString(key, def);
    }

    public static void saveSprStr(Context c, String key, String value) {
        spr(c).edit().putString(key, value).commit();
    }

    public static int getSprInt(Context c, String key, int def) {
        return spr(c).getInt(key, def);
    }

    public static void saveSprInt(Context c, String key, int value) {
        spr(c).edit().putInt(key, value).commit();
    }

    public static long getSprLong(Context c, String key, long def) {
        return spr(c).getLong(key, def);
    }

    public static void saveSprLong(Context c, String key, long value) {
        spr(c).edit().putLong(key, value).commit();
    }
}
