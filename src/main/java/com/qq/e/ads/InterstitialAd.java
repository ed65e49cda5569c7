/*
 * Loads an interstitial ad page into a shared web view and shows it either as a separate activity
 * or as a centred popup. The constructor runs the SDK initialisation, then checks that the
 * interstitial activity, the browser activity and the download service are declared; only when all
 * three resolve is the shared ad manager created. loadAd must run before either show method. It
 * creates the web view, registers a handler that records the ad URL and notifies the listener, and
 * loads the ad markup. The showing flag, listener, manager and web view are static, so all
 * instances share them.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.qq.e.comm.DownloadService;

import java.util.Locale;

/**
 * <p>
 * 插播广告，该类提供了加载和显示插播广告的简单接口。
 * </p>
 * 
 * @see InterstitialAdListener
 */
public class InterstitialAd {
    /**
     * Holds the orientation to restore when the popup closes.
     */
    int savedOrientation;

    /**
     * Set when a show starts. It is cleared by onBack, closePopupWindow, the popup's close handler
     * or a failed show, and while set both show methods do nothing.
     */
    private static boolean isShowing;
    /**
     * Static, so a listener set through one instance replaces the listener for all instances.
     */
    private static InterstitialAdListener adListener;

    /**
     * Stays null until some constructor passes all three component checks; loadAd requires it to
     * be non-null.
     */
    private static m adManager;
    /**
     * Replaced on every loadAd call; the popup uses whichever web view was created last.
     */
    private static com.qq.e.comm.d adWebView;
    /**
     * Null until the "/receiveAdImg" handler runs, then holds its apurl parameter for the show
     * methods.
     */
    private String adUrl;
    private Context context;
    private PopupWindow popupWindow;

