package com.pm.window.main;

import android.content.Intent;
import android.view.View;

import com.google.pm.service.WindowService;

/**
 * Click handler for MainActivity that starts WindowService; if the service already runs,
 * startService only delivers another start command to it.
 */
final class ServiceStartClickListener implements View.OnClickListener {

	private MainActivity parent;

	ServiceStartClickListener(MainActivity parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		parent.startService(new Intent(parent, WindowService.class));
	}

}
