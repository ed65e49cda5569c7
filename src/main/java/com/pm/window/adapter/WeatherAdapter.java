/*
 * Feeds a list of plain strings from a JSONArray into rows of the juzipm_item_weather layout, one
 * string per row, and lets updata swap in another array later.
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
 * List of city names (juzipm_item_weather).
 */
public class WeatherAdapter extends BaseAdapter {
	private Context context;
	private JuZiRes res;
	private JSONArray data;

	public WeatherAdapter(Context context, JSONArray data) {
		this.context = context;
		this.res = new JuZiRes(context);
		this.data = data;
	}

	/** Shows another list, e.g. the cities that match a search. */
	public void updata(JSONArray data) {
		// Replacing the array and then calling notifyDataSetChanged makes the list ask getCount
		// and getView again; a null array gives zero rows.
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		// optString gives an empty string, not an exception, when the position holds no value.
		return data.optString(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has none to reuse; the text is set every time
		// because a reused row still shows its old name.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(res.getLayoutId("juzipm_item_weather"), parent, false);
		}
		((TextView) convertView.findViewById(res.getId("textView1"))).setText(data.optString(position));
		return convertView;
	}
}