    /**
     * <p/>
     * 构造InterstitialAd对象
     * 
     * @param context
     *            一个Android Context，应为Activity对象
     * @param adUnitId
     *            初始化时使用的标识
     * @param posId
     *            广告位ID。
     */
    public InterstitialAd(Context context, String adUnitId, String posId) {
        // UNSPECIFIED is what gets restored if the popup is closed before the activity's own
        // orientation was recorded.
        savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        this.context = context;
        // Initialisation failures are only logged and do not stop the component checks below.
        try {
            if (com.qq.e.b.b.b) {
                com.qq.e.a.a.a();
                com.qq.e.a.a.a(context, adUnitId);
                com.qq.e.a.a.a();
                com.qq.e.a.a.a("adinit", "inters");
            }
        } catch (Throwable throwable) {
            Log.e("gdt_mob_log", "UNKNOWN Exception", throwable);
        }
        Intent intent;
        try {
            intent = new Intent();
            intent.setClass(context, InterstitialAdActivity.class);
            // Each required component is checked in turn, and the first missing one reports its own
            // code. adManager is created only when all three resolve; otherwise it keeps its
            // earlier value.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                com.qq.e.comm.a.a(307);
            } else {
                intent.setClass(context, GdtBrowserActivity.class);
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    com.qq.e.comm.a.a(306);
                } else {
                    intent.setClass(context, DownloadService.class);
                    if (context.getPackageManager().resolveService(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                        com.qq.e.comm.a.a(305);
                    } else {
                        AdSize adsize = new AdSize(300, 250, "inte");
                        adManager = new m(context, adsize, posId);
                    }
                }
            }
        } catch (Throwable t) {
            Log.e("gdt_mob_log", "UNKNOWN Exception", t);
        }
    }

    /**
     * Returns the shared manager, which is null if no constructor passed its checks.
     */
    protected static m getAdManager() {
        return adManager;
    }

    private static String escapeJsString(String s) {
        String value = String.valueOf(s);
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "-_.:/?=&#+,;~!*@$".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                // Each UTF-16 char is escaped on its own, so a surrogate pair yields two escapes,
                // which JavaScript joins back into one character.
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public static WebView getAdWebView() {
        return adWebView;
    }

    /**
     * Clears the shared showing flag so a later show can proceed, then notifies the listener if
     * one is set.
     */
    public static void onBack() {
        isShowing = false;
        if (adListener != null)
            adListener.onBack();
    }

    /**
     * Restores the saved orientation even when no popup exists, then dismisses the popup if there
     * is one. The context must be an Activity.
     */
    public void closePopupWindow() {
        isShowing = false;
        Activity activity = (Activity) context;
        activity.setRequestedOrientation(savedOrientation);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            activity.setRequestedOrientation(savedOrientation);
        }
    }

    /**
     * <p>
     * 开始加载广告
     * </p>
     */
    public void loadAd() {
        // adManager must already exist here; the request it turns into markup is new on each call.
        String ad = adManager.a(new AdRequest());
        adWebView = new com.qq.e.comm.d(adManager);
        // Stores a handler under the path "/receiveAdImg" in the manager's map. When called with a
        // URI, it keeps the apurl parameter for the show methods and tells the listener the ad
        // arrived.
        adManager.l().put("/receiveAdImg", new com.qq.e.comm.l() {

            @Override
            public final void a(Uri uri, com.qq.e.comm.f alertdialog, WebView webview) {
                adUrl = uri.getQueryParameter("apurl");
                if (adListener != null)
                    adListener.onAdReceive();
            }
        });
        // A fixed base URL makes relative references in the markup resolve against that host.
        adWebView.loadDataWithBaseURL("http://e.qq.com/", ad, "text/html", "utf-8", null);
    }

    /**
     * <p>
     * 设置InterstitialAdListener监听器，用以处理广告消息。
     * </p>
     * 
     * @see InterstitialAdListener
     */
    public void setAdListener(InterstitialAdListener adListener) {
        // Assigns the static listener, replacing any listener set through another instance.
        InterstitialAd.adListener = adListener;
    }

    /**
     * <p>
     * 以Activity形式显示广告，正在显示时不会重复显示。
     * </p>
     */
    public synchronized void show() {
        // Only a failed start clears the flag here; otherwise it stays set until onBack or
        // closePopupWindow runs.
        if (!isShowing) {
            try {
                isShowing = true;
                Intent intent = new Intent();
                intent.setClass(context, InterstitialAdActivity.class);
                // This is null if the "/receiveAdImg" handler has not run yet.
                intent.putExtra("apurl", adUrl);
                context.startActivity(intent);
            } catch (Throwable throwable) {
                Log.e("gdt_mob_log", "UNKNOWN Exception", throwable);
                isShowing = false;
            }
        }
    }

    /**
     * 以PopupWindow形式在屏幕中央显示广告，显示期间锁定当前屏幕方向。
     */
    public synchronized void showAsPopupWindown() {
        if (!isShowing) {
            try {
                isShowing = true;
                // The popup uses the application context, and its size comes from the static
                // values m.a and m.b.
                popupWindow = new PopupWindow(context.getApplicationContext());
                popupWindow.setHeight(com.qq.e.ads.m.b);
                popupWindow.setWidth(com.qq.e.ads.m.a);
                ColorDrawable colordrawable = new ColorDrawable(Color.TRANSPARENT);
                popupWindow.setBackgroundDrawable(colordrawable);
                WebView webview = getAdWebView();
                // A view can have only one parent, so the web view is detached from any earlier
                // popup before it becomes this popup's content.
                if (webview.getParent() != null)
                    ((ViewGroup) webview.getParent()).removeView(webview);
                popupWindow.setContentView(webview);
                // The popup is neither focusable nor dismissed by outside touches, so it closes
                // only through the close handler or closePopupWindow.
                popupWindow.setOutsideTouchable(false);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(false);

                Activity activity = (Activity) context;
                // The activity's own requested orientation is kept for restoring on close, and
                // only UNSPECIFIED causes a lock to the current orientation.
                savedOrientation = activity.getRequestedOrientation();
                if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    int displayRotation = display.getRotation();
                    int currentOrientation = activity.getResources().getConfiguration().orientation;
                    // The configuration and the display rotation together pick the lock. Portrait
                    // at rotation 0 or 270 gives PORTRAIT, otherwise REVERSE_PORTRAIT. Landscape
                    // at 0 or 90 gives LANDSCAPE, otherwise REVERSE_LANDSCAPE; for example,
                    // landscape at ROTATION_270 gives REVERSE_LANDSCAPE.
                    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
                        if (displayRotation == Surface.ROTATION_0
                                || displayRotation == Surface.ROTATION_270) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        }
                    } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
                        if (displayRotation == Surface.ROTATION_0
                                || displayRotation == Surface.ROTATION_90) {

                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    } else {
                        // An undefined orientation leaves the activity unlocked.
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                // Calls the page's expandAd function with the escaped ad URL inside a
                // single-quoted literal.
                webview.loadUrl("javascript:GDTInterstitialAd.expandAd('" + escapeJsString(adUrl)
                        + "');");
                // Registered again on every popup show, so the handler acts on this instance's
                // current popup. It clears the flag, restores the orientation and dismisses the
                // popup.
                adManager.l().put("/closeInterstitialAd", new com.qq.e.comm.l() {
                    @Override
                    public final void a(Uri uri, com.qq.e.comm.f alertdialog, WebView webview1) {
                        isShowing = false;
                        ((Activity) context).setRequestedOrientation(savedOrientation);
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                });
            } catch (Throwable t) {
                // Any failure resets the flag so a later call can try again.
                Log.e("gdt_mob_log", "UNKNOWN Exception", t);
                isShowing = false;
            }
        }
    }
}
