/*
 * Copies the tool view's weather and PM2.5 data into its text and icon views. The city name is set
 * first. The entry that selectByHour picks from "cur_weatherinfo" then fills the subtitle, icon
 * and level. Failures in that step are caught on their own, so the PM2.5 block still runs. The
 * PM2.5 reading sets the value text and a grade label with a matching background colour.
 */
package com.pm.window.view;

import org.json.JSONObject;

/**
 * 天气更新线程
 */
final class WeatherUpdateTask implements Runnable {
	private ToolView toolView;
	
    WeatherUpdateTask(ToolView view) {
    	this.toolView = view;
	}

	@Override
    public final void run() {
        try {
            if (toolView.weatherData != null) {
            	toolView.titleText.setText(toolView.weatherData.getString("city"));
                try {
                    JSONObject curwea = toolView.selectByHour(toolView.weatherData.getJSONArray("cur_weatherinfo"));
                    toolView.subtitleText.setText(curwea.getString("3"));
                    toolView.weatherIcon.setImageResource(ToolView.getWeatherIcon(toolView, curwea.getString("2")));
                    toolView.levelText.setText(curwea.getString("4"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (toolView.pm25Data != null) {
            	// The text shows the string form while grading uses getInt. A non-numeric value
            	// throws after the text is set, so the old grade stays.
            	toolView.valueText.setText(toolView.pm25Data.getString("pm2d5"));
                int pm2d5 = toolView.pm25Data.getInt("pm2d5");
                // The bands are: 51–99 良, 100–149 轻, 150–199 中, 200–300 重, above 300 严. Everything
                // else, including 0–50 and negative values, falls to 优 in the final else. For
                // example, 120 gives 轻. The non-short-circuit & evaluates both sides but gives the
                // same result as &&.
                if (pm2d5 > 50 & pm2d5 < 100) {// 良
                	toolView.statusText.setText("良");
                	toolView.statusText.setBackgroundColor(0xFFFFCC00);
                } else if (pm2d5 >= 100 & pm2d5 < 150) {// 轻
                	toolView.statusText.setText("轻");
                	toolView.statusText.setBackgroundColor(0xFFFF6600);
                } else if (pm2d5 >= 150 & pm2d5 < 200) {// 中
                	toolView.statusText.setText("中");
                	toolView.statusText.setBackgroundColor(0xFFCC0000);
                } else if (pm2d5 >= 200 & pm2d5 <= 300) {// 重
                	toolView.statusText.setText("重");
                	toolView.statusText.setBackgroundColor(0xFFCC00CC);
                } else if (pm2d5 > 300) {// 严
                	toolView.statusText.setText("严");
                	toolView.statusText.setBackgroundColor(0xFF663300);
                } else {// 优
                	toolView.statusText.setText("优");
                	toolView.statusText.setBackgroundColor(0xFF339933);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
