/*
 * Service that drives the refresh loop on its main-thread handler, restarting it on each start
 * command and removing it on destroy.
 */
package com.google.pm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.pm.window.view.MyWindowManager;

/**
 * Keeps the floating window on screen: shows it when none shows, and otherwise keeps its memory
 * icon current, once a second.
 */
public class WindowService extends Service {

	Handler handler = new Handler();

	private Runnable refreshTask = new WindowRefreshTask(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first means repeated starts keep a single loop.
		handler.removeCallbacks(refreshTask);
		handler.post(refreshTask);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(refreshTask);
	}

	/**
	 * Memory in use, in percent.
	 */
	public int getIntMemory() {
		// "45%" becomes 45; any other form throws, which WindowRefreshTask catches.
		return Integer.parseInt(MyWindowManager.getUsedPercentValue(this).replace("%", ""));
	}
}
