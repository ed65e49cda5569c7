/*
 * Checks that the main button starts the window service, that the service adds the floating small
 * window, and that the window's icon follows memory use as it changes.
 */
package com.google.pm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dravivik.BlowApp.R;
import com.pm.window.main.MainActivity;
import com.pm.window.main.SDKMainPmActivityTest;
import com.pm.window.view.MyWindowManager;
import com.pm.window.view.WindowSmallView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WindowServiceTest {

    private WindowService service;

    /**
     * The window and MyWindowManager's static fields outlive the test, so they are removed and
     * cleared to let the next test create them afresh.
     */
    @After
    public void tearDown() {
        MyWindowManager.removeSmallWindow(service);
        ReflectionHelpers.setStaticField(MyWindowManager.class, "smallWindowParams", null);
        ReflectionHelpers.setStaticField(MyWindowManager.class, "windowManager", null);
    }

    @Test
    public void buttonStartsServiceThatShowsTheWindowAndKeepsItsIconCurrent() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With 10% of memory free, the service reports about 90 used, within 1, and shows the red
        // icon.
        SDKMainPmActivityTest.setFree(main, 0.1);
        main.findViewById(R.id.button1).performClick();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(WindowService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(WindowService.class, started).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyWindowManager.isWindowShowing());
        ImageView icon = null;
        // Reads the icon from the WindowSmallView the service added; the assertions below assume
        // there is one.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews()) {
            if (view instanceof WindowSmallView) {
                icon = view.findViewById(R.id.imageView1);
            }
        }
        assertEquals(R.drawable.juzipm_anzai_right_red, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(90, service.getIntMemory(), 1);

        // Raising free memory to 60% and advancing the looper 1.1 s lets the service's next update
        // run. That update swaps the icon to green without restarting anything.
        SDKMainPmActivityTest.setFree(main, 0.6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(R.drawable.juzipm_anzai_right_green, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
