/*
 * Tests CountOut's choice of hourly forecast, its weather icon rules, the sending of pending ad
 * ids, the once-a-day weather fetch and the start of the daily heartbeat. Rules that depend on
 * time are driven by moving the JVM's default time zone until the local hour is the one wanted.
 * Each test puts the zone back afterwards.
 */
package com.pm.window.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravivik.BlowApp.R;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountOutTest {

    /**
     * Captured when the test instance is made, before any test moves the zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private CountOut countOut;

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        countOut = new CountOut(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        // The server is started again after every test, because a test here points the HTTP proxy
        // port at a closed socket.
        standin.StandInServer.start();
    }

    /** Moves the default time zone so that the local hour is the given one. */
    private static void atHour(int hour) {
        // Works from the current UTC hour. For hour 8 when UTC is 20, (8 - 20) % 24 is -12; adding
        // 24 and taking mod 24 gives 12, kept as GMT+12:00. For hour 0 when UTC is 5, the offset
        // 19 is over 12 and becomes GMT-05:00. Offsets stay within -11 to +12, so every hour can
        // be reached.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = ((hour - utc) % 24 + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
    }

    @Test
    public void hourPicksTheForecastSlot() throws Exception {
        JSONArray slots = new JSONArray();
        for (int i = 0; i < 4; i++) {
            slots.put(new JSONObject().put("slot", i));
        }
        // Pairs of local hour and expected slot, taken at each band's edges: 8 to 14 gives slot 0,
        // 15 to 20 gives slot 1, 21 through 2 gives slot 2, and 3 to 7 gives slot 3.
        int[][] cases = {{8, 0}, {14, 0}, {15, 1}, {20, 1}, {21, 2}, {0, 2}, {2, 2}, {3, 3}, {7, 3}};
        for (int[] c : cases) {
            atHour(c[0]);
            assertEquals("hour " + c[0], c[1], countOut.pickHourlyForecast(slots).getInt("slot"));
        }
    }

    @Test
    public void weatherIconsFollowTheTextAndTheEvening() {
        // At 19 the clear-sky text still gives the sun, and from 20 it gives the moon. Cloudy and
        // overcast text switch to evening icons. Sleet gives the heavy snow icon and moderate rain
        // the heavy rain icon. Both 雾 and null fall back to the sun.
        atHour(19);
        assertEquals(R.drawable.juzipm_icon_sun, countOut.getWeatherIcon("晴"));
        assertEquals(R.drawable.juzipm_icon_cloud, countOut.getWeatherIcon("多云"));
        atHour(20);
        assertEquals(R.drawable.juzipm_icon_moon, countOut.getWeatherIcon("晴转多云"));
        assertEquals(R.drawable.juzipm_icon_evencloud2, countOut.getWeatherIcon("阴"));
        assertEquals(R.drawable.juzipm_icon_bigsnow, countOut.getWeatherIcon("雨夹雪"));
        assertEquals(R.drawable.juzipm_icon_bigrain, countOut.getWeatherIcon("中雨"));
        assertEquals(R.drawable.juzipm_icon_sun, countOut.getWeatherIcon("雾"));
        assertEquals(R.drawable.juzipm_icon_sun, countOut.getWeatherIcon(null));
    }

    @Test
    public void pendingAdIdsStayUntilTheServerTakesThem() throws Exception {
        countOut.storage.saveUser("adcpc", "201");
        countOut.storage.saveUser("adidpv", "101,102");
        // Binding port 0 and closing the socket leaves a port with nothing listening. With the
        // proxy pointed there, the checker's sends fail and both pending lists must stay as they
        // were.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        new CountOutChecker(countOut).run();
        assertEquals("201", countOut.storage.loadUser("adcpc"));
        assertEquals("101,102", countOut.storage.loadUser("adidpv"));
        // Once the server is back, a run sends both lists and clears them.
        standin.StandInServer.start();
        new CountOutChecker(countOut).run();
        assertNull(countOut.storage.loadUser("adcpc"));
        assertNull(countOut.storage.loadUser("adidpv"));
    }

    @Test
    public void weatherIsFetchedOnceADay() {
        // The first fetch of the day returns data and records the day of the month under day. A
        // second call on the same day returns null.
        assertNotNull(countOut.fetchWeather());
        assertEquals("" + Calendar.getInstance().get(Calendar.DATE), countOut.storage.loadUser("day"));
        assertNull(countOut.fetchWeather());
    }

    @Test
    public void heartbeatStartsOnlyOnTheDaysFirstConnection() {
        // Marks today as already connected, so initSession must not start the heartbeat timer; it
        // still records ok under nc.
        countOut.storage.saveUser("isConnect", "" + Calendar.getInstance().get(Calendar.DATE));
        countOut.initSession();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(countOut.timer);
        assertEquals("ok", countOut.storage.loadUser("nc"));
    }
}
