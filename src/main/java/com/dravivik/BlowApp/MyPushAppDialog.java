/*
 * Dialog-styled activity for the pushed app, reading the name, download URL and icon URL that
 * RoateAdsHelper saved to preferences. The download button starts an uncounted Download under
 * NOTI_ID and closes; the close button just closes.
 */
package com.dravivik.BlowApp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivik.BlowApp.suggesttools.BitmapUtil;
import com.dravivik.BlowApp.suggesttools.RoateAdsHelper;

/**
 * Shows the pushed app that RoateAdsHelper stored and downloads it.
 */
public class MyPushAppDialog extends Activity {

    /**
     * Differs from DelayPushService's 4763, so this download's notification never replaces the
     * come-back one.
     */
    public static final int NOTI_ID = 4762;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, hence before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myappdialog);

        // Missing values read as "", which leaves the title blank, and BitmapUtil returns null for
        // an empty icon URL, so no image is shown.
        final String name = Tools.getSprStr(this, RoateAdsHelper.Str_ads_name, "");
        final String url = Tools.getSprStr(this, RoateAdsHelper.Str_ads_url, "");
        ((TextView) findViewById(R.id.tv_title)).setText(name);
        ((ImageView) findViewById(R.id.iv_push_icon)).setImageBitmap(
                BitmapUtil.getBitmap(Tools.getSprStr(this, RoateAdsHelper.Str_ads_icon, ""), this));

        findViewById(R.id.view_download_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog finishes at once, and the progress is shown in the notification.
                new Download(MyPushAppDialog.this, name, NOTI_ID).execute(url);
                finish();
            }
        });
        findViewById(R.id.view_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
