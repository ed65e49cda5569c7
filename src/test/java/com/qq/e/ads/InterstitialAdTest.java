/*
 * Tests InterstitialAd's loading, two ways of showing, and closing. loadedAd makes an ad whose
 * listener records each call in calls, then loads it. The ad page goes into the shared web view
 * from getAdWebView. The page's script does not run here, so follow finds a gdtmsg link in the
 * loaded HTML and hands it to the web view client, as the page would. The showing flag is static,
 * so it is reset in setUp and each test starts with no ad showing.
 */
package com.qq.e.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.qq.e.comm.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private Activity activity;
    /**
     * Listener calls in order, compared as the list's string form.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        InterstitialAd.onBack(); // the showing flag is static
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private InterstitialAd loadedAd() {
        InterstitialAd ad = new InterstitialAd(activity, "app1", "pos1");
        ad.setAdListener(new InterstitialAdListener() {
            public void onAdReceive() {
                calls.add("receive");
            }

            public void onBack() {
                calls.add("back");
            }
        });
        ad.loadAd();
        return ad;
    }

    /** Opens the first "gdtmsg:" link of the ad page that contains path, as the page does. */
    private static void follow(String path) {
        WebView web = InterstitialAd.getAdWebView();
        Matcher link = Pattern.compile("gdtmsg://[^'\"]*" + path + "[^'\"]*")
                .matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(link.find());
        // true means the client handled the link itself instead of letting the web view load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group()));
    }

    @Test
    public void createsLoadsReceivesShowsAndClosesTheAd() {
        InterstitialAd ad = loadedAd();
        // The receiveAdImg link the page opens on load gives onAdReceive.
        follow("receiveAdImg");
        assertEquals("[receive]", calls.toString());

        ad.show();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), shown.getComponent().getClassName());
        // show starts InterstitialAdActivity and passes the ad picture's URL as the "apurl" extra.
        String apurl = shown.getStringExtra("apurl");
        assertEquals("http://files.example/gdt/pos1.png", apurl);
        Activity adActivity = Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup().get();
        // The activity's content is the same shared web view, moved into its window.
        assertSame(adActivity.getWindow().getDecorView(), InterstitialAd.getAdWebView().getRootView());
        // Back finishes the activity and reaches the listener's onBack through
        // InterstitialAd.onBack.
        adActivity.onBackPressed();
        assertTrue(adActivity.isFinishing());
        assertEquals("[receive, back]", calls.toString());

        // As a popup, the web view is the popup's content, expandAd is called with the same
        // picture URL, and the screen is held in portrait until the page's close link closes the
        // popup and clears the orientation.
        ad.showAsPopupWindown();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertSame(InterstitialAd.getAdWebView(), popup.getContentView());
        assertEquals("javascript:GDTInterstitialAd.expandAd('" + apurl + "');",
                shadowOf(InterstitialAd.getAdWebView()).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        follow("closeInterstitialAd");
        assertFalse(popup.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void aMissingComponentReportsItsCodeAndMakesNoManager() {
        // Each component is paired with the error code logged when it is disabled: 307, 306 and
        // 305.
        Class<?>[] components = { InterstitialAdActivity.class, GdtBrowserActivity.class, DownloadService.class };
        int[] codes = { 307, 306, 305 };
        PackageManager pm = activity.getPackageManager();
        for (int i = 0; i < components.length; i++) {
            ComponentName name = new ComponentName(activity, components[i]);
            pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
            // With a component missing, creating an ad leaves the static ad manager as it was and
            // logs the error under "gdt_mob_log".
            m before = InterstitialAd.getAdManager();
            new InterstitialAd(activity, "app1", "pos1");
            assertSame(before, InterstitialAd.getAdManager());
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("gdt_mob_log");
            assertEquals("error code " + codes[i], logs.get(logs.size() - 1).msg);
            // The component is enabled again so that the next round has only its own component
            // missing.
            pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        }
    }

    @Test
    public void aSecondShowWhileShowingIsIgnored() {
        InterstitialAd ad = loadedAd();
        ad.show();
        // Once showing, a second show and a popup are ignored: one activity starts, the next
        // lookup finds none, and no popup is made.
        ad.show();
        ad.showAsPopupWindown();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void onBackAndClosePopupWindowAllowTheNextShowAndRestoreTheOrientation() {
        InterstitialAd ad = loadedAd();
        ad.show();
        // onBack clears the showing flag, so the popup after it shows.
        InterstitialAd.onBack();
        ad.showAsPopupWindown();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        ad.closePopupWindow();
        assertFalse(popup.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        // From landscape, showing and closing the popup leave landscape in place. From
        // unspecified, the popup holds portrait and closing returns to unspecified.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ad.showAsPopupWindown();
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        ad.closePopupWindow();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
