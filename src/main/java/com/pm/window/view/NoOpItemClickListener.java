/*
 * An item click listener that ignores every click; the ToolView argument is accepted but not kept.
 */
package com.pm.window.view;

import android.view.View;
import android.widget.AdapterView;

final class NoOpItemClickListener implements AdapterView.OnItemClickListener {
	NoOpItemClickListener(ToolView toolView) {
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
