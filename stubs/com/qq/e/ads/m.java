/*
 * Stand-in for the ad network SDK's ad manager (outside code; there is no ad service here). It
 * makes a small HTML ad page for its ad slot, whose links "gdtmsg://e.qq.com/PATH?..." the ad web
 * view (com.qq.e.comm.d) hands to the handler registered under PATH in l(). The ad picture is
 * http://files.example/gdt/POSID.png. a and b are the last slot's width and height in pixels.
 */
package com.qq.e.ads;

import android.content.Context;
import android.net.Uri;

import com.qq.e.comm.l;

import java.util.HashMap;
import java.util.Map;

public class m {
    public static int a;
    public static int b;

    private final Context context;
    private final AdSize size;
    private final String posId;
    private final Map<String, l> handlers = new HashMap<String, l>();

    public m(Context context, AdSize size, String posId) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        float density = context.getResources().getDisplayMetrics().density;
        a = Math.round(size.width * density);
        b = Math.round(size.height * density);
    }

    public Context getContext() {
        return context;
    }

    /** The ad page: it reports its ad picture at once and expands it on expandAd. */
    public String a(AdRequest request) {
        String apurl = "http://files.example/gdt/" + Uri.encode(posId) + ".png";
        return "<html><body style=\"margin:0\"><script>"
                + "var GDTInterstitialAd={expandAd:function(u){document.body.innerHTML="
                + "'<img src=\"'+u+'\" width=\"" + size.width + "\" height=\"" + size.height + "\">"
                + "<a href=\"gdtmsg://e.qq.com/closeInterstitialAd\">X</a>';}};"
                + "location.href='gdtmsg://e.qq.com/receiveAdImg?apurl=" + Uri.encode(apurl) + "';"
                + "</script></body></html>";
    }

    public Map<String, l> l() {
        return handlers;
    }
}
