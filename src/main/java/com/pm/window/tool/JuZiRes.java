/*
 * Looks up resource IDs at run time by name and type in the context's own package through
 * Resources.getIdentifier; a name with no match gives 0 rather than an exception.
 */
package com.pm.window.tool;

import android.content.Context;

/**
 * Finds resources by name in the app's package.
 */
public final class JuZiRes {
	private Context context;

	public JuZiRes(Context context) {
		this.context = context;
	}

	private int get(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public int getLayoutId(String name) {
		return get(name, "layout");
	}

	public int getId(String name) {
		return get(name, "id");
	}

	public int getDrawableId(String name) {
		return get(name, "drawable");
	}
}
