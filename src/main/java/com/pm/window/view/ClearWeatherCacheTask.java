/*
 * Clears the cached hourly and daily weather by storing null under the "hour" and "day" keys.
 */
package com.pm.window.view;

/**
 * 清除天气预报本地缓存线程
 */
final class ClearWeatherCacheTask implements Runnable {
	private ToolView toolView;
	
    ClearWeatherCacheTask(ToolView view) {
    	this.toolView = view;
	}

	@Override
    public final void run() {
		toolView.rms.saveUser("hour", null);
		toolView.rms.saveUser("day", null);
    }
}
