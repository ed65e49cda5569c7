/*
 * Drives the app's ad features end to end under Robolectric. Each test writes online parameters
 * into the preference store MobclickAgent reads, launches BlowMainActivity or a service, and
 * follows the results through started intents, notifications, dialogs and the downloaded APK file.
 * launchAndFetch blocks until the app has stored the pushed ad's ID, which the notification and
 * dialog tests need before they act. Downloads and fetches finish on other threads, so waitFor
 * idles the main looper over and over while polling a condition. The second group checks the gate
 * and come-back rules directly through their helpers and stored dates.
 */
package com.dravivik.BlowApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivik.BlowApp.suggesttools.MyAppsHelper;
import com.dravivik.BlowApp.suggesttools.RoateAdsHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The blow app's ad helpers, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * One day in ms, used both for the alarm interval and to move stored dates back.
     */
    private static final long DAY = AlarmManager.INTERVAL_DAY;
    private static final int AD_NOTI = 4761;
    private static final int BACK_NOTI = 4763;

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, since a launch already fetches the pushed ad.
        standin.StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Mounted storage lets downloads and the SD-card files be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A quiet microphone that does not spin the recording thread.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Sleeping 20 ms per read paces the recorder; an interrupt ends the read with
                    // 0 bytes.
                    return 0;
                }
                return size;
            }
        });
    }

    // ---- jobs ----

    @Test
    public void shareButtonOpensPushedAppDialogWhoseDownloadNotifies() throws Exception {
        params("Ad_Switching", "sailboat");
        // With Ad_Switching set to sailboat, the fetched ad ID is 201.
        BlowMainActivity main = launchAndFetch(201).get();
        ((View) ReflectionHelpers.getField(main, "share_iv")).performClick();

        // The share button only starts the dialog activity, which is then built by hand from the
        // recorded intent.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MyPushAppDialog.class.getName(), open.getComponent().getClassName());
        MyPushAppDialog dialog = Robolectric.buildActivity(MyPushAppDialog.class, open).setup().get();
        assertEquals("Sail Boat", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv_push_icon)).getDrawable());
        dialog.findViewById(R.id.view_download_app).performClick();
        // Starting the download finishes the dialog before the transfer completes;
        // assertDownloaded then waits for the transfer.
        assertTrue(dialog.isFinishing());
        assertDownloaded(MyPushAppDialog.NOTI_ID, "Sail Boat");
    }

    @Test
    public void appsButtonOpensMarketWhoseRowDownloads() throws Exception {
        params("pkg_version_control", "0.9", "disapp", "360");
        BlowMainActivity main = launch().get();
        View apps = (View) ReflectionHelpers.getField(main, "iv_app");
        assertEquals(View.VISIBLE, apps.getVisibility());
        apps.performClick();

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MyAppActivity.class.getName(), open.getComponent().getClassName());
        MyAppActivity market = Robolectric.buildActivity(MyAppActivity.class, open).setup().get();
        ListView list = market.findViewById(R.id.list_myapp);
        // The market list loads in the background, so its adapter appears only later.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Wind Chime", ((TextView) row.findViewById(R.id.uninstall_label)).getText().toString());
        // Read before the click, so the later wait checks for an increase of exactly one.
        int before = MyAppsHelper.getMyApps().getJSONObject(0).getInt("app_dcount");

        list.performItemClick(row, 0, 0);
        // A row download uses notification ID 101 rather than the dialog's NOTI_ID.
        assertDownloaded(101, "Wind Chime");
        waitFor(() -> MyAppsHelper.getMyApps().optJSONObject(0).optInt("app_dcount") == before + 1);
    }

    @Test
    public void leavingAppShowsAdNotificationAndComeBackAfterADay() {
        adGatesOpen();
        // Leaving the app must have started SystemMsg; its first command is then run by hand.
        launch().pause().stop();
        Robolectric.buildService(SystemMsg.class, nextService(SystemMsg.class)).create().startCommand(0, 1);
        assertNull(shadowOf(nm).getNotification(AD_NOTI));   // Ad_Switching unset: nothing pushed

        params("Ad_Switching", "sailboat");
        // params only adds keys, so the gates opened by adGatesOpen stay open.
        launchAndFetch(201).pause().stop();
        Robolectric.buildService(SystemMsg.class, nextService(SystemMsg.class)).create().startCommand(0, 1);
        Notification ad = shadowOf(nm).getNotification(AD_NOTI);
        assertEquals("Sail Boat", ad.tickerText.toString());
        // The notification's custom layout is inflated to read its message text.
        View shown = ad.contentView.apply(app, null);
        assertEquals("Blow it across the bay", ((TextView) shown.findViewById(R.id.tv_noti_msg_btm)).getText().toString());

        Intent comeBack = nextService(DelayPushService.class);
        Robolectric.buildService(DelayPushService.class, comeBack).create().startCommand(0, 1);
        // Right after leaving no day has passed, so nothing is posted.
        assertNull(shadowOf(nm).getNotification(BACK_NOTI));
        // Moving last_day back one DAY makes a day pass, and the next command posts a line from
        // blow_push_msg_1.
        Tools.saveSprLong(app, "last_day", Tools.getSprLong(app, "last_day", 0) - DAY);
        Robolectric.buildService(DelayPushService.class, comeBack).create().startCommand(0, 2);
        assertComeBack(R.array.blow_push_msg_1);
    }

    @Test
    public void dailyAlarmLeadsToAdNotificationWhoseTapDownloadsOrOpensBook() throws Exception {
        adGatesOpen();
        params("Ad_Switching", "sailboat");
        launchAndFetch(201);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(DAY, alarm.interval);
        // The first run lies ahead on the clock that the alarm's type counts by.
        assertTrue(alarm.triggerAtTime > (alarm.type == AlarmManager.RTC_WAKEUP
                ? System.currentTimeMillis() : SystemClock.elapsedRealtime()));
        // Firing the alarm and idling runs whatever it triggers; after that a SystemMsg start must
        // be recorded.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.buildService(SystemMsg.class, nextService(SystemMsg.class)).create().startCommand(0, 1);
        // The tap target is the PendingIntent's saved intent, which is reused below for a second
        // ad.
        Intent tap = shadowOf(shadowOf(nm).getNotification(AD_NOTI).contentIntent).getSavedIntent();
        Robolectric.buildActivity(WebBookActivity.class, tap).setup();
        assertDownloaded(201, "Sail Boat");

        params("Ad_Switching", "book_kites");
        launchAndFetch(202);
        // The same tap intent now opens the book, so WebBookActivity chooses by the ad stored when
        // it opens, here 202.
        WebBookActivity book = Robolectric.buildActivity(WebBookActivity.class, tap).setup().get();
        // The web view is expected as the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) book.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://files.example/book/kites.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void fullScreenAdShowsOnceADayAndInstallDownloads() throws Exception {
        params("package_control", "360");
        launch();
        // With only package_control set, a launch shows the full-screen dialog.
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        full.findViewById(R.id.btn_full_install).performClick();
        assertFalse(full.isShowing());
        assertDownloaded(MyPushAppDialog.NOTI_ID, "游戏中心");

        launch();
        // Shown dialogs are counted across both launches; a second full-screen ad on the same day
        // would make the count 2.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * ContextImpl as the platform runs it: only apps targeting SDK 21 or later are refused an
     * implicit service intent, and this app targets 19.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class TargetSdkContextImpl extends ShadowContextImpl {
        @Implementation
        @Override
        protected void validateServiceIntent(Intent service) {
            // Below SDK 21 the check is skipped, so the app's implicit start of the floating
            // window service goes through.
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
                super.validateServiceIntent(service);
            }
        }
    }

    @Test
    @Config(shadows = TargetSdkContextImpl.class)
    public void closingAppStartsFloatingWindowService() {
        adGatesOpen();
        launch().pause().stop().destroy();
        boolean started = false;
        // Several services start on destroy or earlier; every recorded start is drained, and any
        // one with the action counts.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started |= "com.google.pm.service.adl".equals(i.getAction());
        }
        assertTrue(started);
    }

    // ---- rules ----

    @Test
    public void adGatesFollowOnlineParameters() {
        // With no parameters stored, both gates stay shut.
        assertFalse(RoateAdsHelper.checkUmMark(app));
        assertFalse(RoateAdsHelper.checkControl(app));

        adGatesOpen();
        assertTrue(RoateAdsHelper.checkUmMark(app));
        // params merges into the store, so each step keeps the earlier keys and overrides only
        // those it names.
        params("package_control", "360,pkg");   // this channel is shut
        assertFalse(RoateAdsHelper.checkUmMark(app));
        params("package_control", "360", "version_91_control", "1.0");   // this version is shut
        assertFalse(RoateAdsHelper.checkUmMark(app));

        // disapp has to keep its value for the next step, which changes only pkg_version_control.
        params("pkg_version_control", "0.9", "disapp", "pkg");
        assertTrue(RoateAdsHelper.checkControl(app));
        params("pkg_version_control", "1.0");   // this version on this channel is shut
        assertFalse(RoateAdsHelper.checkControl(app));
    }

    @Test
    public void comeBackNotificationAtTwoAndSevenDaysOnce() {
        long now = new Date().getTime();
        // last_day is set just over two days back, one second past, with count_days 1, which hits
        // the two-day message.
        Tools.saveSprLong(app, "count_days", 1);
        Tools.saveSprLong(app, "last_day", now - 2 * DAY - 1000);
        startComeBack();
        assertComeBack(R.array.blow_push_msg_2);

        nm.cancelAll();
        // The same dates again after the notification is cleared: the two-day message is sent only
        // once.
        startComeBack();
        assertNull(shadowOf(nm).getNotification(BACK_NOTI));

        // Over seven days back gives the seven-day message, even though the two-day one was
        // already sent.
        Tools.saveSprLong(app, "last_day", now - 7 * DAY - 1000);
        startComeBack();
        assertComeBack(R.array.blow_push_msg_7);

        nm.cancelAll();
        // Zero for both marks the user as back in the app, so nothing is due.
        Tools.saveSprLong(app, "count_days", 0);
        Tools.saveSprLong(app, "last_day", 0);   // back in the app
        startComeBack();
        assertNull(shadowOf(nm).getNotification(BACK_NOTI));
    }

    @Test
    public void failedDownloadNotifiesAndStartsNoInstaller() {
        // A URL the server lacks, so the transfer fails under notification 55.
        new Download(app, "Missing", 55).execute("http://files.example/missing/app.zip");
        waitFor(() -> text(55).equals(app.getString(R.string.app_down_failed)));
        assertNull(shadowOf(app).getNextStartedActivity());
        // No partial APK may be left in the download folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/Missing.apk").exists());
    }

    // ---- helpers ----

    private ActivityController<BlowMainActivity> launch() {
        // setup moves the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(BlowMainActivity.class).setup();
    }

    /** Online parameters, as the Umeng stand-in keeps them. */
    private void params(String... keyValues) {
        // Mode 0 is private; commit writes synchronously, so the app sees the values at once.
        android.content.SharedPreferences.Editor e = app.getSharedPreferences(MobclickAgent.STORE, 0).edit();
        for (int i = 0; i < keyValues.length; i += 2) {
            e.putString(keyValues[i], keyValues[i + 1]);
        }
        e.commit();
    }

    private void adGatesOpen() {
        // Version and channel values that open checkUmMark, as adGatesFollowOnlineParameters
        // confirms.
        params("version_91_control", "0.9", "package_control", "360");
    }

    /** Launches the blow screen and waits until it has fetched and stored the pushed app ID. */
    private ActivityController<BlowMainActivity> launchAndFetch(int id) {
        ActivityController<BlowMainActivity> main = launch();
        waitFor(() -> Tools.getSprInt(app, "ads_id", -1) == id);
        return main;
    }

    private Intent nextService(Class<?> type) {
        // Pulls started services in order and drops those of other types, so each call consumes
        // the queue up to the match.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private void startComeBack() {
        Robolectric.buildService(DelayPushService.class).create().startCommand(0, 1);
    }

    private void assertComeBack(int array) {
        String line = text(BACK_NOTI);
        assertTrue(line, Arrays.asList(app.getResources().getStringArray(array)).contains(line));
    }

    private String text(int id) {
        Notification n = shadowOf(nm).getNotification(id);
        // Returns empty text when no notification is posted, so polling with equals never meets
        // null.
        return n == null ? "" : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Waits for the download's finished notification and the installer it opens. */
    private void assertDownloaded(int id, String name) {
        waitFor(() -> text(id).equals(app.getString(R.string.app_down_finish)));
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer is opened with the APK MIME type on the downloaded file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(name + ".apk", apk.getName());
        // Exactly 32 * 1024 = 32768 bytes, so a truncated or padded file fails.
        assertEquals(32 * 1024, apk.length());
    }

    private void waitFor(BooleanSupplier done) {
        // At most 500 rounds of idling plus a 20 ms sleep, about ten seconds, before failing.
        for (int i = 0; i < 500; i++) {
            // Idling first runs the callbacks that background threads have posted to the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
