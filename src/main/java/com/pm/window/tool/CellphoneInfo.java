/*
 * Wraps the telephony service, the app's manifest meta-data and Build, and returns each value as a
 * string. A missing value, a denied permission on the id getters or an unknown package gives an
 * empty string instead of null.
 */
package com.pm.window.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * The phone and app facts that the ad server's requests carry: from TelephonyManager, the
 * manifest's meta-data and Build.
 */
public final class CellphoneInfo {
	private Context context;
	private TelephonyManager telephony;

	public CellphoneInfo(Context context, boolean init) {
		this.context = context;
		this.telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getImei() {
		try {
			String imei = telephony.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public String getImsi() {
		try {
			String imsi = telephony.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** The operator code (MCC and MNC) of the SIM. */
	public String getStrOpt() {
		String opt = telephony.getSimOperator();
		return opt == null ? "" : opt;
	}

	public String getAppk() {
		return metaData("JUZI_APPKEY");
	}

	public String getMkt() {
		return metaData("UMENG_CHANNEL");
	}

	public String getVersionSDK() {
		// Build.VERSION.SDK is the API level as a string, for example "19".
		return Build.VERSION.SDK;
	}

	private String metaData(String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// Meta-data values can be numbers as well as strings, so String.valueOf turns, say, an
			// integer channel into its digits.
			return data == null || data.get(key) == null ? "" : String.valueOf(data.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
