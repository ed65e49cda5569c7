/*
 * When a connection ends, posts a SchBitmapLoader onto the UI thread of ContentActivity, unless
 * that activity is already finishing.
 */
package com.pm.window.main;

import com.pm.window.listener.OnEndListener;

final class ConnectionEndListener implements OnEndListener {
    ContentActivity contentActivity;

    ConnectionEndListener(ContentActivity activity) {
        this.contentActivity = activity;
    }

    @Override
    public final void onConnectionEndListener() {
        if (!this.contentActivity.isFinishing()) {
            this.contentActivity.runOnUiThread(new SchBitmapLoader(this));
        }
    }
}
