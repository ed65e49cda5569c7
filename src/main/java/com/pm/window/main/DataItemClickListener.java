/*
 * Works like ContentItemClickListener, but takes the tapped row from the "data" array inside
 * ContentActivity.dataJson and stores it as selectedItem before sending state 1.
 */
package com.pm.window.main;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

final class DataItemClickListener implements AdapterView.OnItemClickListener {
    private ContentActivity contentActivity;

    DataItemClickListener(ContentActivity activity) {
        this.contentActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A missing "data" key or a position past the array's end throws JSONException, which
            // skips sendState.
            this.contentActivity.selectedItem = this.contentActivity.dataJson.getJSONArray("data").getJSONObject(position);
            this.contentActivity.sendState(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
