/*
 * Forwards the end-of-connection callback to the UI thread, where AppIconLoadTask redraws the
 * banner image.
 */
package com.pm.window.view;

import android.app.Activity;

import com.pm.window.listener.OnEndListener;

/**
 * 网络连接结束解析回调的实现类
 */
final class AppViewConnectionListener implements OnEndListener {
    /**
     * Not private, so AppIconLoadTask can reach the view through this listener.
     */
    AppView appView;

    AppViewConnectionListener(AppView appView) {
        this.appView = appView;
    }

    @Override
    public final void onConnectionEndListener() {
        ((Activity) appView.context).runOnUiThread(new AppIconLoadTask(this));// 图片网络下载回调
    }
}
