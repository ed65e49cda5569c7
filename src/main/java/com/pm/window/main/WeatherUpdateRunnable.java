package com.pm.window.main;

import org.json.JSONObject;

/**
 * Forces a weather refresh. It sets the static weather_up flag and clears the stored "hour" and
 * "day" values. It then refetches weather and PM2.5, keeping old data when a fetch returns null,
 * and posts the display.
 */
final class WeatherUpdateRunnable implements Runnable {
	
	private SDKMainPmActivity parent;

	WeatherUpdateRunnable(SDKMainPmActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		SDKMainPmActivity.weather_up = true;
		parent.rms.saveUser("hour", null);
		parent.rms.saveUser("day", null);
		
		JSONObject json1 = parent.countOut.fetchWeather();
		if (json1 != null) {
			parent.weatherJson = json1;
		}
		
		JSONObject json2 = parent.countOut.fetchPm25();
		if (json2 != null) {
			parent.pm25Json = json2;
		}
		
		parent.handler.postDelayed(parent.weatherRunnable, 150);
	}

}
