/*
 * Runs on the UI thread after an icon download ends. It redraws the banner with the icon of the
 * entry at the current counter, read from the SD card cache.
 */
package com.pm.window.view;

import com.pm.window.tool.ToolUtil;

import org.json.JSONException;

/**
 * 应用流图标加载线程
 */
final class AppIconLoadTask implements Runnable {
    private AppViewConnectionListener listener;

    AppIconLoadTask(AppViewConnectionListener appView) {
        this.listener = appView;
    }

    @Override
    public final void run() {
        if (listener.appView.imageView != null) {
            // The counter is read now, not when the download began, so this shows the current
            // entry's icon, which need not be the one just downloaded.
            try {
                listener.appView.bitmap = ToolUtil.getBitmapFromSDCard(
                        listener.appView.bannerData.getJSONObject(listener.appView.counter)
                                .getString("icon"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listener.appView.bitmap != null) {
                listener.appView.imageView.setImageBitmap(listener.appView.bitmap);
            }
        }
    }
}
