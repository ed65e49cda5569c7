/*
 * Runnable that reports an ad open for the current headline page, reading adid from headlineList
 * at pageIndex minus one.
 */
package com.pm.window.main;

final class AdOpenTask implements Runnable {
	
	private AdClickListener parent;

	AdOpenTask(AdClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		try {
			parent.activity.countOut.reportAdOpen(parent.activity.headlineList.getJSONObject(parent.activity.pageIndex - 1).getInt("adid"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
