/*
 * Stores the tapped row of ContentActivity.itemList as selectedItem, then sends state 1. The list
 * position must be a valid index into itemList.
 */
package com.pm.window.main;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

final class ContentItemClickListener implements AdapterView.OnItemClickListener {
    private ContentActivity contentActivity;

    ContentItemClickListener(ContentActivity activity) {
        this.contentActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // If the lookup throws, selectedItem keeps its old value and state 1 is not sent.
            this.contentActivity.selectedItem = this.contentActivity.itemList.getJSONObject(position);
            this.contentActivity.sendState(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
