package com.pm.window.main;

import android.view.View;
import android.view.animation.Animation;

/**
 * Setting animating at the start makes RootClickListener ignore further taps; at the end, the root
 * view is hidden and the activity finished before the flag is cleared.
 */
final class ExitAnimationListener implements Animation.AnimationListener {
	
	private SDKMainPmActivity parent;

	ExitAnimationListener(SDKMainPmActivity parent) {
		this.parent = parent;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		parent.animating = true;
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationEnd(Animation animation) {
		parent.rootView.setVisibility(View.GONE);
		parent.finish();
		parent.animating = false;
	}

}
