/*
 * A Handler on the thread that made it: every message, whatever its what, starts a new thread that
 * runs reportUserConnect, keeping that call off the handler's thread.
 */
package com.pm.window.main;

import android.os.Handler;
import android.os.Message;

/**
 * Each heartbeat tick reports the connection on a worker thread.
 */
final class CountOutHandler extends Handler implements Runnable {

	private CountOut parent;

	CountOutHandler(CountOut parent) {
		this.parent = parent;
	}

	@Override
	public final void handleMessage(Message msg) {
		new Thread(this).start();
	}

	@Override
	public final void run() {
		parent.reportUserConnect();
	}

}
