package com.pm.window.main;

import android.view.View;

/**
 * Switches the scroller to the screen of the tapped menu item, matched by identity. Any view other
 * than the five menu items is ignored.
 */
final class BigViewClickListener implements View.OnClickListener {
    private BigViewActivity bigViewActivity;

    BigViewClickListener(BigViewActivity activity) {
        this.bigViewActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.bigViewActivity.menuItems[0] == v) {
            this.bigViewActivity.mainscroll.snapToScreen(0);
        } else if (this.bigViewActivity.menuItems[1] == v) {
            this.bigViewActivity.mainscroll.snapToScreen(1);
        } else if (this.bigViewActivity.menuItems[2] == v) {
            this.bigViewActivity.mainscroll.snapToScreen(2);
        } else if (this.bigViewActivity.menuItems[3] == v) {
            this.bigViewActivity.mainscroll.snapToScreen(3);
        } else if (this.bigViewActivity.menuItems[4] == v) {
            this.bigViewActivity.mainscroll.snapToScreen(4);
        }
    }
}
