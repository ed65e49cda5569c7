/*
 * Stand-in for the ad network SDK's interstitial activity (outside code): shows the loaded ad
 * web view, expands the ad named by the "apurl" extra, and on back tells InterstitialAd.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;

public class InterstitialAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = InterstitialAd.getAdWebView();
        if (webView.getParent() != null)
            ((ViewGroup) webView.getParent()).removeView(webView);
        setContentView(webView);
        webView.loadUrl("javascript:GDTInterstitialAd.expandAd("
                + JSONObject.quote(getIntent().getStringExtra("apurl")) + ");");
    }

    @Override
    public void onBackPressed() {
        InterstitialAd.onBack();
        super.onBackPressed();
    }
}
