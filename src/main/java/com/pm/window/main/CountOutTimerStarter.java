/*
 * Builds CountOut's heartbeat in order. The handler comes first, because the timer task posts to
 * it, then the task, then the timer that runs it.
 */
package com.pm.window.main;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Starts the session heartbeat: a daemon timer that ticks CountOut's handler at once and then
 * every minute. Runs on the main thread, where the handler is made.
 */
final class CountOutTimerStarter implements Runnable {

	private static final long PERIOD = 60000;

	private CountOut parent;

	CountOutTimerStarter(CountOut parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.handler = new CountOutHandler(parent);
		parent.timerTask = new TimerTask() {
			@Override
			public void run() {
				parent.handler.sendEmptyMessage(0);
			}
		};
		// A daemon timer thread does not keep the process alive; the delay of 0 sends the first
		// tick at once, then one every PERIOD, which is 60000 ms.
		parent.timer = new Timer(true);
		parent.timer.schedule(parent.timerTask, 0, PERIOD);
	}

}
