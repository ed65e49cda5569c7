/*
 * Tests how ScrollLayout picks a page when a drag ends. drag sends a down, two moves and an up,
 * all from x 200 along y 100. The layout is 300 wide with three pages. A slow drag of 100 stays on
 * page 0, because 100 is under half of 300, while a slow drag of 200 moves to page 1. A fast drag
 * of 40 in 40 ms flings one page to 2, and at the last page even 200 stays on 2. The listener is
 * told the page on every release, even when the page does not change.
 */
package com.pm.window.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutTest {
	private ScrollLayout pager;

	/** Drags from x 200 by dx (positive: to the left) over ms, then lets go. */
	private void drag(float dx, long ms) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// Positions: start, halfway, full distance, then the release at the same point, so the
		// release itself adds no movement.
		float[] xs = {200, 200 - dx / 2, 200 - dx, 200 - dx};
		// The release has the same time stamp as the last move, so the speed measured is the
		// drag's own: 40 px in 40 ms is fast, and 200 px in 2000 ms is slow.
		long[] times = {t, t + ms / 2, t + ms, t + ms};
		for (int i = 0; i < 4; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, times[i], actions[i], xs[i], 100, 0));
		}
	}

	@Test
	public void releaseSnapsToTheNearerScreenOrFlingsOneScreen() {
		pager = new ScrollLayout(RuntimeEnvironment.getApplication(), null);
		for (int i = 0; i < 3; i++) {
			pager.addView(new View(pager.getContext()));
		}
		List<Integer> pages = new ArrayList<Integer>();
		pager.setOnViewChangeListener(pages::add);
		pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 300, 200);
		drag(100, 2000);
		assertEquals(0, pager.mCurScreen);
		drag(200, 2000);
		assertEquals(1, pager.mCurScreen);
		drag(40, 40);
		assertEquals(2, pager.mCurScreen);
		drag(200, 2000);
		assertEquals(2, pager.mCurScreen);
		drag(-40, 40);
		assertEquals(1, pager.mCurScreen);
		// From page 1 (scrollX 300), a slow drag of −40 snaps back to page 1. No frames of the
		// scroll back run here, so scrollX still shows where the drag left it: 300 − 40 = 260.
		drag(-40, 1000);
		assertEquals(260, pager.getScrollX());
		assertEquals(Arrays.asList(0, 1, 2, 2, 1, 1), pages);
	}
}
