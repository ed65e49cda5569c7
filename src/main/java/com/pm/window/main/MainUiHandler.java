package com.pm.window.main;

import android.os.Handler;
import android.os.Message;

import com.pm.window.tool.Diary;

/**
 * Handles the panel's ticker message: what 1 logs, and it starts the slide-out animation only
 * while the activity is resumed and the headline list has loaded; any other what is ignored.
 */
final class MainUiHandler extends Handler {
	
	private SDKMainPmActivity parent;

	MainUiHandler(SDKMainPmActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
            case 1:
                Diary.out("===new===");
                if (parent.resumed && parent.headlineList != null) {
                  	parent.todayView.startAnimation(parent.slideOutAnim);
                }
                break;
            default:
                break;
		}
		super.handleMessage(msg);
	}

}
