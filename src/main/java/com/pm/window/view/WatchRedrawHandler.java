/*
 * Redraws the watch view whenever any message arrives by invalidating it, which schedules a new
 * draw; the message contents are ignored.
 */
package com.pm.window.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 钟表重绘图案消息处理器
 */
final class WatchRedrawHandler extends Handler {
    private WatchView watchView;
    
    WatchRedrawHandler(WatchView view) {
        this.watchView = view;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        Log.i("icer", "handleMessage()");
        watchView.invalidate();
    }
}
