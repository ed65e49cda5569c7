package com.pm.window.main;

import android.content.Intent;
import android.view.View;

/**
 * Click handler that opens WeatherActivity from the panel activity, passing no extras.
 */
final class CityClickListener implements View.OnClickListener {

	private SDKMainPmActivity parent;
	
	CityClickListener(SDKMainPmActivity parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(parent, WeatherActivity.class);
		parent.startActivity(intent);
	}

}
