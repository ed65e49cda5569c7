/*
 * Wires up the app tab: finds the banner image and the scroll container, sets up paging, attaches
 * the grid adapter on the UI thread when wall data exists, and starts banner rotation.
 */
package com.pm.window.view;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pm.window.main.BigViewActivity;
import com.pm.window.tool.Diary;

/**
 * 应用视图初始化线程
 */
final class AppViewInitTask implements Runnable {
    final AppView appView;

    AppViewInitTask(AppView app) {
        this.appView = app;
    }

    @Override
    public final void run() {
        try {
            appView.imageView = (ImageView) appView.rootLayout.findViewById(BigViewActivity.res.getId("imageView1"));// 应用流广告位
            AppView.setScrollLinear(appView, (LinearLayout) appView.rootLayout.findViewById(
                    BigViewActivity.res.getId("scrollView_linear")));
            AppView.initPager(appView);
            Diary.out("wall_json === " + appView.wallData);
            // With no wall data the grid is left without an adapter.
            if (appView.wallData != null) {
                ((Activity) appView.context).runOnUiThread(new AppAdapterUpdateTask(this));
            }
            AppView.startRotation(appView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try block, so the refresh task is scheduled 200 ms later even when
        // a step above throws.
        appView.handler.postDelayed(appView.refreshTask, 200);
    }
}
