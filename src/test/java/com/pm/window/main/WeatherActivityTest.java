/*
 * Checks, under Robolectric, that picking a city in WeatherActivity changes the weather that the
 * SDKMainPmActivity panel loads. The panel loads its data on a background thread. awaitWeather
 * therefore polls the panel's weatherJson and pm25Json fields until both name the expected city,
 * then runs the main looper so the views catch up. The picker is driven through click, which
 * builds a row view from the adapter and performs the item click, and through search, which sets
 * the search text and sends the keyboard's search action.
 */
package com.pm.window.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        SDKMainPmActivityTest.setFree(RuntimeEnvironment.getApplication(), 0.5);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the panel's weather thread to load the city, then shows what it loaded. */
    private static void awaitWeather(SDKMainPmActivity activity, String city) throws Exception {
        // The wait is capped at 10 seconds so a failed load cannot hang the test; on timeout the
        // loop just ends and the asserts that follow report the failure. Both objects must name
        // the city because they are checked separately and may arrive at different times.
        long end = System.currentTimeMillis() + 10000;
        while ((activity.weatherJson == null || !city.equals(activity.weatherJson.optString("city"))
                || activity.pm25Json == null || !city.equals(activity.pm25Json.optString("city")))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Only the fields are polled, and the views change only when the main looper runs, so this
        // runs 200 ms of queued and delayed main-thread work after a short pause.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void click(AdapterView<?> view, int position) {
        // performItemClick needs a row view: a fresh one is built with no convertView, and the
        // position is also passed as the id.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        // Runs any work the click posts, such as switching from the grid to the city list, before
        // the caller asserts.
        idle();
    }

    private static void search(WeatherActivity picker, String text) {
        picker.searchEdit.setText(text);
        picker.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The city opens the picker; the picked city's weather reloads in the panel. */
    @Test
    public void pickedCityReloadsPanelWeather() throws Exception {
        ActivityController<SDKMainPmActivity> panel = Robolectric.buildActivity(SDKMainPmActivity.class).setup();
        SDKMainPmActivity activity = panel.get();
        // Waiting for the first city first ensures the later wait for the picked city cannot be
        // met by the initial load still arriving.
        awaitWeather(activity, "北京");
        // The view id is looked up by name through juziRes at run time, not taken from R.
        activity.findViewById(activity.juziRes.getId("city")).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), intent.getComponent().getClassName());

        // The picker is built from the very intent the panel started, so whatever the panel put in
        // it reaches the picker.
        WeatherActivity picker = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        idle();
        assertEquals(8, picker.hotGrid.getAdapter().getCount());
        // Hot-grid entry 2 opens a list of five cities, and searching "莞" leaves one; picking it
        // closes the picker.
        click(picker.hotGrid, 2);
        assertEquals(5, picker.cityList.getAdapter().getCount());
        search(picker, "莞");
        assertEquals(1, picker.cityList.getAdapter().getCount());
        click(picker.cityList, 0);
        assertTrue(picker.isFinishing());

        // The panel reloads when it resumes, so it is paused and resumed as it would be when the
        // picker closes.
        panel.pause().resume();
        awaitWeather(activity, "东莞");
        assertEquals("东莞", activity.cityText.getText().toString());
        assertEquals("PM2.5 50", activity.pm25Text.getText().toString());
        // The temperature text keeps a leading space, with the two values joined by " ~ ".
        assertEquals(" 22℃ ~ 16℃", activity.temperatureText.getText().toString());
    }

    /** Search: substring match, empty keeps all, no match empties; back returns to the grid. */
    @Test
    public void searchFiltersCitiesAndBackShowsHotGrid() {
        WeatherActivity picker = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        idle();
        // Hot-grid entry 0 lists four cities, as the empty search shows; "海" matches one of them
        // by substring, and "深圳" matches none.
        click(picker.hotGrid, 0);
        search(picker, "海");
        assertEquals("海淀", picker.cityAdapter.getItem(0));
        assertEquals(1, picker.cityAdapter.getCount());
        search(picker, "");
        assertEquals(4, picker.cityAdapter.getCount());
        search(picker, "深圳");
        assertEquals(0, picker.cityAdapter.getCount());
        // Back from the city list returns to the grid of eight; back from the grid closes the
        // picker.
        picker.cityBackButton.performClick();
        idle();
        assertEquals(8, picker.hotGrid.getAdapter().getCount());
        picker.hotBackButton.performClick();
        assertTrue(picker.isFinishing());
    }
}
