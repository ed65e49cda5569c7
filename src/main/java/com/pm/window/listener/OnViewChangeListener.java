/*
 * A single callback, given the index of the page a paged view now shows.
 */
package com.pm.window.listener;

/**
 * Called when a paged view has moved to another page.
 */
public interface OnViewChangeListener {
	void OnViewChange(int screen);
}
