/*
 * Filters the city list by the search box text when the editor fires an action, and hands the
 * matches to cityAdapter. cityData is filled by ViewSwitchHandler's message 2; until then the
 * listener does nothing.
 */
package com.pm.window.main;

import android.view.KeyEvent;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

final class CitySearchListener implements TextView.OnEditorActionListener {
    private WeatherActivity weatherActivity;

    CitySearchListener(WeatherActivity activity) {
        this.weatherActivity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (this.weatherActivity.cityData != null) {
            JSONArray temp = new JSONArray();
            try {
                for (int index = 0; index < this.weatherActivity.cityData.length(); index++) {
                    // The match is a case-sensitive substring test, so an empty search text
                    // matches every city and the adapter gets the full list back.
                    if (this.weatherActivity.cityData.getString(index).contains(this.weatherActivity.searchEdit.getText().toString())) {
                        temp.put(this.weatherActivity.cityData.getString(index));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.weatherActivity.cityAdapter.updata(temp);
        }
        return false;
    }
}
