/*
 * Handles taps in WeatherActivity's lists. Picking a city saves it and closes the screen. Picking
 * a province stores that province's id and moves the activity to state 2.
 */
package com.pm.window.main;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

final class CityItemClickListener implements AdapterView.OnItemClickListener {

	private WeatherActivity parent;
	
	CityItemClickListener(WeatherActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> list, View view, int position,long id) {
		try {
			if(parent.cityList==list){
				parent.storage.saveUser("city", (String) list.getItemAtPosition(position));
				parent.finish();
				SDKMainPmActivity.weather_up = false;
			}else{
				// The position indexes hotData directly, so the adapter must list provinces in
				// hotData order.
				parent.province = parent.hotData.getJSONObject(position).getString("id");
				parent.sendState(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
