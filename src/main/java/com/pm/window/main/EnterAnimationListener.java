package com.pm.window.main;

import android.view.animation.Animation;

/**
 * Clears the panel's animating flag when the watched animation ends, so RootClickListener accepts
 * taps again; start and repeat are ignored.
 */
final class EnterAnimationListener implements Animation.AnimationListener {
	
	private SDKMainPmActivity parent;

	EnterAnimationListener(SDKMainPmActivity parent) {
		this.parent = parent;
	}

	@Override
	public final void onAnimationStart(Animation animation) {}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationEnd(Animation animation) {
		parent.animating = false;
	}

}
