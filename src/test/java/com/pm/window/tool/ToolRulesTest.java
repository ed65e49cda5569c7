/*
 * Tests the tool classes under Robolectric: Rms stored values, LoadDateService requests, the
 * WeatherSQ city database and ImageLoad downloads. StandInServer is started before each test
 * because the requests and the image download go over the network.
 */
package com.pm.window.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolRulesTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    /** The banner timer needs a period above 0 before the server sends one; null clears a key. */
    @Test
    public void rmsTimerDefaultAndNullClears() {
        Rms rms = new Rms(context);
        assertTrue(rms.loadTimer() > 0);
        rms.saveUser("adcpc", "7");
        // A fresh Rms reads the value, so saveUser stores it beyond the instance that wrote it.
        assertEquals("7", new Rms(context).loadUser("adcpc"));
        rms.saveUser("adcpc", null);
        assertNull(rms.loadUser("adcpc"));
    }

    /** A failing request gives null, so callers keep what they had. */
    @Test
    public void loadDateServiceGivesNullOnFailure() {
        LoadDateService service = new LoadDateService();
        // An unknown method name and an unknown weather path both give null instead of throwing.
        assertNull(service.postData("NoSuchMethod", "{}"));
        assertNull(service.getPortWeather("http://t.weather-host.example/weather/getweather/nowhere"));
        // The statistics post returns a non-null result for a known method.
        assertNotNull(service.postData_Statis("Adcpc", "{\"adid\":\"1\"}"));
    }

    /** Provinces carry the id that lists their cities; a second open does not load them twice. */
    @Test
    public void weatherSqListsCitiesOfProvince() throws Exception {
        WeatherSQ db = new WeatherSQ(context);
        // Opening, closing and opening again must still give 8 provinces, not 16, so the second
        // open may not insert the data again.
        db.openSq();
        db.closeDB();
        db.openSq();
        JSONArray provinces = db.getData();
        assertEquals(8, provinces.length());
        assertEquals("四川", provinces.getJSONObject(5).getString("name"));
        // Cities are looked up by the province's "id" field; province 5 lists four cities in this
        // order, and an unknown id gives an empty array, not null.
        JSONArray cities = db.getCityList(provinces.getJSONObject(5).getString("id"));
        assertEquals("[\"成都\",\"绵阳\",\"乐山\",\"宜宾\"]", cities.toString());
        assertEquals(0, db.getCityList("99").length());
        db.closeDB();
    }

    /** An image is downloaded to the file getBitmapFromSDCard reads before the callback. */
    @Test
    public void imageLoadSavesBeforeCallback() throws Exception {
        String url = "http://files.example/tool-test.png";
        // Nothing is on disk for the URL before the download, so the later read proves ImageLoad
        // saved it.
        assertNull(ToolUtil.getBitmapFromSDCard(url));
        CountDownLatch done = new CountDownLatch(1);
        // The latch counts down in the callback, and the test waits at most 10 seconds; the bitmap
        // must already be readable (48 pixels wide) when the callback runs.
        new ImageLoad().setImageLoad(url, done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(48, ToolUtil.getBitmapFromSDCard(url).getWidth());
    }
}
