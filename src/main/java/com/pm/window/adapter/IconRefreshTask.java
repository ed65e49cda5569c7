/*
 * Bridge from download callbacks to the adapter: each end callback posts itself to the main
 * thread, where run redraws the grid.
 */
package com.pm.window.adapter;

import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.pm.window.listener.OnEndListener;

/**
 * Redraws the adapter's grid on the main thread after each icon download.
 */
final class IconRefreshTask implements OnEndListener, Runnable {
	private BaseAdapter adapter;
	/**
	 * Bound to the main looper, so redraws happen on the UI thread even when the callback comes
	 * from a download thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	IconRefreshTask(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onConnectionEndListener() {
		handler.post(this);
	}

	@Override
	public final void run() {
		adapter.notifyDataSetChanged();
	}
}
