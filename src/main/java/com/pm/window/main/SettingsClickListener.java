/*
 * Toggles the system setting behind whichever panel icon was tapped, found by comparing the
 * clicked view with the panel's icon fields. It then calls the matching update method so the icon
 * shows the new state. An exception, such as a denied permission, is printed, and the update call
 * after it is skipped.
 */
package com.pm.window.main;

import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;

import com.pm.window.tool.PmConfig;

/**
 * Switches the setting of the tapped toggle and redraws its icon.
 */
final class SettingsClickListener implements View.OnClickListener {

	private SDKMainPmActivity parent;

	SettingsClickListener(SDKMainPmActivity parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		try {
			if (v == parent.wifiIcon) {
				parent.wifiManager.setWifiEnabled(!parent.wifiManager.isWifiEnabled());
				parent.update_wifi();
			} else if (v == parent.dataIcon) {
				// Mobile data is read and flipped through the activity's helpers, which take the
				// method name as a string.
				SDKMainPmActivity.invokeConnectivityMethod(parent, "setMobileDataEnabled", !parent.callBooleanMethod("getMobileDataEnabled"));
				parent.update_gprs();
			} else if (v == parent.soundIcon) {
				// Any mode other than normal, vibrate included, switches to normal; normal goes to
				// silent.
				if (parent.audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					parent.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				} else {
					parent.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}
				parent.update_sound();
			} else if (v == parent.flyIcon) {
				// With PmConfig.openApp set, this icon launches the host app instead of toggling
				// airplane mode.
				if (PmConfig.openApp) {
					Intent intent = parent.getPackageManager().getLaunchIntentForPackage(parent.getPackageName());
					parent.startActivity(intent);
				} else {
					int on = Settings.System.getInt(parent.getContentResolver(), "airplane_mode_on", 0);
					// 1 - on turns 0 into 1 and 1 into 0.
					Settings.System.putInt(parent.getContentResolver(), "airplane_mode_on", 1 - on);
					parent.update_fly();
				}
			} else if (v == parent.bluetoothIcon && parent.bluetoothAdapter != null) {
				if (parent.bluetoothAdapter.isEnabled()) {
					parent.bluetoothAdapter.disable();
				} else {
					parent.bluetoothAdapter.enable();
				}
				parent.update_bluetooth();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
