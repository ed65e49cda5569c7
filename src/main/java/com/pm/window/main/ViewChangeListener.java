package com.pm.window.main;

import android.graphics.Color;

import com.pm.window.listener.OnViewChangeListener;
import com.pm.window.tool.Diary;

final class ViewChangeListener implements OnViewChangeListener {
    private BigViewActivity bigViewActivity;

    ViewChangeListener(BigViewActivity activity) {
        this.bigViewActivity = activity;
    }

    /**
     * Resets every menu item to white and highlights the selected one. screen must be a valid
     * menuItems index. Each page is initialised once, and the static complete
     * flags outlast this activity; a false return from init retries on the next visit.
     */
    @Override
    public final void OnViewChange(int screen) {
        for (int i = 0; i < this.bigViewActivity.menuItems.length; i++) {
            this.bigViewActivity.menuItems[i].setTextColor(Color.WHITE);
        }
        this.bigViewActivity.menuItems[screen].setTextColor(0xFF9BC219);
        Diary.out("view == " + screen);
        if (screen == 0) {
            if (!BigViewActivity.complete_1) {
                BigViewActivity.complete_1 = this.bigViewActivity.appViews[0].init(0);
            }
        } else if (screen == 1) {
            if (!BigViewActivity.complete_2) {
                BigViewActivity.complete_2 = this.bigViewActivity.appViews[1].init(1);
            }
        } else if (screen == 2) {
            if (!BigViewActivity.complete_3) {
                BigViewActivity.complete_3 = this.bigViewActivity.appViews[2].init(2);
            }
        } else if (screen == 3 && !BigViewActivity.complete_4) {
            BigViewActivity.complete_4 = this.bigViewActivity.appViews[3].init(3);
        }
    }
}
