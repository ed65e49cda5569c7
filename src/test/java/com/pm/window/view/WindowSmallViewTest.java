/*
 * Tests the floating WindowSmallView that WindowService adds through MyWindowManager. setUp
 * creates and starts the service, picks the WindowSmallView out of the views the shadow window
 * manager holds, and reads the screen width used for the edge positions. The tests drag and
 * release the window to check that it snaps to the nearer screen edge with the matching icon, and
 * tap it to check that it hides and opens SDKMainPmActivity. The window comes back only after that
 * panel is destroyed. tearDown clears MyWindowManager's statics so each test starts with no
 * window.
 */
package com.pm.window.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dravivik.BlowApp.R;
import com.google.pm.service.WindowService;
import com.pm.window.main.SDKMainPmActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WindowSmallViewTest {

    private WindowService service;
    private WindowSmallView window;
    private int width;

    @Before
    public void setUp() throws Exception {
        service = Robolectric.buildService(WindowService.class).create().get();
        com.pm.window.main.SDKMainPmActivityTest.setFree(service, 0.7);
        // The service is started with a null intent; idling lets any work it posts, such as adding
        // the window, run before the window is looked up.
        service.onStartCommand(null, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // If several WindowSmallViews are held, the last one found is used.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews()) {
            if (view instanceof WindowSmallView) {
                window = (WindowSmallView) view;
            }
        }
        width = service.getSystemService(WindowManager.class).getDefaultDisplay().getWidth();
    }

    @After
    public void tearDown() {
        // The service is destroyed and the window removed before the statics are cleared, so the
        // removal still finds the manager.
        service.onDestroy();
        MyWindowManager.removeSmallWindow(service);
        // The window manager keeps its params and manager in statics: start the next test afresh.
        ReflectionHelpers.setStaticField(MyWindowManager.class, "smallWindowParams", null);
        ReflectionHelpers.setStaticField(MyWindowManager.class, "windowManager", null);
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y is fixed at 300; only x matters for where the window snaps.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 300, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    private int icon() {
        // Gives the resource id the icon's drawable was created from, so it can be compared
        // directly with R.drawable constants.
        return shadowOf(((ImageView) window.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dragSnapsToTheNearerEdgeAndTapOpensThePanel() throws Exception {
        // The drag starts near the right edge; while moving, the icon is the middle one.
        touch(MotionEvent.ACTION_DOWN, width - 10);
        touch(MotionEvent.ACTION_MOVE, 100);
        assertEquals(R.drawable.juzipm_anzai_middle_green, icon());
        // Releasing at x 100, left of the middle, snaps params.x to 0 and shows the left icon.
        touch(MotionEvent.ACTION_UP, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, WindowSmallView.mParams.x);
        assertEquals(R.drawable.juzipm_anzai_left_green, icon());
        assertTrue(MyWindowManager.isWindowShowing());
        window.update_icon(90);   // after the drag the icon follows memory again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.juzipm_anzai_left_red, icon());

        // A down and an up at the same spot with no move count as a tap, which hides the window
        // and starts the panel.
        touch(MotionEvent.ACTION_DOWN, 20);
        touch(MotionEvent.ACTION_UP, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyWindowManager.isWindowShowing());
        Intent panel = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals(SDKMainPmActivity.class.getName(), panel.getComponent().getClassName());

        // The service brings the window back only once the panel has closed.
        standin.StandInServer.start();
        // The panel is built from the intent the tap started; 1100 ms of looper time lets the
        // service's delayed work run while the panel is still open.
        ActivityController<SDKMainPmActivity> open = Robolectric.buildActivity(SDKMainPmActivity.class, panel).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(MyWindowManager.isWindowShowing());
        open.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(MyWindowManager.isWindowShowing());
    }

    @Test
    public void releaseRightOfTheMiddleSnapsToTheRightEdge() {
        touch(MotionEvent.ACTION_DOWN, 10);
        // Releasing 5 px right of the middle snaps to the right edge, where params.x is the width
        // minus 10.
        touch(MotionEvent.ACTION_MOVE, width / 2 + 5);
        touch(MotionEvent.ACTION_UP, width / 2 + 5);
        assertEquals(width - 10, WindowSmallView.mParams.x);
        assertEquals(R.drawable.juzipm_anzai_right_green, icon());
    }
}
