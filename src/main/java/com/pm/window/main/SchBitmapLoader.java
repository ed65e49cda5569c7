/*
 * Reads the icon file that ImageLoad saved for the selected app's icon URL and sets it on the
 * content page's image view.
 */
package com.pm.window.main;

import android.graphics.Bitmap;

import com.pm.window.tool.ToolUtil;

/**
 * Runs on the UI thread once the shown app's icon has downloaded, and puts it into the page.
 */
final class SchBitmapLoader implements Runnable {
    private ConnectionEndListener listener;

    SchBitmapLoader(ConnectionEndListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        ContentActivity activity = this.listener.contentActivity;
        Bitmap bitmap = ToolUtil.getBitmapFromSDCard(activity.selectedItem.optString("icon"));
        // A null bitmap, for example when the download failed, leaves the view's current image.
        if (bitmap != null) {
            activity.iconView.setImageBitmap(bitmap);
        }
    }
}
