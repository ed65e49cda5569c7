/*
 * Fills the panel's weather area from the fetched JSON. It shows the city, preferring one the user
 * stored, and the temperature and icon of the forecast entry that CountOut picks. It also shows
 * the PM2.5 value with a grade word and color. Either JSON may be null, and its part is then
 * skipped.
 */
package com.pm.window.main;

import org.json.JSONArray;
import org.json.JSONObject;

final class WeatherShowRunnable implements Runnable {

	private SDKMainPmActivity parent;
	
	WeatherShowRunnable(SDKMainPmActivity parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		try {
			if(parent.weatherJson!=null){
				if (parent.rms.loadUser("city") != null) {
					parent.cityText.setText(parent.rms.loadUser("city"));
				} else {
					parent.cityText.setText(parent.weatherJson.getString("city"));
				}
				try {
					JSONArray auxRec = parent.weatherJson.getJSONArray("cur_weatherinfo");
					JSONObject aux = parent.countOut.pickHourlyForecast(auxRec);
					// The text in field "3" has 高温 removed and 低温 replaced by a tilde before it is
					// shown.
					parent.temperatureText.setText(aux.getString("3").replace("高温", "").replace("低温", "~"));
					parent.weatherIcon.setImageResource( parent.countOut.getWeatherIcon(aux.getString("2")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(parent.pm25Json!=null){
				int pm = parent.pm25Json.getInt("pm2d5");
				parent.pm25Text.setText("PM2.5 " + parent.pm25Json.getString("pm2d5"));
				// Bands are 51–99, 100–149, 150–199, 200–300 and above 300; 50 or less, negatives
				// included, falls to the last branch; for example, 120 shows 轻.
				if (pm > 50 & pm < 100) {
					parent.gradeText.setText("良");
					parent.gradeText.setTextColor(0xFFFFCC00);
				} else if (pm >= 100 & pm < 150) {
					parent.gradeText.setText("轻");
					parent.gradeText.setTextColor(0xFFFF6600);
				} else if (pm >= 150 & pm < 200) {
					parent.gradeText.setText("中");
					parent.gradeText.setTextColor(0xFFCC0000);
				} else if (pm >= 200 & pm <= 300) {
					parent.gradeText.setText("重");
					parent.gradeText.setTextColor(0xFFCC00CC);
				} else if (pm > 300) {
					parent.gradeText.setText("严");
					parent.gradeText.setTextColor(0xFF663300);
				} else {
					parent.gradeText.setText("优");
					parent.gradeText.setTextColor(0xFF339933);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
