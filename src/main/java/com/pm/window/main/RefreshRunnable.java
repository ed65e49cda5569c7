package com.pm.window.main;

import android.view.View;

/**
 * Puts the counts from extraJson into the panel. AppAdNum and GameAdNum show as badges that are
 * hidden when the count is zero. With a stored "today" value, the red dot is shown only when
 * DayAdNum is non-zero and that value does not end with SvTime, and the dot is never hidden there.
 * A missing key stops the rest through the catch.
 */
final class RefreshRunnable implements Runnable {

	private SDKMainPmActivity parent;
	
	RefreshRunnable(SDKMainPmActivity parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		try {
			if(parent.extraJson!=null){
				if (parent.extraJson.getInt("AppAdNum") != 0) {
					parent.appCountText.setVisibility(View.VISIBLE);
					parent.appCountText.setText(parent.extraJson.getString("AppAdNum"));
				} else {
					parent.appCountText.setVisibility(View.INVISIBLE);
				}
				
				if (parent.extraJson.getInt("GameAdNum") != 0) {
					parent.gameCountText.setVisibility(View.VISIBLE);
					parent.gameCountText.setText(parent.extraJson.getString("GameAdNum"));
				} else {
					parent.gameCountText.setVisibility(View.INVISIBLE);
				}
				
				if (parent.rms.loadUser("today")!=null) {
					if (!parent.rms.loadUser("today").endsWith(parent.extraJson.getString("SvTime")) && parent.extraJson.getInt("DayAdNum") != 0) {
						parent.redPoint.setVisibility(View.VISIBLE);
					}
				} else {
					if (parent.extraJson.getInt("DayAdNum") != 0) {
						parent.redPoint.setVisibility(View.VISIBLE);
					} else {
						parent.redPoint.setVisibility(View.INVISIBLE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
