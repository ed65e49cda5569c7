/*
 * Loads an image from a URL through a file cache under the app's cache directory, fetching over
 * HTTP only when the cached file is missing.
 */
package com.dravivik.BlowApp.suggesttools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dravivik.BlowApp.Tools;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class BitmapUtil {

	/**
	 * 取网络图片，先查本地缓存
	 * @return 图片，失败时为null
	 */
	public static Bitmap getBitmap(String url, Context c) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// The file name comes from the URL's hashCode in hex, so the same URL always maps to the
		// same file.
		File file = new File(c.getCacheDir(), "ads_" + Integer.toHexString(url.hashCode()));
		// A cached file is decoded without any network use.
		if (!file.exists()) {
			try {
				HttpResponse response = Tools.processHttpRequest(new HttpGet(url));
				if (response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return null;
				}
				FileOutputStream os = new FileOutputStream(file);
				response.getEntity().writeTo(os);
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A partial write is removed so it won't be taken as a cached image later.
				file.delete();
				return null;
			}
		}
		// Returns null if the file cannot be decoded as an image.
		return BitmapFactory.decodeFile(file.getPath());
	}
}
