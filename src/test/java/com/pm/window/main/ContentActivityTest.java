/*
 * Tests the entry page reached from the wall: a grid entry opens one app, and the rotating banner
 * opens a list of apps. Confirming on a shown app queues its apk with the download manager and
 * records an id among the pending ids. The tests build on the wall helpers in BigViewActivityTest
 * and on the started intents the shadows record.
 */
package com.pm.window.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivik.BlowApp.R;
import com.pm.window.tool.Rms;
import com.pm.window.view.AppView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
    }

    /**
     * Checks that the wall started the entry page, then builds the page from that same intent.
     */
    private static ContentActivity open(Intent intent) {
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    }

    /** Confirm on the shown app: its apk is queued for download; the page's URL is returned. */
    private static String confirm(ContentActivity page) {
        page.findViewById(R.id.button1).performClick();
        DownloadManager downloads = page.getSystemService(DownloadManager.class);
        String url = null;
        // Scans request ids from 0 up to the request count, both ends included, so the first id is
        // found whether it is 0 or 1. Returns the last request found, or null if there is none.
        for (long id = 0; id <= shadowOf(downloads).getRequestCount(); id++) {
            if (shadowOf(downloads).getRequest(id) != null) {
                url = shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString();
            }
        }
        return url;
    }

    @Test
    public void wallEntryAndBannerOpenTheEntryPageWhereConfirmDownloadsAndCounts() throws Exception {
        BigViewActivity wall = BigViewActivityTest.openGames();
        AppView games = wall.appViews[0];
        BigViewActivityTest.await(() -> BigViewActivityTest.loaded(games));
        GridView grid = games.findViewById(R.id.gridView1);
        // Taps the second entry; the page opened for it is built from the intent the wall
        // recorded.
        grid.performItemClick(null, 1, 1);
        ContentActivity page = open(shadowOf(wall).getNextStartedActivity());
        assertEquals("极速赛车", ((TextView) page.findViewById(R.id.textView1)).getText().toString());
        BigViewActivityTest.await(() -> ((ImageView) page.findViewById(R.id.icon1)).getDrawable() != null);
        assertEquals("http://files.example/racer.apk", confirm(page));
        Rms rms = new Rms(page);
        // Confirming records 202 under adcpc.
        assertEquals("202", rms.loadUser("adcpc"));
        // A tap on imageView1 finishes the page.
        page.findViewById(R.id.imageView1).performClick();
        assertTrue(page.isFinishing());

        // The second banner holds a list: a tap on one of it shows that app.
        BigViewActivityTest.await(() -> (Integer) ReflectionHelpers.getField(games, "counter") == 1);
        // With the rotation at its second banner, a tap opens the page as a list of two apps, and
        // picking the first one shows that app's title.
        games.findViewById(R.id.imageView1).performClick();
        ContentActivity list = open(shadowOf(wall).getNextStartedActivity());
        GridView apps = list.findViewById(R.id.gridView1);
        assertEquals(2, apps.getAdapter().getCount());
        apps.performItemClick(null, 0, 0);
        assertEquals("方块消除", ((TextView) list.findViewById(R.id.textView1)).getText().toString());
        assertEquals("http://files.example/blocks.apk", confirm(list));
        // Confirming the same app again adds no second 201, so adcpc ends as 202,201.
        confirm(list);
        assertEquals("202,201", rms.loadUser("adcpc"));
    }
}
