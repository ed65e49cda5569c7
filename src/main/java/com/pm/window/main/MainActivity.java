/*
 * Launcher screen whose only control, button1, gets a ServiceStartClickListener. onCreate also
 * logs an empty JSONArray, and key presses are logged before the default handling.
 */
package com.pm.window.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.pm.window.tool.Diary;

import org.json.JSONArray;

public class MainActivity extends Activity {
	private Button button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.dravivik.BlowApp.R.layout.activity_blow_main);
		button = (Button) findViewById(com.dravivik.BlowApp.R.id.button1);
		// Passing this lets the listener reach the activity when the button is tapped.
		button.setOnClickListener(new ServiceStartClickListener(this));
		JSONArray array = new JSONArray();
		Diary.out("===onKeyDown===" + array);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Diary.out("===onKeyDown===");
		return super.onKeyDown(keyCode, event);
	}
}
