package com.pm.window.main;

import android.view.View;

/**
 * A tap on the panel's root starts the exit animation unless one is already running, so repeated
 * taps don't restart it.
 */
final class RootClickListener implements View.OnClickListener {
	
	private SDKMainPmActivity parent;
	
	RootClickListener(SDKMainPmActivity parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		if (!parent.animating) {
			parent.rootView.startAnimation(parent.exitAnim);
		}
	}
	
}
