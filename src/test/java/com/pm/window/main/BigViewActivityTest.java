/*
 * Tests the wall of app tabs: opening it from the panel, each tab's list, banner and banner
 * rotation, and moving between tabs by menu and by swipe. It also covers the tool page's date,
 * weather and PM2.5 grade, and a tab's error view and retry when the server cannot be reached.
 * Loading happens on worker threads that post back to the main looper, so the helpers here take
 * turns advancing that looper and sleeping until a condition holds. The other wall tests reuse
 * these helpers.
 */
package com.pm.window.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dravivik.BlowApp.R;
import com.pm.window.tool.Rms;
import com.pm.window.view.AppView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BigViewActivityTest {

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
    }

    /** Runs the main looper until ok holds, while worker threads and timers go on. */
    static void await(BooleanSupplier ok) throws InterruptedException {
        // Runs at most 150 rounds of 100 ms looper time plus 20 ms real sleep, which allows up to
        // 15 s of posted work and about 3 s for threads. The final assert fails if the condition
        // never held.
        for (int i = 0; i < 150 && !ok.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(ok.getAsBoolean());
    }

    /**
     * A tab counts as loaded once its grid has an adapter and its banner is visible; a failed load
     * leaves neither.
     */
    static boolean loaded(AppView tab) {
        GridView grid = tab.findViewById(R.id.gridView1);
        return grid.getAdapter() != null && tab.findViewById(R.id.imageView1).getVisibility() == View.VISIBLE;
    }

    /** A slow drag of 200 px to the left across the pager. */
    static void swipe(View pager) {
        // The events are 500 ms apart, moving from x 250 to 50 at a fixed y of 100. The last move
        // and the up share the same x, so lifting the finger ends the drag with no further motion.
        long t = SystemClock.uptimeMillis();
        float[] xs = {250, 200, 50, 50};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * i, actions[i], xs[i], 100, 0));
        }
    }

    /** The panel's game button opens the wall on games, loaded and rotating per tab. */
    static BigViewActivity openGames() throws Exception {
        // Sets half the memory free, then builds the panel. The panel's startup stores the weather
        // that the tool page checks later, so this wait comes before any click.
        SDKMainPmActivityTest.setFree(org.robolectric.RuntimeEnvironment.getApplication(), 0.5);
        SDKMainPmActivity panel = Robolectric.buildActivity(SDKMainPmActivity.class).setup().get();
        Rms rms = new Rms(panel);
        await(() -> rms.loadUser("weather") != null);
        // Both buttons start the wall and set the static app_class, so the last click, 2 for
        // games, is the one the wall sees. The first started intent is only checked and dropped;
        // the wall is built from the second.
        panel.findViewById(R.id.button3).performClick();
        assertEquals(1, BigViewActivity.app_class);
        panel.findViewById(R.id.button2).performClick();
        assertEquals(2, BigViewActivity.app_class);
        assertEquals(BigViewActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
        return Robolectric.buildActivity(BigViewActivity.class, shadowOf(panel).getNextStartedActivity()).setup().get();
    }

    @Test
    public void gameButtonOpensTabsWithListsBannersAndTools() throws Exception {
        BigViewActivity wall = openGames();
        Rms rms = new Rms(wall);
        // The saved id contains 902 as a substring. After the next banner is shown, the stored
        // list becomes 9021,902, so banner ids are matched whole and not by substring.
        rms.saveUser("adidpv", "9021"); // an earlier banner's id that holds "902"
        AppView games = wall.appViews[0];
        await(() -> loaded(games));
        assertEquals(2, ((GridView) games.findViewById(R.id.gridView1)).getAdapter().getCount());
        // counter reaching 1 means the rotation has advanced once.
        await(() -> (Integer) ReflectionHelpers.getField(games, "counter") == 1);
        assertEquals("9021,902", rms.loadUser("adidpv"));
        // Taken off the window and put back, the tab goes on rotating.
        ViewGroup pages = (ViewGroup) games.getParent();
        // Detaching and reattaching the tab must not stop its rotation; the counter goes on and
        // wraps back to 0.
        pages.removeView(games);
        pages.addView(games, 0);
        await(() -> (Integer) ReflectionHelpers.getField(games, "counter") == 0);

        // A menu tap moves the pager to that screen and gives the chosen item the highlight
        // colour, while the others go back to -1.
        wall.menuItems[1].performClick();
        assertEquals(1, wall.mainscroll.mCurScreen);
        assertEquals(-6569447, wall.menuItems[1].getCurrentTextColor());
        assertEquals(-1, wall.menuItems[0].getCurrentTextColor());
        await(() -> loaded(wall.appViews[1]));
        // From screen 1, a 200 px drag to the left moves to screen 2, whose tab then loads on its
        // own.
        swipe(wall.mainscroll);
        assertEquals(2, wall.mainscroll.mCurScreen);
        await(() -> loaded(wall.appViews[2]));
        // The fifth menu item opens the tool page at screen 4.
        wall.menuItems[4].performClick();
        assertEquals(4, wall.mainscroll.mCurScreen);
        assertEquals(-6569447, wall.menuItems[4].getCurrentTextColor());

        View tools = wall.toolView;
        // The expected date uses the default time zone and locale, the same as the page's own
        // formatting must use.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) tools.findViewById(R.id.textView9)).getText().toString());
        String city = new JSONObject(new Rms(wall).loadUser("weather")).getString("city");
        await(() -> city.equals(((TextView) tools.findViewById(R.id.textView1)).getText().toString()));
        // Sets PM2.5 directly and runs the refresh task on the test thread, so the grade label for
        // 260 is checked without waiting for a network update.
        ReflectionHelpers.setField(tools, "pm25Data", new JSONObject().put("pm2d5", 260));
        ((Runnable) ReflectionHelpers.getField(tools, "refreshTask")).run();
        assertEquals("重", ((TextView) tools.findViewById(R.id.textView7)).getText().toString());
        tools.findViewById(R.id.relativeLayout1).performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
        // A tap on big_window_layout finishes the wall.
        wall.findViewById(R.id.big_window_layout).performClick();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void failingServerShowsTheErrorViewAndTheTabRetriesOnTheNextVisit() throws Exception {
        // Takes a port from a socket bound to port 0 and then closes the socket, so connections
        // through that proxy port are refused. The previous port is restored in finally, even if
        // the wait fails.
        String port = System.getProperty("http.proxyPort");
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        BigViewActivity wall;
        AppView tab;
        View error;
        try {
            wall = Robolectric.buildActivity(BigViewActivity.class).setup().get();
            tab = wall.appViews[0];
            error = ReflectionHelpers.getField(tab, "errorView");
            // A failed load puts the error view into the tab.
            await(() -> error.getParent() == tab);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // complete_1 is static and stays false after the failure. The grid has no adapter and the
        // banner is hidden with no click handler, so nothing can be opened.
        assertFalse(BigViewActivity.complete_1);
        assertNull(((GridView) tab.findViewById(R.id.gridView1)).getAdapter());
        View banner = tab.findViewById(R.id.imageView1);
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(banner.hasOnClickListeners());
        // Selecting the tab again, with the server reachable, starts a new load. That load removes
        // the error view and sets complete_1.
        wall.menuItems[0].performClick();
        await(() -> loaded(tab));
        assertNull(error.getParent());
        assertTrue(BigViewActivity.complete_1);
    }
}
