/*
 * Click handler that sets the wall kind to 2 and opens BigViewActivity.
 */
package com.pm.window.main;

import android.content.Intent;
import android.view.View;

/**
 * Opens the app wall on games.
 */
final class MoreGameClickListener implements View.OnClickListener {

	private SDKMainPmActivity parent;

	MoreGameClickListener(SDKMainPmActivity parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		// app_class is a static the wall reads, so it must be set before the activity starts;
		// PopClickListener sets 1 instead.
		BigViewActivity.app_class = 2;
		parent.startActivity(new Intent(parent, BigViewActivity.class));
	}

}
