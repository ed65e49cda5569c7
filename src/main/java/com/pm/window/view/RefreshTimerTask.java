/*
 * On each timer tick, sends message 10 to the view's pollTask handler, which moves the work onto
 * that handler's thread.
 */
package com.pm.window.view;

import android.os.Message;

import java.util.TimerTask;

/**
 * 广告位轮询定时器任务类
 */
final class RefreshTimerTask extends TimerTask {
    private AppView appView;

    RefreshTimerTask(AppView app) {
        this.appView = app;
    }

    public final void run() {
        Message message = new Message();
        message.what = 10;
        appView.pollTask.sendMessage(message);
    }
}
