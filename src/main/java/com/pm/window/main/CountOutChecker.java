/*
 * Runnable that reports what CountOut's storage still holds: banner views under "adidpv" and ad
 * clicks under "adcpc".
 */
package com.pm.window.main;

/**
 * Sends the banner views and the ad click still waiting in storage.
 */
final class CountOutChecker implements Runnable {

	private CountOut parent;

	CountOutChecker(CountOut parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		// A null key means nothing is waiting, so no request is made for it.
		if (parent.storage.loadUser("adidpv") != null) {
			parent.reportBannerView();
		}
		if (parent.storage.loadUser("adcpc") != null) {
			parent.reportAdClick();
		}
	}

}
