/*
 * Sends the panel's HTTP requests: four methods build an address from a fixed server prefix, a
 * path segment and the method name, and all of them go through one shared request routine, while
 * weather calls take a full address and go out as GET. Every caller gets either the response body
 * decoded as UTF-8 or null, so a network error cannot be told apart from a non-200 status.
 */
package com.pm.window.tool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP calls of the panel: the ad server's endpoints and the weather service. Each returns the
 * response body, or null when the request fails.
 */
public final class LoadDateService {
	private static final String SERVER = "http://ads.example/api/";

	/** The wall and banner lists. */
	public String postData(String method, String json) {
		return request(SERVER + method, json);
	}

	/** Session, connection and update checks. */
	public String postData_CHANGEAD(String method, String json) {
		return request(SERVER + "changead/" + method, json);
	}

	/** Opened entries. */
	public String postData_Entrance(String method, String json) {
		return request(SERVER + "entrance/" + method, json);
	}

	/** Views and clicks. */
	public String postData_Statis(String method, String json) {
		return request(SERVER + "statis/" + method, json);
	}

	public String getPortWeather(String url) {
		return request(url, null);
	}

	/** POSTs body, or GETs when body is null. */
	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Anything but 200, a redirect or a 204 included, counts as failure and returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				data.write(buf, 0, n);
			}
			in.close();
			return data.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, the early null return included, so the connection is always
			// released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
