/*
 * Checks the blow detector's rules by calling private RecordThread methods through reflection on a
 * thread that never runs. Loudness maps to levels 0 to 7. A blow starts and stops by comparing the
 * activity's last level with the current one, posting messages to the activity's handler. Blow
 * time is weighted by level. Each test sets the fields a method reads just before calling it, so
 * the outcome depends only on those values.
 */
package com.dravivik.BlowApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class BlowRulesTest {

    /**
     * The message codes isBlowing posts to the activity's mHandler; the tests only check whether
     * they are queued.
     */
    private static final int START_RECORD = 2;
    private static final int STOP_RECORD = 3;

    private BlowMainActivity activity;
    private BlowMainActivity.RecordThread record;

    @Before
    public void setUp() throws Exception {
        ShadowAudioRecord.setSourceProvider(r -> new BlowMainActivityTest.Mic());
        activity = Robolectric.buildActivity(BlowMainActivity.class).create().get();
        // The activity starts its own recording thread on create. It is ended and joined, waiting
        // up to 2 s, so that only the test drives the shared activity state and handler through a
        // second, unstarted RecordThread.
        BlowMainActivity.RecordThread running = ReflectionHelpers.getField(activity, "arThread");
        running.end();
        running.join(2000);
        // RecordThread is an inner class, so this instance is bound to the activity and works on
        // its fields and handler.
        record = activity.new RecordThread();
    }

    /**
     * Builds 400 little-endian 16-bit samples that alternate between +amplitude and -amplitude,
     * then maps their strength to a level. For amplitude 1000 the bytes run 0xE8, 0x03 and then
     * 0x18, 0xFC for -1000.
     */
    private int levelOf(int amplitude) {
        byte[] pcm = new byte[800];
        for (int i = 0; i < pcm.length; i += 2) {
            int s = (i / 2) % 2 == 0 ? amplitude : -amplitude;
            pcm[i] = (byte) s;
            pcm[i + 1] = (byte) (s >> 8);
        }
        float v = Tools.calculateStrength(pcm, pcm.length, 1);
        return ReflectionHelpers.callInstanceMethod(record, "getVolumeLevel",
                ClassParameter.from(float.class, v), ClassParameter.from(int.class, 1));
    }

    @Test
    public void loudnessMapsToLevels() {
        assertEquals(0, levelOf(0));
        assertEquals(0, levelOf(40)); // a quiet room
        assertEquals(1, levelOf(200));
        assertEquals(3, levelOf(1000));
        assertEquals(5, levelOf(3000));
        assertEquals(7, levelOf(30000)); // a strong blow
    }

    /**
     * Sets the previous level on the activity, because isBlowing compares it with cur, then asks
     * whether the step from last to cur counts as blowing.
     */
    private boolean blowing(int last, int cur) {
        ReflectionHelpers.setField(activity, "lastVolumeLevel", last);
        return ReflectionHelpers.callInstanceMethod(record, "isBlowing", ClassParameter.from(int.class, cur));
    }

    @Test
    public void aBlowStartsOnARiseAboveLevelTwoAndStopsOnlyAtSilence() {
        Handler handler = ReflectionHelpers.getField(activity, "mHandler");
        // A jump from 0 straight to 7, or a rise from 2, starts no blow and queues nothing. Only a
        // rise from 4 to 7 starts one and posts START_RECORD. Once a blow has started, dropping to
        // 1 keeps it going, and only 0 ends it with STOP_RECORD.
        assertFalse(blowing(0, 7)); // a sudden blast from silence
        assertFalse(blowing(2, 5));
        assertFalse(handler.hasMessages(START_RECORD));

        assertTrue(blowing(4, 7));
        assertTrue(handler.hasMessages(START_RECORD));
        assertTrue(blowing(7, 1));
        assertFalse(handler.hasMessages(STOP_RECORD));
        assertFalse(blowing(1, 0));
        assertTrue(handler.hasMessages(STOP_RECORD));
    }

    /**
     * Fixes the blow window at ms milliseconds and fills the per-level counts, with the last slot
     * holding their total, so that getRecordTime works only from these values.
     */
    private double recordTime(long ms, int level5, int level7) {
        ReflectionHelpers.setField(record, "startTime", 1000L);
        ReflectionHelpers.setField(record, "stopTime", 1000L + ms);
        ReflectionHelpers.setField(record, "timeRecord", new int[] { 0, 0, 0, 0, 0, level5, 0, level7, level5 + level7 });
        return record.getRecordTime();
    }

    @Test
    public void blowTimeIsWeightedByLevel() {
        // A fresh thread has no counts and reports 0. With 2000 ms all at level 5 the result is
        // 2.6; with an even split between levels 5 and 7 it is 2.5. getBlowResult turns 2.6 into
        // 2600 but gives 6000, not 9000, for 9.
        assertEquals(0, record.getRecordTime(), 0);
        assertEquals(2.6, recordTime(2000, 10, 0), 1e-9); // no level 7: every weight moves up one
        assertEquals(2.5, recordTime(2000, 5, 5), 1e-9);
        assertEquals(2600, Tools.getBlowResult(2.6));
        assertEquals(6000, Tools.getBlowResult(9));
    }
}
