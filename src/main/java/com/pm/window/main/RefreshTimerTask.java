/*
 * Timer task that posts a message with what set to 1 to the activity's uiHandler, so each tick is
 * handled on that handler's thread.
 */
package com.pm.window.main;

import android.os.Message;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
	
	private SDKMainPmActivity parent;

	RefreshTimerTask(SDKMainPmActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		Message msg = new Message();
		msg.what = 1;
		parent.uiHandler.sendMessage(msg);
	}

}
