/*
 * Advances the banner slot on the app tab to its next entry each time it receives message 10, and
 * wraps back to the first entry after the last. It acts only while the owning view has focus and
 * its tab is the screen currently shown in the activity's main scroller. The id of each entry
 * shown is added once to a comma-separated list stored under "adidpv". The entry's icon is then
 * read from the SD card cache and set on the banner image.
 */
package com.pm.window.view;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.pm.window.main.BigViewActivity;
import com.pm.window.tool.Diary;
import com.pm.window.tool.ToolUtil;

import org.json.JSONException;

/**
 * 广告位数据轮播消息处理器类
 */
final class AdRotateHandler extends Handler {
    private AppView appView;

    AdRotateHandler(AppView app) {
        this.appView = app;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any other what value are ignored. The cast requires the view's context to
        // be a BigViewActivity.
        if (msg.what == 10 && appView.hasFocus
                && ((BigViewActivity) appView.context).mainscroll.mCurScreen == appView.tabIndex) {
            Diary.out("===apptime===");
            if (appView.bannerData == null || appView.bannerData.length() <= 0) {
                return;
            }
            ImageView imageView = appView.imageView;
            try {
                if (imageView != null) {
                    // With 3 entries the counter steps 0, 1, 2, 0. A counter already at or past
                    // the last index also resets to 0.
                    if ((appView.bannerData.length() - 1) > appView.counter) {
                        appView.counter++;
                    } else {
                        appView.counter = 0;
                    }
                    if (appView.rms.loadUser("adidpv") == null) {
                        appView.rms.saveUser("adidpv", appView.bannerData
                                .getJSONObject(appView.counter).getString("id"));
                    } else {
                        // Wrapping both the stored list and the id in commas matches whole ids
                        // only, so a stored "12,3" does not count id "2" as already present.
                        if (!("," + appView.rms.loadUser("adidpv") + ",").contains("," +
                                appView.bannerData.getJSONObject(appView.counter).getString("id") + ",")) {
                            String dataId = appView.rms.loadUser("adidpv") + ","
                                    + appView.bannerData.getJSONObject(appView.counter).getString("id");
                            appView.rms.saveUser("adidpv", dataId);
                        }
                    }
                    appView.bitmap = ToolUtil.getBitmapFromSDCard(appView.bannerData
                            .getJSONObject(appView.counter).getString("icon"));
                    // A null bitmap leaves the image showing its previous picture.
                    if (appView.bitmap != null) {
                        appView.imageView.setImageBitmap(appView.bitmap);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
