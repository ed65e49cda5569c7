/*
 * Activity that shows the saved ad book URL in a WebView and records the view, or, when no book
 * URL is saved, starts the ad app's download and closes at once.
 */
package com.dravivik.BlowApp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravivik.BlowApp.suggesttools.RoateAdsHelper;

/**
 * The ad's book page, or, for an app ad opened from its notification, the app's download.
 */
public class WebBookActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String book = Tools.getSprStr(this, RoateAdsHelper.Str_ads_book, "");
        // An empty value means the ad is an app, so no screen is shown.
        if(TextUtils.isEmpty(book)) {
            RoateAdsHelper.downloadApp(this);
            finish();
            return;
        }
        WebView web = new WebView(this);
        // Setting a client keeps link taps inside this WebView.
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(book);
        // Counted once per opening, right after the load begins.
        RoateAdsHelper.statBook(this);
    }
}
