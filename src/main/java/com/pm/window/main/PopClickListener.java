/*
 * Click handler that sets the wall kind to 1 and opens BigViewActivity.
 */
package com.pm.window.main;

import android.content.Intent;
import android.view.View;

/**
 * Opens the app wall on apps.
 */
final class PopClickListener implements View.OnClickListener {

	private SDKMainPmActivity parent;

	PopClickListener(SDKMainPmActivity parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		// Set first, so the new wall's requests carry type 1; MoreGameClickListener sets 2
		// instead.
		BigViewActivity.app_class = 1;
		parent.startActivity(new Intent(parent, BigViewActivity.class));
	}

}
