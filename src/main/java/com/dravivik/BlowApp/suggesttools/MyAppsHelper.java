/*
 * Calls to the market server: a fire-and-forget counting request and the blocking fetch of the app
 * list.
 */
package com.dravivik.BlowApp.suggesttools;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐应用：应用市场列表和下载统计
 */
public class MyAppsHelper {
	private static final String mMarketServer = "http://ads.example/market/";

	/**
	 * 向服务器统计次数
	 * @param id 应用id
	 * @param from 来源
	 * @param type 1 下载，2 推送，3 全屏展示
	 */
	public static void SumDownTimes(final int id, final int from, final int type) {
		// Runs on its own thread and ignores the reply, so the caller never blocks and never
		// learns whether the count arrived.
		new Thread() {
			@Override
			public void run() {
				HttpHelper.parserHttpResponseToString(mMarketServer + "count?id=" + id + "&from=" + from + "&type=" + type);
			}
		}.start();
	}

	/**
	 * 取应用市场列表，在工作线程调用
	 * @return 应用列表，失败时为null
	 */
	public static JSONArray getMyApps() {
		String sJson = HttpHelper.parserHttpResponseToString(mMarketServer + "apps");
		if (!TextUtils.isEmpty(sJson)) {
			try {
				JSONObject retobj = new JSONObject(sJson);
				// Expects a body like {"error":0,"data":{"data":[...]}}; any other shape returns
				// null.
				if (retobj.getInt("error") == 0) {
					return retobj.getJSONObject("data").getJSONArray("data");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
