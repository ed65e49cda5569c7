/*
 * Builds WeatherActivity's two screens on the main thread when sendState posts a message: what 1
 * shows the hot-city grid, and what 2 shows the city list of the chosen province with a search
 * box. Each case replaces the whole content view, rebinds the shared back and item listeners, and
 * reads its data from weatherDb between openSq and closeDB. The fields filled here, such as
 * cityData, cityAdapter and searchEdit, are later read by CitySearchListener, so a search only
 * works after message 2 has run. Any other what value is ignored.
 */
package com.pm.window.main;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pm.window.adapter.WeatherAdapter;
import com.pm.window.adapter.WeatherHotAdapter;

final class ViewSwitchHandler extends Handler {
    private WeatherActivity weatherActivity;

    ViewSwitchHandler(WeatherActivity activity) {
        this.weatherActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                this.weatherActivity.hotView = LayoutInflater.from(this.weatherActivity.context).inflate(this.weatherActivity.resources.getLayoutId("juzipm_view_weather_hot"), null);
                this.weatherActivity.setContentView(this.weatherActivity.hotView);
                this.weatherActivity.hotBackButton = (ImageView) this.weatherActivity.hotView.findViewById(this.weatherActivity.resources.getId("imageView1"));
                this.weatherActivity.hotBackButton.setOnClickListener(this.weatherActivity.backClickListener);
                this.weatherActivity.hotGrid = (GridView) this.weatherActivity.hotView.findViewById(this.weatherActivity.resources.getId("gridView1"));
                this.weatherActivity.weatherDb.openSq();
                try {
                    // If getData throws, hotData keeps its previous value, which is null the first
                    // time. The exception is caught here, so closeDB still runs.
                    this.weatherActivity.hotData = this.weatherActivity.weatherDb.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.weatherActivity.weatherDb.closeDB();
                // The adapter is built from whatever hotData holds after the query, even if the
                // query failed.
                this.weatherActivity.hotGrid.setAdapter(new WeatherHotAdapter(this.weatherActivity.context, this.weatherActivity.hotData));
                this.weatherActivity.hotGrid.setOnItemClickListener(this.weatherActivity.itemClickListener);
                return;
            case 2:
                this.weatherActivity.cityView = LayoutInflater.from(this.weatherActivity.context).inflate(this.weatherActivity.resources.getLayoutId("juzipm_view_weather"), null);
                this.weatherActivity.setContentView(this.weatherActivity.cityView);
                this.weatherActivity.cityBackButton = (ImageView) this.weatherActivity.cityView.findViewById(this.weatherActivity.resources.getId("imageView1"));
                this.weatherActivity.cityBackButton.setOnClickListener(this.weatherActivity.backClickListener);
                this.weatherActivity.cityList = (ListView) this.weatherActivity.cityView.findViewById(this.weatherActivity.resources.getId("listView1"));
                this.weatherActivity.weatherDb.openSq();
                try {
                    // province is read here but never set in this handler, so it must already be
                    // assigned when message 2 is sent.
                    this.weatherActivity.cityData = this.weatherActivity.weatherDb.getCityList(this.weatherActivity.province);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // closeDB runs whether or not getCityList threw, because the exception is caught
                // inside.
                this.weatherActivity.weatherDb.closeDB();
                // A new adapter is made on every message 2, so CitySearchListener's updata always
                // reaches the adapter of the list on screen.
                this.weatherActivity.cityAdapter = new WeatherAdapter(this.weatherActivity.context, this.weatherActivity.cityData);
                this.weatherActivity.cityList.setAdapter(this.weatherActivity.cityAdapter);
                this.weatherActivity.cityList.setOnItemClickListener(this.weatherActivity.itemClickListener);
                this.weatherActivity.searchEdit = (EditText) this.weatherActivity.cityView.findViewById(this.weatherActivity.resources.getId("editText1"));
                // The search listener is attached last, after cityData and cityAdapter for this
                // province are in place.
                this.weatherActivity.searchEdit.setOnEditorActionListener(new CitySearchListener(this.weatherActivity));
                return;
            default:
                return;
        }
    }
}
