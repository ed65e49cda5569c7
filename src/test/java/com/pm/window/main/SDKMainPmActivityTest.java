/*
 * Tests the panel: the memory gauge and cleaning, and toggles for Wi-Fi, ringer, airplane mode,
 * Bluetooth and mobile data, whose icons follow system broadcasts. It also covers the chosen
 * city's weather and PM2.5, the headline ticker and the entry it opens, closing the panel with
 * reports sent, and the PM2.5 grade bands. Free memory is set on the ActivityManager shadow before
 * each launch. Work the panel starts on threads is awaited by sleeping and advancing the main
 * looper in turns. Reports reaching the server are counted before a test acts, so only new ones
 * are checked.
 */
package com.pm.window.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.dravivik.BlowApp.R;
import com.pm.window.tool.Rms;
import com.pm.window.view.WatchView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.PanelServer;

@RunWith(RobolectricTestRunner.class)
public class SDKMainPmActivityTest {

    private ActivityController<SDKMainPmActivity> controller;
    private SDKMainPmActivity panel;

    /** Sets the memory still free to the given share of the host's /proc/meminfo total. */
    public static void setFree(Context context, double share) throws Exception {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // A first line such as MemTotal: 16384000 kB gives the number in kB as field 1, and
            // the shift by 10 turns it into bytes, 16777216000 here. A share of 0.25 then reports
            // a quarter of that as available.
            mi.totalMem = Long.parseLong(br.readLine().split("\\s+")[1]) << 10;
        }
        mi.availMem = (long) (mi.totalMem * share);
        shadowOf(context.getSystemService(ActivityManager.class)).setMemoryInfo(mi);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int icon(int id) {
        // Returns the resource id the view's current drawable was created from, so tests compare
        // icons by id.
        return shadowOf(((ImageView) panel.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        // With a quarter of memory free, the gauge shows about 75 percent used on launch.
        setFree(RuntimeEnvironment.getApplication(), 0.25);
    }

    private void launch() {
        controller = Robolectric.buildActivity(SDKMainPmActivity.class).setup();
        panel = controller.get();
    }

    @After
    public void tearDown() {
        // Skipped when a test has already destroyed the panel itself.
        if (!panel.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Waits for the startup thread, running what it posts, until the check holds. */
    private void await(java.util.function.BooleanSupplier check) throws InterruptedException {
        // Runs up to 250 rounds of 20 ms real sleep and 200 ms of looper time, which allows about
        // 5 s for threads and 50 s for posted timers.
        for (int i = 0; i < 250 && !check.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(200);
        }
        assertTrue(check.getAsBoolean());
    }

    @Test
    public void gaugeShowsMemoryAndCleanSwingsTheHand() throws Exception {
        launch();
        int shown = ReflectionHelpers.getField(panel.watchView, "percent");
        assertEquals(75, shown, 1);
        // A cached process counts as background, so cleaning kills its package, and the shadow
        // records that package.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo("other", 42, new String[] {"com.other.app"});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = panel.getSystemService(ActivityManager.class);
        shadowOf(am).setProcesses(Collections.singletonList(background));
        // Free memory is raised to half before the click, so the hand swings to about 50 once the
        // gauge's animation ends. The test waits for that through the static IsRunning flag, for
        // up to 12 s.
        setFree(panel, 0.5);
        panel.findViewById(R.id.button1).performClick();
        assertEquals("com.other.app", shadowOf(am).getBackgroundPackage());
        for (int i = 0; i < 600 && WatchView.IsRunning; i++) {
            Thread.sleep(20);
        }
        assertFalse(WatchView.IsRunning);
        int after = ReflectionHelpers.getField(panel.watchView, "percent");
        assertEquals(50, after, 1);
    }

    @Test
    @Config(qualifiers = "es") // sizes read "4,19 GB"
    public void gaugeReadsSizesWrittenWithADecimalComma() {
        // In the Spanish locale, sizes are printed with a decimal comma. Reading them back must
        // still give about 75 used and a getMemory of 135, within 2.
        launch();
        assertEquals(75, (int) ReflectionHelpers.getField(panel.watchView, "percent"), 1);
        assertEquals(135, panel.getMemory(), 2);
    }

    @Test
    public void togglesSwitchSettingsAndIconsFollowBroadcasts() {
        launch();
        WifiManager wifi = panel.getSystemService(WifiManager.class);
        // Each toggle is tried from off: a tap switches the setting on and shows the hover icon.
        // The setting is then turned off without the panel and the matching broadcast is sent.
        // idle(10) lets the receiver run, and the icon goes back to the link one.
        wifi.setWifiEnabled(false);
        panel.findViewById(R.id.imageView2).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.juzipm_icon_hover_wifi, icon(R.id.imageView2));
        wifi.setWifiEnabled(false);
        panel.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle(10);
        assertEquals(R.drawable.juzipm_icon_link_wifi, icon(R.id.imageView2));

        AudioManager audio = panel.getSystemService(AudioManager.class);
        // The ringer works the other way round: from normal, a tap sets silent and shows
        // link_sound, and a broadcast after a return to normal brings back hover_sound.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        panel.findViewById(R.id.imageView3).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.juzipm_icon_link_sound, icon(R.id.imageView3));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        panel.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle(10);
        assertEquals(R.drawable.juzipm_icon_hover_sound, icon(R.id.imageView3));

        panel.findViewById(R.id.imageView4).performClick();
        // Airplane mode is read from the settings key the tap writes, where 1 means on.
        assertEquals(1, Settings.System.getInt(panel.getContentResolver(), "airplane_mode_on", 0));
        assertEquals(R.drawable.juzipm_icon_hover_fly, icon(R.id.imageView4));
        Settings.System.putInt(panel.getContentResolver(), "airplane_mode_on", 0);
        panel.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        idle(10);
        assertEquals(R.drawable.juzipm_icon_link_fly, icon(R.id.imageView4));

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(false);
        panel.findViewById(R.id.imageView5).performClick();
        assertTrue(bluetooth.isEnabled());
        assertEquals(R.drawable.juzipm_icon_hover_lanya, icon(R.id.imageView5));
        shadowOf(bluetooth).setEnabled(false);
        panel.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        idle(10);
        assertEquals(R.drawable.juzipm_icon_link_lanya, icon(R.id.imageView5));

        TelephonyManager phone = panel.getSystemService(TelephonyManager.class);
        // Registers the manager for the default data subscription, so a lookup by that id gets the
        // same shadow the test sets data on.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        shadowOf(phone).setDataEnabled(true);
        panel.sendBroadcast(new Intent("android.intent.action.ANY_DATA_STATE"));
        idle(10);
        assertEquals(R.drawable.juzipm_con_hover_data, icon(R.id.imageView6));
    }

    @Test
    public void showsTheChosenCitysWeatherAndKeepsIt() throws Exception {
        // The city is stored before launch, so the panel loads that city's forecast and PM2.5.
        new Rms(RuntimeEnvironment.getApplication()).saveUser("city", "广州");
        launch();
        await(() -> panel.pm25Text.getText().length() > 0 && panel.temperatureText.getText().length() > 0);
        assertEquals("广州", panel.cityText.getText().toString());
        assertEquals(" 22℃ ~ 16℃", panel.temperatureText.getText().toString());
        assertEquals(R.drawable.juzipm_icon_bigrain, icon(R.id.imageView1));
        assertEquals("PM2.5 40", panel.pm25Text.getText().toString());
        assertEquals("优", panel.gradeText.getText().toString());
        // Both responses are kept in rms: the forecast as text and PM2.5 as JSON.
        assertTrue(panel.rms.loadUser("weather").contains("22℃"));
        assertEquals(40, new JSONObject(panel.rms.loadUser("pm25")).getInt("pm2d5"));
    }

    @Test
    public void tickerCyclesTheWallAndOpensTheTappedEntry() throws Exception {
        // Earlier tests' AdOpen reports may already be logged, so this count marks where this
        // test's reports start.
        int opened = PanelServer.reports("AdOpen").size();
        launch();
        await(() -> panel.appCountText.getVisibility() == View.VISIBLE);
        // The wall counts shown are 3 apps and 2 games.
        assertEquals("3", panel.appCountText.getText().toString());
        assertEquals("2", panel.gameCountText.getText().toString());
        // The refresh timer's first tick comes after a second.
        await(() -> "今日头条".equals(panel.todayText.getText().toString()));
        assertEquals(View.VISIBLE, panel.redPoint.getVisibility());
        // The tap opens the entry page with the headline's data, which has 301 as its adid. It
        // also stores 301 as a key in rms and sends an AdOpen report naming that id.
        panel.todayView.performClick();
        Intent entry = shadowOf(panel).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals(301, new JSONObject(entry.getStringExtra("data")).getInt("adid"));
        assertTrue(panel.rms.loadUser("301") != null);
        await(() -> PanelServer.reports("AdOpen").size() > opened);
        assertTrue(PanelServer.reports("AdOpen").get(opened).contains("\"adid\":301"));
        // Message 1 moves the ticker to the next headline.
        panel.uiHandler.sendEmptyMessage(1);
        await(() -> "家常菜谱".equals(panel.todayText.getText().toString()));
    }

    @Test
    public void tapOutsideClosesThePanelSendsReportsAndStartsTheHeartbeat() throws Exception {
        int beats = PanelServer.reports("UserPconnect").size();
        Rms rms = new Rms(RuntimeEnvironment.getApplication());
        // Pending ids saved before launch are sent when the panel closes.
        rms.saveUser("adidpv", "101,102");
        rms.saveUser("adcpc", "201");
        launch();
        // Launch sends a heartbeat and records today's day of the month under isConnect.
        await(() -> PanelServer.reports("UserPconnect").size() > beats);
        assertEquals("" + Calendar.getInstance().get(Calendar.DATE), rms.loadUser("isConnect"));

        // A tap on the root view closes the panel; idle(600) runs what the tap posts before the
        // panel finishes.
        panel.rootView.performClick();
        idle(600);
        assertTrue(panel.isFinishing());
        controller.pause().stop().destroy();
        // After destroy, both pending lists are cleared and the latest Bannerpv report carries
        // 101,102.
        await(() -> rms.loadUser("adidpv") == null && rms.loadUser("adcpc") == null);
        List<String> views = PanelServer.reports("Bannerpv");
        assertTrue(views.get(views.size() - 1).contains("101,102"));
    }

    @Test
    public void pm25GradesFollowTheBands() throws Exception {
        launch();
        await(() -> panel.pm25Text.getText().length() > 0);
        // weatherJson is cleared, so each run of weatherRunnable is driven by the pm25Json set in
        // that round.
        panel.weatherJson = null;
        // The value at index i expects the character at index i of grades. The bands tested are 0
        // to 50, 51 to 99, 100 to 149, 150 to 199, 200 to 300, and 301 and up.
        int[] values = {0, 50, 51, 99, 100, 149, 150, 199, 200, 300, 301};
        String grades = "优优良良轻轻中中重重严";
        for (int i = 0; i < values.length; i++) {
            panel.pm25Json = new JSONObject().put("pm2d5", values[i]);
            panel.weatherRunnable.run();
            assertEquals("PM2.5 " + values[i], grades.substring(i, i + 1), panel.gradeText.getText().toString());
        }
    }
}
