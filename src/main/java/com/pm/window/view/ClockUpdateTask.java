/*
 * Refreshes the tool view's date and weekday texts once a minute: the constructor schedules the
 * first run a minute ahead, and each run posts itself again for another minute.
 */
package com.pm.window.view;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Keeps the tools page's date and weekday header current: it posts itself on the view each
 * minute, from the view's creation on.
 */
final class ClockUpdateTask implements Runnable {
	private ToolView toolView;

	ClockUpdateTask(ToolView view) {
		this.toolView = view;
		view.postDelayed(this, 60000);
	}

	@Override
	public final void run() {
		toolView.dateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
		toolView.weekText.setText(ToolView.WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)]);
		toolView.postDelayed(this, 60000);
	}
}
