/*
 * Runs on a background thread started by AppViewUpdateTask. It requests the icon of every banner
 * entry through ImageLoad and passes the view's endListener for completion callbacks.
 */
package com.pm.window.view;

import com.pm.window.tool.ImageLoad;

import org.json.JSONException;

/**
 * 应用流图标预加载线程
 */
final class AppIconPreloadTask implements Runnable {
    private AppViewUpdateTask updateTask;

    AppIconPreloadTask(AppViewUpdateTask app) {
        this.updateTask = app;
    }

    @Override
    public final void run() {
        for (int i = 0; i < updateTask.appView.bannerData.length(); i++) {
            // A bad entry is skipped after printing its trace, so the remaining icons are still
            // requested.
            try {
                new ImageLoad().setImageLoad(updateTask.appView.bannerData.getJSONObject(i)
                        .getString("icon"), updateTask.appView.endListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
