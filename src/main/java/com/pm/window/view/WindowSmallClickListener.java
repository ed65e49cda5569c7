/*
 * Forwards a click on any view this listener is attached to to WindowSmallView.onIconClicked for
 * its window view, whichever view was clicked.
 */
package com.pm.window.view;

import android.view.View;

final class WindowSmallClickListener implements View.OnClickListener {
    private WindowSmallView windowView;
    
    WindowSmallClickListener(WindowSmallView window) {
        this.windowView = window;
    }
    
    @Override
    public final void onClick(View v) {
        WindowSmallView.onIconClicked(windowView);
    }
}
