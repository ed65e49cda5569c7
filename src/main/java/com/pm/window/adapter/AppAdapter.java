/*
 * Adapter for a grid of JSON entries, each with a title and an icon URL. update stores the array,
 * starts an ImageLoad for every icon not yet on the SD card and redraws; each finished load calls
 * the shared IconRefreshTask, which redraws again, and getView then finds the icon.
 */
package com.pm.window.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pm.window.tool.ImageLoad;
import com.pm.window.tool.JuZiRes;
import com.pm.window.tool.ToolUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of wall entries (juzipm_item_app): icon and title. Icons not on the SD card yet are
 * downloaded, and the grid redraws as each one arrives.
 */
public class AppAdapter extends BaseAdapter {
	private Context context;
	private JuZiRes res;
	private JSONArray data;
	/**
	 * One listener serves every icon download of this adapter.
	 */
	private IconRefreshTask refreshTask = new IconRefreshTask(this);

	public AppAdapter(Context context) {
		this.context = context;
		this.res = new JuZiRes(context);
	}

	public void update(JSONArray data) {
		this.data = data;
		// data must not be null here, since its length is read directly.
		for (int i = 0; i < data.length(); i++) {
			String icon = data.optJSONObject(i).optString("icon");
			if (ToolUtil.getBitmapFromSDCard(icon) == null) {
				new ImageLoad().setImageLoad(icon, refreshTask);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero rows before the first update.
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(res.getLayoutId("juzipm_item_app"), parent, false);
		}
		JSONObject entry = data.optJSONObject(position);
		((TextView) convertView.findViewById(res.getId("textView1"))).setText(entry.optString("title"));
		Bitmap bitmap = ToolUtil.getBitmapFromSDCard(entry.optString("icon"));
		ImageView icon = (ImageView) convertView.findViewById(res.getId("imageView1"));
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		} else {
			// Clears a recycled row's image so it doesn't show the icon of the row that used it
			// before.
			icon.setImageDrawable(null);
		}
		return convertView;
	}
}
