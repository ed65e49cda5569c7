/*
 * Stand-in for the ad network SDK's in-app browser activity (outside code). InterstitialAd only
 * checks that it is declared; the stand-in shows nothing.
 */
package com.qq.e.ads;

import android.app.Activity;

public class GdtBrowserActivity extends Activity {
}
