package com.pm.window.main;

import android.view.View;

/**
 * A tap asks the panel to kill processes, then starts the watch view's move only if it is not
 * already moving, so repeated taps never restart it.
 */
final class MemoryCleanClickListener implements View.OnClickListener {

	private SDKMainPmActivity parent;

	MemoryCleanClickListener(SDKMainPmActivity parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		parent.killProcess();
		if (!parent.watchView.isMove()) {
			parent.watchView.move(parent);
		}
	}

}
