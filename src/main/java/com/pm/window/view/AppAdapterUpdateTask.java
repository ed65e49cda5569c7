/*
 * Builds a fresh AppAdapter over the view's wall data and attaches it to the grid. AppViewInitTask
 * posts it to the UI thread because it touches the grid view.
 */
package com.pm.window.view;

import com.pm.window.adapter.AppAdapter;

/**
 * 更新应用流适配器线程
 */
final class AppAdapterUpdateTask implements Runnable {
    private AppViewInitTask initTask;

    AppAdapterUpdateTask(AppViewInitTask task) {
        this.initTask = task;
    }

    @Override
    public final void run() {
        try {
            AppAdapter adapter = new AppAdapter(initTask.appView.context);// 创建一个应用适配器
            adapter.update(initTask.appView.wallData);// 设置应用流数据
            initTask.appView.gridView.setAdapter(adapter);// 关联应用适配和视图
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
