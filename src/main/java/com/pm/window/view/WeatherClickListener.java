/*
 * Opens WeatherActivity when the clicked view is the tool view's header layout.
 */
package com.pm.window.view;

import android.content.Intent;
import android.view.View;

import com.pm.window.main.WeatherActivity;

/**
 * 天气预报标题点击事件监听实现类
 */
final class WeatherClickListener implements View.OnClickListener {
	private ToolView toolView;
	
    WeatherClickListener(ToolView view){
    	this.toolView = view;
    }
    
    @Override
    public final void onClick(View v) {
        // This is a reference comparison, so clicks on any other view this listener is attached to
        // are ignored.
        if (toolView.headerLayout == v) {// 显示天气界面
            Intent intent = new Intent(toolView.context, WeatherActivity.class);
            toolView.context.startActivity(intent);
        }
    }
}
