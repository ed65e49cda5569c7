/*
 * Keeps one floating small window in static fields and adds or removes it through a cached
 * WindowManager. createSmallWindow builds the view and its layout parameters, then hands those
 * same parameters to the view, so dragging edits them in place. It also pushes an initial memory
 * reading to the icon. getUsedPercentValue turns total and available memory into a percentage
 * label, and updateIcon forwards readings only while a window exists.
 */
package com.pm.window.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.google.pm.service.WindowService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

//桌面小窗口管理类
public class MyWindowManager {

    /**
     * Null whenever no window is shown, and isWindowShowing and updateIcon test it.
     */
    private static WindowSmallView smallWindow;

    /**
     * Never reset on removal, so a recreated window starts at the last x and y that dragging left
     * in these parameters.
     */
    private static WindowManager.LayoutParams smallWindowParams;

    private static WindowManager windowManager;

    private static ActivityManager mActivityManager;

    //创建小窗口
    public static void createSmallWindow(Context context) {
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // Built before the parameters below, because its constructor fills the static viewWidth
        // and viewHeight that they read.
        if (smallWindow == null) {
            smallWindow = new WindowSmallView(context);
        }
        if (smallWindowParams == null) {
        	smallWindowParams = new LayoutParams();
        	smallWindowParams.type = LayoutParams.TYPE_PHONE;
        	smallWindowParams.format = PixelFormat.RGBA_8888;
        	smallWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_FOCUSABLE;
        	smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        	smallWindowParams.width = WindowSmallView.viewWidth;
        	smallWindowParams.height = WindowSmallView.viewHeight;
        	// The window starts at the right edge, half way down the screen.
        	smallWindowParams.x = screenWidth;
        	smallWindowParams.y = screenHeight / 2;
        }
        smallWindow.setParams(smallWindowParams);
        // addView throws for a view that is already added, so this should run only while
        // isWindowShowing is false.
        windowManager.addView(smallWindow, smallWindowParams);
        try {
        	// The cast works only when the context is the service. Any other context throws here,
        	// the exception is printed and the icon is not updated.
        	smallWindow.update_icon(((WindowService)context).getIntMemory());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    //移除小窗口
    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallWindow);
            smallWindow = null;
        }
    }

    public static void updateUsedPercent(Context context) {	
    }

    //获取内存占用率
    public static String getUsedPercentValue(Context context) {
        String dir = "/proc/meminfo";
        String usedPercentValue;
        try {
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = br.readLine();
            // Takes the first line from its MemTotal label onward. Stripping every non-digit
            // leaves the total size in kB.
            String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            br.close();
            long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll("\\D+", ""));
            //可用内存
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            if (mActivityManager == null) {
                mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
            mActivityManager.getMemoryInfo(mi);
            // availMem is in bytes, so dividing by 1024 gives kB to match MemTotal. Example: a
            // total of 2000000 kB and 500000 kB available gives (2000000 - 500000) / 2000000 * 100
            // = 75, shown as 75%.
            long availableSize = mi.availMem / 1024;
            int percent = (int)((totalMemorySize - availableSize) / (float)totalMemorySize * 100);
            usedPercentValue = percent + "%";
        } catch (IOException e) {
            e.printStackTrace();
            // If the read fails, a fixed label is returned in place of a percentage.
            usedPercentValue = "悬浮窗";
        }
        return usedPercentValue;
    }

    //获取WindowManager
    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            // Cached from the first context passed in and reused on all later calls.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    //是否存在小窗口
    public static boolean isWindowShowing() {
        return smallWindow != null;
    }
    
    //更新小窗口
    public static void updateIcon(int memory_in){
    	if(smallWindow != null){
    		smallWindow.update_icon(memory_in);
    	}
    }
}
