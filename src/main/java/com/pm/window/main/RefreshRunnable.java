package com.pm.window.main;

import android.view.View;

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
					parent.titleText.setVisibility(View.VISIBLE);
					parent.titleText.setText(parent.extraJson.getString("AppAdNum"));
				} else {
					parent.titleText.setVisibility(View.INVISIBLE);
				}
				
				if (parent.extraJson.getInt("GameAdNum") != 0) {
					parent.subtitleText.setVisibility(View.VISIBLE);
					parent.subtitleText.setText(parent.extraJson.getString("GameAdNum"));
				} else {
					parent.subtitleText.setVisibility(View.INVISIBLE);
				}
				
				if (parent.rms.loadUser("today")!=null) {
					if (!parent.rms.loadUser("today").endsWith(parent.extraJson.getString("SvTime")) && parent.extraJson.getInt("DayAdNum") != 0) {
						parent.weatherStateIcon.setVisibility(View.VISIBLE);
					}
				} else {
					if (parent.extraJson.getInt("DayAdNum") != 0) {
						parent.weatherStateIcon.setVisibility(View.VISIBLE);
					} else {
						parent.weatherStateIcon.setVisibility(View.INVISIBLE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
