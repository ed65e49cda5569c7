/*
 * Stand-in for the ad network SDK's ad page message handler (outside code): called with the
 * message's URI when the ad page opens a link registered under the handler's path.
 */
package com.qq.e.comm;

import android.net.Uri;
import android.webkit.WebView;

public interface l {
    void a(Uri uri, f dialog, WebView webView);
}
