/*
 * A broadcast receiver that, on any intent it gets, asks the panel activity it was built with to
 * redraw the airplane mode icon.
 */
package com.pm.window.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pm.window.main.SDKMainPmActivity;

/**
 * Redraws the panel's airplane icon when airplane mode changes.
 */
public final class AirplaneListener extends BroadcastReceiver {
	private SDKMainPmActivity activity;

	public AirplaneListener(SDKMainPmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The intent's action and extras are ignored, so every broadcast this receiver gets leads
		// to the same call.
		activity.update_fly();
	}
}
