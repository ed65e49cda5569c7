/*
 * Builds the wall screen in onCreate. It inflates the layout and wires the five menu labels to one
 * shared BigViewClickListener. It then fills a ScrollLayout pager with four AppView tabs followed
 * by one ToolView page. The statics res and pinfo are set before any tab view is constructed, so
 * those views can use them from their constructors on. A tap on the outer layout goes to
 * BigViewFinishListener, and page changes go to ViewChangeListener.
 */
package com.pm.window.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pm.window.tool.CellphoneInfo;
import com.pm.window.tool.JuZiRes;
import com.pm.window.view.AppView;
import com.pm.window.view.ScrollLayout;
import com.pm.window.view.ToolView;

/**
 * The app wall: a pager of four wall tabs and the tools page, with a menu above it. The statics
 * are shared with the tab views, which read them while they load.
 */
public class BigViewActivity extends Activity {
	public static JuZiRes res;
	public static CellphoneInfo pinfo;
	/** The kind of wall, sent as "type": set by the panel's game and app buttons. */
	public static int app_class;
	public static int JUZI;
	public static boolean complete_1;
	public static boolean complete_2;
	public static boolean complete_3;
	public static boolean complete_4;
	TextView[] menuItems = new TextView[5];
	AppView[] appViews = new AppView[4];
	public ScrollLayout mainscroll;
	ToolView toolView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		res = new JuZiRes(this);
		pinfo = new CellphoneInfo(this, true);
		// A new wall, perhaps of the other kind, loads every tab again.
		complete_1 = complete_2 = complete_3 = complete_4 = false;
		setContentView(res.getLayoutId("juzipm_float_window_big"));
		findViewById(res.getId("big_window_layout")).setOnClickListener(new BigViewFinishListener(this));
		mainscroll = (ScrollLayout) findViewById(res.getId("ScrollLayout"));
		View.OnClickListener menuListener = new BigViewClickListener(this);
		for (int i = 0; i < menuItems.length; i++) {
			// Menu ids run main_meun, main_meun1 up to main_meun4; the first has no number suffix,
			// so index 0 is special-cased.
			menuItems[i] = (TextView) findViewById(res.getId(i == 0 ? "main_meun" : "main_meun" + i));
			menuItems[i].setOnClickListener(menuListener);
		}
		for (int i = 0; i < appViews.length; i++) {
			appViews[i] = new AppView(this);
			// Pages are added in order, so pager indexes 0 to 3 are the four tabs and index 4 is
			// the tools page.
			mainscroll.addView(appViews[i]);
		}
		toolView = new ToolView(this);
		mainscroll.addView(toolView);
		// Only the tools page is filled here, right after it is added.
		toolView.updata();
		mainscroll.setOnViewChangeListener(new ViewChangeListener(this));
		// Opens on the first tab once the change listener is in place.
		mainscroll.snapToScreen(0);
	}
}
