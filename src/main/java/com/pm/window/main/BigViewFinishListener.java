/*
 * Closes the owning BigViewActivity when any view this listener is attached to is clicked,
 * whichever view that is.
 */
package com.pm.window.main;

import android.view.View;

final class BigViewFinishListener implements View.OnClickListener {
    private BigViewActivity bigViewActivity;

    BigViewFinishListener(BigViewActivity activity) {
        this.bigViewActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.bigViewActivity.finish();
    }
}
