/*
 * Opens ContentActivity for the wall entry at the clicked grid position.
 */
package com.pm.window.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pm.window.main.ContentActivity;

/**
 * 应用流项的点击监听事件实现类
 */
final class AppItemClickListener implements AdapterView.OnItemClickListener {
	private AppView appView;
	
    AppItemClickListener(AppView app) {
    	this.appView = app;
	}

	@Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(appView.context, ContentActivity.class);// 跳转到关联应用界面
        Bundle bundle = new Bundle();
        try {
            // The grid position is used directly as the index into wallData, so the adapter's
            // items must keep the same order as that array. sty 1 marks a grid click, and state is
            // always 1.
            bundle.putString("data", appView.wallData.getJSONObject(position).toString());
            bundle.putInt("sty", 1);
            bundle.putInt("state", 1);
            intent.putExtras(bundle);
            appView.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
