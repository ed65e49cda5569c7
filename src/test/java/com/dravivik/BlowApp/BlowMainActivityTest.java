/*
 * Exercises the blow screen under Robolectric with a scripted microphone. setUp installs Mic as
 * every AudioRecord's source and launches the activity; tests then switch Mic.loud to start and
 * end a blow while idleUntil advances the main looper. Private fields are read and changed by
 * reflection. The shared blow counter is queried over HTTP before and after, to check what the
 * result screen reports and what it sent. tearDown takes the activity down so its recording thread
 * stops between tests.
 */
package com.dravivik.BlowApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class BlowMainActivityTest {

    /** Silence, or while loud a rising blow: one read at level 4, then level 7. */
    static final class Mic implements ShadowAudioRecord.AudioRecordSource {
        volatile boolean loud;
        // Counted per reading thread: recorders left running by earlier tests read this source too.
        private final ThreadLocal<Integer> reads = ThreadLocal.withInitial(() -> 0);

        @Override
        public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return 0;
            }
            // A silent read resets the count, so each new blow starts again with the weaker first
            // read.
            reads.set(loud ? reads.get() + 1 : 0);
            int amp = !loud ? 0 : reads.get() == 1 ? 2000 : 30000;
            // Writes 16-bit little-endian samples that alternate between +amp and -amp; the bound
            // skips a trailing odd byte.
            for (int i = off; i + 1 < off + size; i += 2) {
                int s = (i / 2) % 2 == 0 ? amp : -amp;
                b[i] = (byte) s;
                b[i + 1] = (byte) (s >> 8);
            }
            return size;
        }
    }

    private final Mic mic = new Mic();
    private ActivityController<BlowMainActivity> controller;
    private BlowMainActivity activity;

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        // Every recorder gets this same Mic, including ones a new measurement creates later.
        ShadowAudioRecord.setSourceProvider(record -> mic);
        controller = Robolectric.buildActivity(BlowMainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // ends the recording thread
    }

    private <T> T field(String name) {
        return ReflectionHelpers.getField(activity, name);
    }

    private void idleUntil(String what, java.util.function.BooleanSupplier done) throws Exception {
        // Up to 300 rounds of 20 ms, about six seconds, sleeping first so the recording thread can
        // read.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The counter's "sumcount" or "sumvalue". */
    private static long shared(String total) throws Exception {
        // 0,0 adds nothing to the counter's totals.
        try (Scanner s = new Scanner(new URL("http://stats.example/apps/ma/electrictrain/0,0").openStream())) {
            // The \A delimiter makes the whole body one token; the regex keeps only the digits
            // quoted after the key, and a missing key leaves text that parseLong rejects.
            return Long.parseLong(s.useDelimiter("\\A").next().replaceAll(".*\"" + total + "\":\"(\\d+)\".*", "$1"));
        }
    }

    private void blow(long blowMs) throws Exception {
        View light = field("light_on_iv");
        View result = field("result_bg_frame");
        mic.loud = true;
        // The light turning on marks that the activity has detected the blow.
        idleUntil("blow starts", () -> light.getVisibility() == View.VISIBLE);
        Thread.sleep(blowMs);
        mic.loud = false;
        idleUntil("result shows", () -> result.getVisibility() == View.VISIBLE);
    }

    @Test
    public void blowingSpinsTheMachineAndEndsOnTheResultWithTheSharedCount() throws Exception {
        long before = shared("sumcount");
        long levels = shared("sumvalue");
        View light = field("light_on_iv");
        mic.loud = true;
        idleUntil("blow starts", () -> light.getVisibility() == View.VISIBLE);
        // Real time lets the recording thread feed loud reads; idleFor then advances the looper
        // clock 300 ms to run the spin animations.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // Comparing the rotation with delta 0 means any change counts.
        assertNotEquals(0f, ((View) field("blower_iv")).getRotation(), 0f);
        assertNotEquals(0f, ((View) field("wheel1_iv")).getRotation(), 0f);
        assertNotEquals(0f, ((View) field("wheel3_iv")).getRotation(), 0f);
        assertTrue(((AnimationDrawable) field("generatorAnimation")).isRunning());
        assertEquals(View.GONE, ((View) field("note_text")).getVisibility());

        mic.loud = false;
        View result = field("result_bg_frame");
        idleUntil("result shows", () -> result.getVisibility() == View.VISIBLE);
        assertFalse(((AnimationDrawable) field("generatorAnimation")).isRunning());
        assertEquals(0f, ((View) field("blower_iv")).getRotation(), 0f);

        String score = ((TextView) field("accResultDetail_tv1")).getText().toString();
        // The score line is the result_line2 text followed by the integer score.
        int f = Integer.parseInt(score.replace(activity.getString(R.string.result_line2), ""));
        assertTrue(score, f > 0);
        String[] detail = ((TextView) field("accResultDetail_tv2")).getText().toString().split("\n");
        // Percent of a 6000 maximum: a score of 1500 gives 25, band index min(3, 25 / 25) = 1, so
        // the line comes from blow_array_1.
        float percent = f / 6000f * 100f;
        assertTrue(detail[0], detail[0].contains(new java.text.DecimalFormat("#.#").format(percent)));
        int[] bands = { R.array.blow_array_0, R.array.blow_array_1, R.array.blow_array_2, R.array.blow_array_3 };
        assertTrue(detail[1], Arrays.asList(activity.getResources()
                .getStringArray(bands[Math.min(3, (int) (percent / 25))])).contains(detail[1]));
        // The shown count is the counter's earlier total plus this blow.
        assertEquals(String.valueOf(before + 1), ((TextView) field("blowCount")).getText().toString());
        // The blow's level, its weighted length in seconds rounded, is sent three times over.
        assertEquals(levels + 3 * Math.round(f / 1000f), shared("sumvalue"));
    }

    @Test
    public void aRecorderThatFailsToStopStillEndsItsThread() throws Exception {
        Thread recording = field("arThread");
        AudioRecord mic = ReflectionHelpers.getField(recording, "audioRecord");
        ReflectionHelpers.setField(mic, "mState", AudioRecord.STATE_UNINITIALIZED); // stop() now throws
        // end must still let the thread finish although stop throws; join waits up to two seconds.
        ReflectionHelpers.callInstanceMethod(recording, "end");
        recording.join(2000);
        assertFalse(recording.isAlive());
    }

    @Test
    @Config(qualifiers = "es") // a decimal comma
    public void withoutNetworkTheResultShowsTheOfflineText() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The score is set straight on the handler, so no blow is needed: 1234 / 6000 * 100 =
        // 20.57, shown as 20.6.
        ReflectionHelpers.setField(field("mHandler"), "blowScore", 1234);
        // Reflection calls the private method with the float argument 2f.
        ReflectionHelpers.callInstanceMethod(activity, "getNetBlowCount", ClassParameter.from(float.class, 2f));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, ((View) field("result_bg_frame")).getVisibility());
        assertEquals(activity.getString(R.string.online_data_lable), ((TextView) field("blowCount")).getText().toString());
        // The dot is expected even under the decimal-comma locale, so the percentage must not
        // follow the locale's number format.
        assertTrue(((TextView) field("accResultDetail_tv2")).getText().toString().contains("20.6"));
    }

    @Test
    public void quitHidesTheResultAndStartsANewMeasurement() throws Exception {
        blow(200);
        ViewGroup result = field("result_bg_frame");
        // A finished blow leaves no recording thread until quit restarts the measurement.
        assertEquals(null, field("arThread"));

        result.getChildAt(4).performClick(); // the quit button
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.INVISIBLE, result.getVisibility());
        assertTrue(((Thread) field("arThread")).isAlive());
        // A second blow shows that the new thread detects sound again.
        blow(200);
    }

    @Test
    public void shareDoneHidesThePanelsAndWeChatGetsTheScreen() throws Exception {
        View result = field("result_bg_frame");
        View share = field("shareView");
        result.setVisibility(View.VISIBLE);
        share.setVisibility(View.VISIBLE);
        // The share-done broadcast must reach a receiver the activity registered, and it hides
        // both panels.
        activity.sendBroadcast(new Intent(BlowMainActivity.SHARE_DONE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, result.getVisibility());
        assertEquals(View.INVISIBLE, share.getVisibility());

        share.findViewById(R.id.share_wx_btn).performClick();
        // Without that package installed, the button only shows a toast and starts nothing.
        assertEquals("请确认手机中安装微信软件", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Registers the package so the share buttons find it.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        result.setVisibility(View.VISIBLE);
        share.findViewById(R.id.share_wx_circle_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        // The stream points at a screenshot file that must not be empty.
        assertTrue(new File(image.getPath()).length() > 0);
        // Sharing leaves the result panel hidden, though it was shown before the click.
        assertEquals(View.INVISIBLE, result.getVisibility());
    }
}
