/*
 * Removes the loading view, then either shows the error view or sets up the banner slot from the
 * loaded data. With no wall data it also clears this tab's completion flag in BigViewActivity and
 * hides the banner. With banner entries it shows the cached icon of the current entry and starts a
 * background preload of every banner icon. Otherwise the banner is hidden.
 */
package com.pm.window.view;

import android.view.View;

import com.pm.window.main.BigViewActivity;
import com.pm.window.tool.ToolUtil;

import org.json.JSONException;

/**
 * 应用视图更新线程
 */
final class AppViewUpdateTask implements Runnable {
    final AppView appView;

    AppViewUpdateTask(AppView app) {
        this.appView = app;
    }

    @Override
    public final void run() {
        try {
            appView.rootLayout.removeView(appView.loadView);// 移除加载视图

            if (appView.wallData == null) {
                appView.rootLayout.addView(appView.errorView);// 加载应用流失败
                // 标记当前页加载未完成
                if (appView.tabIndex == 0) {
                    // Only tab indexes 0 to 3 have a flag; any other index just gets the error
                    // view.
                    BigViewActivity.complete_1 = false;
                } else if (appView.tabIndex == 1) {
                    BigViewActivity.complete_2 = false;
                } else if (appView.tabIndex == 2) {
                    BigViewActivity.complete_3 = false;
                } else if (appView.tabIndex == 3) {
                    BigViewActivity.complete_4 = false;
                }
                // Clearing the listener means the hidden banner cannot open ContentActivity.
                appView.imageView.setVisibility(View.GONE);// 应用流为空，不显示广告位
                appView.imageView.setOnClickListener(null);
            } else if (appView.bannerData != null && appView.bannerData.length() > 0) {
                appView.imageView.setVisibility(View.VISIBLE);
                appView.imageView.setOnClickListener(appView.clickListener);// 注册广告位的点击监听
                try {
                    // If the icon is not on the SD card yet, the bitmap is null and the image
                    // keeps its old picture.
                    appView.bitmap = ToolUtil.getBitmapFromSDCard(
                            appView.bannerData.getJSONObject(appView.counter).getString("icon"));
                    if (appView.bitmap != null) {
                        appView.imageView.setImageBitmap(appView.bitmap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The preload runs on its own thread, so this task does not wait for the icon
                // requests.
                new Thread(new AppIconPreloadTask(this)).start();// 预加载流中数据的图标数据
            } else {
                appView.imageView.setVisibility(View.GONE);// 应用流中找不到广告数据，不显示
                appView.imageView.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
