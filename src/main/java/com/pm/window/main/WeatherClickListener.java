/*
 * The hot-list back button closes WeatherActivity, while the city-list back button returns the
 * activity to state 1.
 */
package com.pm.window.main;

import android.view.View;

final class WeatherClickListener implements View.OnClickListener {
	
	private WeatherActivity parent;

	WeatherClickListener(WeatherActivity parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		if(parent.hotBackButton==v){
			parent.finish();
		}else if(parent.cityBackButton==v){
			parent.sendState(1);
		}
	}

}
