/*
 * Picks a random line of feedback text from one of four string arrays chosen by the blow
 * percentage.
 */
package com.dravivik.BlowApp;

import android.content.Context;

import java.util.Random;

public class StationList {

    private static final int[] LEVEL_ARRAYS = { R.array.blow_array_0, R.array.blow_array_1,
            R.array.blow_array_2, R.array.blow_array_3 };

    /**
     * A random line of the level text for the percentage: under 25, under 50, under 75, and the
     * rest.
     */
    public static String getRandomStringByLevel(Context c, float percent) {
        // Example: 60 gives 2.4, band 2; 100 gives 4, clamped to 3; a negative percent clamps to
        // 0.
        int band = Math.max(0, Math.min(3, (int) (percent / 25)));
        String[] lines = c.getResources().getStringArray(LEVEL_ARRAYS[band]);
        return lines[new Random().nextInt(lines.length)];
    }
}
