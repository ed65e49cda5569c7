/*
 * Walks the app's screens end to end under Robolectric with native graphics and saves each one as
 * a PNG. The screens are the blow screen, the main screen with memory figures taken from the
 * host's /proc/meminfo, the floating window that the main button's service adds, and the panel
 * that a tap on that window opens. Each step takes the intent the previous one recorded on a
 * shadow and builds the next component from it, so the order of calls is fixed. The server is
 * started before any screen is built.
 */
package com.dravivik.BlowApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.pm.service.WindowService;
import com.pm.window.main.MainActivity;
import com.pm.window.main.SDKMainPmActivity;
import com.pm.window.view.WindowSmallView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: does the host's part (the stand-in server as the HTTP proxy, the device's memory
 * figures, launching the app) and writes one PNG per screen under target/screens/. Run it with
 * the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start {
    /**
     * The w480dp-h800dp-mdpi qualifiers make one dp equal one pixel, so the shots are in plain
     * pixels of a 480 by 800 dp screen.
     */
    @Test
    public void start() throws Exception {
        standin.StandInServer.start();
        Activity blow = Robolectric.buildActivity(BlowMainActivity.class).setup().get();
        // Runs what the blow activity posted during setup, so the first shot shows its drawn
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        shot(blow.getWindow().getDecorView(), "blow");

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The first token of /proc/meminfo is the MemTotal label and the next is the total in kB.
        // Shifting left by 10 turns kB into bytes, so 8000000 kB becomes 8192000000 bytes; half of
        // that is then reported as free.
        try (java.util.Scanner meminfo = new java.util.Scanner(new File("/proc/meminfo"))) {
            meminfo.next();
            memory.totalMem = meminfo.nextLong() << 10;
        }
        memory.availMem = memory.totalMem / 2;
        shadowOf(main.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        shot(main.getWindow().getDecorView(), "main");
        // The button starts the window service. Its intent is taken from the shadow, and the
        // service is created and given one start command with flags 0 and start id 1, as the
        // system would do.
        main.findViewById(R.id.button1).performClick();
        Intent service = shadowOf(main).getNextStartedService();
        Robolectric.buildService(WindowService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        WindowSmallView window = null;
        // Finds the service's window among the views added to the window manager. The last
        // WindowSmallView found is kept, and the shot below needs one to exist.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(WindowManager.class))).getViews()) {
            if (view instanceof WindowSmallView) {
                window = (WindowSmallView) view;
            }
        }
        shot(window, "window");

        // A down and an up at (10,10) with no move make a tap on the floating window. That tap
        // starts the panel through the application, so its intent is read from the application's
        // shadow.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        }
        Intent panelIntent = shadowOf(main.getApplication()).getNextStartedActivity();
        Activity panel = Robolectric.buildActivity(SDKMainPmActivity.class, panelIntent).setup().get();
        // Twenty rounds of 100 ms real sleep and 100 ms of looper time, about 2 s of each, let the
        // panel's worker threads finish and the results they post run before the shot.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shot(panel.getWindow().getDecorView(), "panel");
    }

    /**
     * Draws the view into an ARGB bitmap of its current size and writes it to
     * target/screens/<name>.png, relative to the working directory. The folder is created if
     * needed and an older file is replaced. The view must already be laid out, because a zero
     * width or height makes createBitmap throw.
     */
    static void shot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }
}
