/*
 * Network helpers over Tools: a connectivity check and a GET that returns the body as text.
 */
package com.dravivik.BlowApp.suggesttools;

import android.content.Context;

import com.dravivik.BlowApp.Tools;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	public static boolean isNetworkAvailable(Context c) {
		return Tools.isNetworkAvailable(c);
	}

	/**
	 * @return 返回内容，失败时为null
	 */
	public static String parserHttpResponseToString(String url) {
		try {
			HttpResponse response = Tools.processHttpRequest(new HttpGet(url));
			if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// UTF-8 is used when the response names no charset.
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a null response, a non-200 status or any exception.
		return null;
	}
}
