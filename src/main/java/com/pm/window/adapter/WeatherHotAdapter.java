/*
 * Feeds a JSONArray of objects into grid cells of the juzipm_item_weather_hot layout, showing each
 * object's "name" field; unlike the city list, its array is fixed at construction.
 */
package com.pm.window.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pm.window.tool.JuZiRes;

import org.json.JSONArray;

/**
 * Grid of the hot list's names (juzipm_item_weather_hot).
 */
public class WeatherHotAdapter extends BaseAdapter {
	private Context context;
	private JuZiRes res;
	private JSONArray data;

	public WeatherHotAdapter(Context context, JSONArray data) {
		this.context = context;
		this.res = new JuZiRes(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		// Hands back the whole object, so callers can read fields other than the shown name.
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when no recycled one is given, and its text is set on every
		// call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(res.getLayoutId("juzipm_item_weather_hot"), parent, false);
		}
		((TextView) convertView.findViewById(res.getId("textView1"))).setText(data.optJSONObject(position).optString("name"));
		return convertView;
	}
}
