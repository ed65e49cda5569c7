package com.pm.window.main;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start-up work in order. It fetches the ad update and keeps its "wall" list for the ticker, then
 * posts the count refresh and starts the session. Finally it fetches weather and PM2.5 and posts
 * their display. A fetch that returns null keeps the earlier value.
 */
final class StartupRunnable implements Runnable {
	
	private SDKMainPmActivity parent;

	StartupRunnable(SDKMainPmActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		JSONObject json = parent.countOut.fetchAdUpdate();
		if (json != null) {
			parent.extraJson = json;
			try {
				parent.headlineList = json.getJSONArray("wall");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		parent.handler.postDelayed(parent.runnable, 150);
		parent.countOut.initSession();
		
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
