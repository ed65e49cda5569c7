/*
 * Converts dp to pixels and finds images cached on external storage under a file name hashed from
 * their URL.
 */
package com.pm.window.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public final class ToolUtil {
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
		// 0.5 gives 5 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The file on the SD card that ImageLoad saves the image of url to. */
	static File imageFile(String url) {
		return new File(new File(Environment.getExternalStorageDirectory(), "juzipm"), YuMd5.stringToMD5(url));
	}

	/** The image ImageLoad saved for url, or null. */
	public static Bitmap getBitmapFromSDCard(String url) {
		File file = imageFile(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
