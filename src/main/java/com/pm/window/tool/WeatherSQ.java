/*
 * Builds and queries a two-table SQLite store of provinces and cities. onCreate runs only when the
 * database file does not exist yet, so the CSV asset is read once. After that, openSq must be
 * called before getData or getCityList, since both use the db field it sets, and closeDB closes
 * the helper.
 */
package com.pm.window.tool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Provinces and their cities for the city picker. The database is filled on its first open from
 * the asset juzipm_city.csv: one line a province, its name and then its cities.
 */
public final class WeatherSQ extends SQLiteOpenHelper {
	private Context context;
	private SQLiteDatabase db;

	public WeatherSQ(Context context) {
		super(context, "juzipm_city.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE province (id INTEGER PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE city (province INTEGER, name TEXT)");
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("juzipm_city.csv"), "UTF-8"));
			// Province IDs count up from 1 in file order; a line A,B,C yields province 1 named A,
			// with cities B and C pointing at 1.
			int id = 0;
			for (String line; (line = in.readLine()) != null;) {
				String[] names = line.split(",");
				ContentValues province = new ContentValues();
				province.put("id", ++id);
				province.put("name", names[0]);
				db.insert("province", null, province);
				for (int i = 1; i < names.length; i++) {
					ContentValues city = new ContentValues();
					city.put("province", id);
					city.put("name", names[i]);
					db.insert("city", null, city);
				}
			}
			in.close();
		} catch (IOException e) {
			// A missing or unreadable asset shows up as an unchecked exception from the first
			// database open.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openSq() {
		db = getReadableDatabase();
	}

	public void closeDB() {
		close();
	}

	/** The provinces of the hot grid, each with its id and name. */
	public JSONArray getData() throws JSONException {
		JSONArray list = new JSONArray();
		Cursor c = db.rawQuery("SELECT id, name FROM province ORDER BY id", null);
		while (c.moveToNext()) {
			// IDs are read back as strings, so callers can pass them unchanged to getCityList.
			list.put(new JSONObject().put("id", c.getString(0)).put("name", c.getString(1)));
		}
		c.close();
		return list;
	}

	/** The city names of the province with that id. */
	public JSONArray getCityList(String province) {
		JSONArray list = new JSONArray();
		// Ordering by rowid keeps the cities in the order the CSV lists them.
		Cursor c = db.rawQuery("SELECT name FROM city WHERE province = ? ORDER BY rowid", new String[] { province });
		while (c.moveToNext()) {
			list.put(c.getString(0));
		}
		c.close();
		return list;
	}
}
