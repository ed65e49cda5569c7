/*
 * Stand-in for the ad network SDK's ad web view (outside code): a WebView with JavaScript on
 * that hands each "gdtmsg:" link of the ad page to the handler its manager holds for its path.
 */
package com.qq.e.comm;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qq.e.ads.m;

public class d extends WebView {
    public d(final m manager) {
        super(manager.getContext());
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (!"gdtmsg".equals(uri.getScheme()))
                    return false;
                l handler = manager.l().get(uri.getPath());
                if (handler != null)
                    handler.a(uri, null, view);
                return true;
            }
        });
    }
}
