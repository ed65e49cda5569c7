/*
 * An AppDownload that passes false for counting, so the market server is never told, and uses the
 * given notiId as its notification id.
 */
package com.dravivik.BlowApp;

import android.content.Context;

import com.dravivik.BlowApp.suggesttools.AppDownload;

/**
 * The download of AppDownload under a given notification id, without counting it.
 */
public class Download extends AppDownload {

    public Download(Context c, String name, int notiId) {
        super(c, name, notiId, false);
    }
}
