/*
 * Runnable that WindowService repeats every second: it creates the small window when none shows
 * and opone is false, otherwise it updates the icon with the memory percent.
 */
package com.google.pm.service;

import com.pm.window.view.MyWindowManager;
import com.pm.window.view.WindowSmallView;

final class WindowRefreshTask implements Runnable {

	private WindowService service;

	WindowRefreshTask(WindowService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		try {
			if (!MyWindowManager.isWindowShowing() && !WindowSmallView.opone) {
				MyWindowManager.createSmallWindow(service);
			} else {
				MyWindowManager.updateIcon(service.getIntMemory());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reposted even after an exception, so the loop ends only when the service removes it.
		service.handler.postDelayed(this, 1000);
	}
}
