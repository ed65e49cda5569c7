/*
 * Each call starts its own thread. If no file exists yet for the URL, it downloads the image, and
 * then it calls the listener in every case, even when the download failed.
 */
package com.pm.window.tool;

import com.pm.window.listener.OnEndListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image on a worker thread to the file that ToolUtil.getBitmapFromSDCard reads,
 * then calls the listener.
 */
public final class ImageLoad {
	public void setImageLoad(final String url, final OnEndListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = ToolUtil.imageFile(url);
				// An existing file is reused, so a URL is fetched at most once while its file
				// stays.
				if (!file.exists()) {
					download(url, file);
				}
				if (listener != null) {
					listener.onConnectionEndListener();
				}
			}
		}).start();
	}

	private static void download(String url, File file) {
		// Bytes go to a .part file that is renamed only once complete, so the real name never
		// holds a half-written image.
		File part = new File(file.getPath() + ".part");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A non-200 reply writes nothing; the listener still runs and will find no file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			part.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			part.delete();
		}
	}
}
