/*
 * AsyncTask that saves an APK from a URL to download/<name>.apk on external storage. A
 * notification under the app id follows its progress and ends with a failure text or an install
 * prompt, and the installer also opens as soon as the file is saved. The constructor may report
 * the download to the market server before the task runs.
 */
package com.dravivik.BlowApp.suggesttools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.dravivik.BlowApp.R;
import com.dravivik.BlowApp.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载应用到存储卡，通知栏显示进度，完成后打开安装
 */
public class AppDownload extends AsyncTask<String, Integer, File> {
	private Context mContext;
	private String mName;
	private int mId;
	/**
	 * Stays the generic failure text unless the storage check swaps it in for the no-card one.
	 */
	private int mError = R.string.app_down_failed;
	private NotificationManager nm;

	/**
	 * @param id 应用id，也是通知id
	 * @param stat 是否向广告服务器统计这次下载
	 */
	public AppDownload(Context c, String name, int id, boolean stat) {
		mContext = c;
		mName = name;
		mId = id;
		nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		if (stat) {
			// Counted when the task is built, with from 3 and type 1, whether or not the download
			// later succeeds.
			MyAppsHelper.SumDownTimes(id, 3, 1);
		}
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the download and shows 0 progress under the app id.
		showNoti(mContext.getString(R.string.app_down_start, mName), 0, null);
	}

	@Override
	protected File doInBackground(String... urls) {
		// Fails with the no-card message when external storage isn't mounted.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mError = R.string.app_down_no_card;
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "download");
		File file = new File(dir, mName + ".apk");
		try {
			HttpResponse response = Tools.processHttpRequest(new HttpGet(urls[0]));
			// A null response or a status other than 200 ends with the generic failure notice.
			if (response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			HttpEntity entity = response.getEntity();
			// getContentLength returns -1 when the length is unknown, and the progress then stays
			// at 0.
			long total = entity.getContentLength();
			dir.mkdirs();
			InputStream is = entity.getContent();
			OutputStream os = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			long done = 0;
			int last = 0;
			int n;
			while ((n = is.read(buf)) > 0) {
				os.write(buf, 0, n);
				done += n;
				// Example: 2048 of 8192 bytes gives 25.
				int p = total > 0 ? (int) (done * 100 / total) : 0;
				// Publishes only when the whole percent changes, so at most about 100 updates are
				// sent.
				if (p != last) {
					last = p;
					publishProgress(p);
				}
			}
			os.close();
			is.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// A partial file is removed on any error.
			file.delete();
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		showNoti(mContext.getString(R.string.app_down_progress, values[0]), values[0], null);
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			showNoti(mContext.getString(mError), -1, null);
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The finished notification carries the install intent with mId as request code, and the
		// installer is started directly too.
		showNoti(mContext.getString(R.string.app_down_finish), -1,
				PendingIntent.getActivity(mContext, mId, install, 0));
		mContext.startActivity(install);
	}

	/**
	 * @param progress 0-100 显示进度条，-1 表示结束
	 */
	private void showNoti(String text, int progress, PendingIntent intent) {
		// Ongoing while in progress; when ended it shows the done icon and clears on tap.
		Notification.Builder builder = new Notification.Builder(mContext)
				.setSmallIcon(progress < 0 ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download)
				.setContentTitle(mName)
				.setContentText(text)
				.setOngoing(progress >= 0)
				.setAutoCancel(progress < 0);
		if (progress >= 0) {
			builder.setProgress(100, progress, false);
		}
		if (intent != null) {
			builder.setContentIntent(intent);
		}
		// Always the same id, so each call replaces the previous notice.
		nm.notify(mId, builder.build());
	}
}
