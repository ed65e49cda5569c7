/*
 * A single callback, run once a download or connection has finished.
 */
package com.pm.window.listener;

/**
 * Called when a download or connection has ended.
 */
public interface OnEndListener {
	void onConnectionEndListener();
}
