/*
 * Routes ContentActivity clicks by view identity: the back button closes the activity and the
 * confirm button sends state 2 through sendState. Any other view is ignored.
 */
package com.pm.window.main;

import android.view.View;

final class ContentClickListener implements View.OnClickListener {
    private ContentActivity contentActivity;

    ContentClickListener(ContentActivity activity) {
        this.contentActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.contentActivity.backButton == v) {
            this.contentActivity.finish();
        } else if (this.contentActivity.confirmButton == v) {
            this.contentActivity.sendState(2);
        }
    }
}
