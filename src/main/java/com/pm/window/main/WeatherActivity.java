/*
 * Hosts the weather city picker, which starts on the hot-city grid and swaps whole content views
 * through ViewSwitchHandler instead of starting new activities. The listeners and the handler
 * share state through its package-visible fields.
 */
package com.pm.window.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pm.window.adapter.WeatherAdapter;
import com.pm.window.tool.JuZiRes;
import com.pm.window.tool.Rms;
import com.pm.window.tool.WeatherSQ;

import org.json.JSONArray;

public class WeatherActivity extends Activity {
    ImageView cityBackButton;
    View cityView;
    Context context;
    ListView cityList;
    WeatherSQ weatherDb;
    JuZiRes resources;
    ImageView hotBackButton;
    View hotView;
    JSONArray cityData;
    WeatherAdapter cityAdapter;
    String province;
    Rms storage;
    EditText searchEdit;
    GridView hotGrid;
    JSONArray hotData;
    View.OnClickListener backClickListener = new WeatherClickListener(this);
    AdapterView.OnItemClickListener itemClickListener = new CityItemClickListener(this);
    private ViewSwitchHandler handler = new ViewSwitchHandler(this);

    /**
     * Posts the message to the handler instead of handling it inline, so the view swap runs later
     * from the main thread's queue. A value of 1 builds the hot grid and 2 builds the city list.
     */
    final void sendState(int what) {
        Message m = new Message();
        m.what = what;
        this.handler.sendMessage(m);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.weatherDb = new WeatherSQ(this.context);
        this.storage = new Rms(this.context);
        this.resources = new JuZiRes(this.context);
        // The helpers above must exist before the first message, because the handler uses
        // resources and weatherDb as soon as it runs.
        sendState(1);
    }
}
