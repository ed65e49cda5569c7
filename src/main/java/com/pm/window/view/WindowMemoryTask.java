/*
 * Refreshes the small window's memory display by passing the window view and the static memory_in
 * value to WindowSmallView.updateMemory.
 */
package com.pm.window.view;

/**
 * 更新内存信息线程
 */
final class WindowMemoryTask implements Runnable {
    private WindowSmallView windowView;
    
    WindowMemoryTask(WindowSmallView view) {
        this.windowView = view;
    }
    
    @Override
    public final void run() {
        WindowSmallView.updateMemory(windowView, WindowSmallView.memory_in);
    }
}
