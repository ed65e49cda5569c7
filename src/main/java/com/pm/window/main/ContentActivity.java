/*
 * Shows apps from the wall and lets the user download one. In detail mode the payload itself is
 * the app, and sendState(1) builds its page with the title, description and icon. In list mode a
 * grid of the payload's "data" array is shown, and ContentItemClickListener and
 * ContentClickListener handle the picks and buttons. sendState(2) is the download step. JSON that
 * fails to parse ends the activity.
 */
package com.pm.window.main;

import android.app.Activity;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pm.window.adapter.AppAdapter;
import com.pm.window.tool.ImageLoad;
import com.pm.window.tool.JuZiRes;
import com.pm.window.tool.Rms;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entry page of the wall: extra "data" is one app when "state" is 1 (its detail, with a
 * download button), else an entry whose "data" array is a list to pick one app from.
 */
public class ContentActivity extends Activity {
	JuZiRes res;
	Rms rms;
	JSONObject dataJson;
	JSONArray itemList;
	JSONObject selectedItem;
	View backButton;
	View confirmButton;
	ImageView iconView;
	View.OnClickListener clickListener = new ContentClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		res = new JuZiRes(this);
		rms = new Rms(this);
		try {
			dataJson = new JSONObject(getIntent().getStringExtra("data"));
			// "state" defaults to 1, so an intent without it opens the detail page of the payload
			// itself.
			if (getIntent().getIntExtra("state", 1) == 1) {
				selectedItem = dataJson;
				// sendState sets its own layout, so the return skips the grid setup below.
				sendState(1);
				return;
			}
			setContentView(res.getLayoutId("juzipm_view_app_down"));
			backButton = findViewById(res.getId("imageView1"));
			backButton.setOnClickListener(clickListener);
			// Each element of the "data" array is one app object for the grid; if the key is
			// missing, getJSONArray throws and the catch finishes the activity.
			itemList = dataJson.getJSONArray("data");
			AppAdapter adapter = new AppAdapter(this);
			adapter.update(itemList);
			GridView grid = (GridView) findViewById(res.getId("gridView1"));
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new ContentItemClickListener(this));
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
		}
	}

	/** 1 shows selectedItem's detail; 2 downloads it and keeps its id in "adcpc" for CountOut. */
	final void sendState(int state) {
		if (state == 1) {
			setContentView(res.getLayoutId("juzipm_view_app_content"));
			backButton = findViewById(res.getId("imageView1"));
			backButton.setOnClickListener(clickListener);
			confirmButton = findViewById(res.getId("button1"));
			confirmButton.setOnClickListener(clickListener);
			((TextView) findViewById(res.getId("textView1"))).setText(selectedItem.optString("title"));
			((TextView) findViewById(res.getId("textView2"))).setText(selectedItem.optString("desc"));
			iconView = (ImageView) findViewById(res.getId("icon1"));
			// The icon downloads on a worker thread to a file keyed by its URL, and
			// SchBitmapLoader later reads that file by the same URL into iconView.
			new ImageLoad().setImageLoad(selectedItem.optString("icon"), new ConnectionEndListener(this));
		} else if (state == 2) {
			DownloadManager downloads = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			// The system DownloadManager does the transfer in the background and shows the app's
			// title for it.
			downloads.enqueue(new DownloadManager.Request(Uri.parse(selectedItem.optString("url")))
					.setTitle(selectedItem.optString("title")));
			// Ids wait comma-joined, each once, until CountOut reports them.
			String id = selectedItem.optString("id");
			String ids = rms.loadUser("adcpc");
			if (ids == null) {
				rms.saveUser("adcpc", id);
			} else if (!("," + ids + ",").contains("," + id + ",")) {
				rms.saveUser("adcpc", ids + "," + id);
			}
		}
	}
}
