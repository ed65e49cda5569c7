/*
 * Fixed five-row adapter for system toggles. Each getView reads the current state through isOn and
 * picks the on or off drawable by name through JuZiRes, so notifyDataSetChanged is enough to
 * refresh the icons after a state changes.
 */
package com.pm.window.adapter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pm.window.tool.JuZiRes;

/**
 * Grid of the tools page (juzipm_item_tool): wifi, mobile data, sound, airplane mode and
 * Bluetooth, each with the panel's icon for its current state (hover on, link off).
 */
public class ToolAdapter extends BaseAdapter {
	/**
	 * NAMES, ON_ICONS and OFF_ICONS are parallel and follow the case order in isOn: wifi, data,
	 * sound, airplane, Bluetooth.
	 */
	private static final String[] NAMES = {"WLAN", "数据", "声音", "飞行", "蓝牙"};
	private static final String[] ON_ICONS = {"juzipm_icon_hover_wifi", "juzipm_con_hover_data", "juzipm_icon_hover_sound", "juzipm_icon_hover_fly", "juzipm_icon_hover_lanya"};
	private static final String[] OFF_ICONS = {"juzipm_icon_link_wifi", "juzipm_icon_link_data", "juzipm_icon_link_sound", "juzipm_icon_link_fly", "juzipm_icon_link_lanya"};
	private Context context;
	private JuZiRes res;

	public ToolAdapter(Context context) {
		this.context = context;
		this.res = new JuZiRes(context);
	}

	private boolean isOn(int position) {
		try {
			switch (position) {
			case 0:
				// Uses the application context to obtain the WifiManager.
				return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
			case 1:
				ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Calls getMobileDataEnabled by reflection; if the call fails, the catch shows the
				// row as off.
				return (Boolean) connectivity.getClass().getMethod("getMobileDataEnabled").invoke(connectivity);
			case 2:
				// Only the normal ringer counts as on; vibrate and silent show as off.
				return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
			case 3:
				// Reads the airplane flag from Settings.System, with 0 (off) when it is absent.
				return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1;
			default:
				// The default case serves position 4; a device with no Bluetooth adapter shows as
				// off.
				BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
				return bluetooth != null && bluetooth.isEnabled();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure shows the toggle as off.
			return false;
		}
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(res.getLayoutId("juzipm_item_tool"), parent, false);
		}
		((TextView) convertView.findViewById(res.getId("textView1"))).setText(NAMES[position]);
		((ImageView) convertView.findViewById(res.getId("imageView1"))).setImageResource(
				res.getDrawableId(isOn(position) ? ON_ICONS[position] : OFF_ICONS[position]));
		return convertView;
	}
}
