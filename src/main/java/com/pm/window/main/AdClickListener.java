/*
 * Click handler for the panel's ticker: it opens the shown entry in ContentActivity's detail mode,
 * stores the entry's adid as seen and reports the open on a new thread.
 */
package com.pm.window.main;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

/**
 * Opens the wall entry the ticker shows, marks it as seen and reports it.
 */
final class AdClickListener implements View.OnClickListener {

	SDKMainPmActivity activity;

	AdClickListener(SDKMainPmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			// SlideAnimationListener advances pageIndex right after showing an entry, so the shown
			// one sits at pageIndex - 1; for example, after entry 0 is shown, pageIndex is 1.
			JSONObject entry = activity.headlineList.getJSONObject(activity.pageIndex - 1);
			Intent intent = new Intent(activity, ContentActivity.class);
			intent.putExtra("data", entry.toString());
			intent.putExtra("sty", 1);
			intent.putExtra("state", 1);
			activity.startActivity(intent);
			// Any non-null value under the adid is what SlideAnimationListener checks when it
			// decides to hide the red dot for this entry.
			activity.rms.saveUser(entry.getString("adid"), "1");
			new Thread(new AdOpenTask(this)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
