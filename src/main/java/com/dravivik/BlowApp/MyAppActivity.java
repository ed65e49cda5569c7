/*
 * Activity listing the market's recommended apps. onCreate wires the tap handler, checks the
 * network, then fetches the JSON list and every icon on a worker thread and hands both to showApps
 * on the UI thread. showApps keeps them in apps and icons, whose entries stay index-aligned, and
 * sets an adapter that reads from them.
 */
package com.dravivik.BlowApp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivik.BlowApp.suggesttools.AppDownload;
import com.dravivik.BlowApp.suggesttools.BitmapUtil;
import com.dravivik.BlowApp.suggesttools.HttpHelper;
import com.dravivik.BlowApp.suggesttools.MyAppsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The apps market: the recommended apps from the ad server; tapping a row downloads its app.
 */
public class MyAppActivity extends Activity {

    private ListView list_myapp;
    private JSONArray apps;
    private Bitmap[] icons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_myapp);
        list_myapp = (ListView) findViewById(R.id.list_myapp);
        // Rows exist only after showApps has stored apps, so a tap always finds the list filled.
        list_myapp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject app = apps.optJSONObject(position);
                // The app's id is also the notification id, so each download has its own progress
                // notification, and true reports the download to the server.
                new AppDownload(MyAppActivity.this, app.optString("app_name"), app.optInt("id"), true)
                        .execute(app.optString("app_url"));
            }
        });
        // Without a network the list is left empty, and only the toast tells the user.
        if(!HttpHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.app_net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Fetching the list and the icons goes over the network, so it runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                final JSONArray list = MyAppsHelper.getMyApps();
                // A null list gives an empty array, so the loop is skipped and showApps reports
                // the error.
                final Bitmap[] bmps = new Bitmap[list == null ? 0 : list.length()];
                for(int i = 0; i < bmps.length; i++) {
                    // Icons are fetched in list order so icons[i] belongs to row i, and a failed
                    // fetch leaves null, which shows as an empty image.
                    bmps[i] = BitmapUtil.getBitmap(list.optJSONObject(i).optString("app_icon"), MyAppActivity.this);
                }
                // Views may only be touched on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showApps(list, bmps);
                    }
                });
            }
        }.start();
    }

    private void showApps(JSONArray list, Bitmap[] bmps) {
        if(list == null) {
            Toast.makeText(this, R.string.app_net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both fields are set before the adapter so getView finds them filled.
        apps = list;
        icons = bmps;
        list_myapp.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return apps.length();
            }

            @Override
            public Object getItem(int position) {
                return apps.optJSONObject(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when given one, and inflates only otherwise.
                if(convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.uninstall_list_item, parent, false);
                }
                JSONObject app = apps.optJSONObject(position);
                ((ImageView) convertView.findViewById(R.id.uninstall_icon)).setImageBitmap(icons[position]);
                ((TextView) convertView.findViewById(R.id.uninstall_label)).setText(app.optString("app_name"));
                ((TextView) convertView.findViewById(R.id.uninstall_size)).setText(
                        getString(R.string.myapp_size, app.optString("app_size"), app.optString("app_dcount")));
                return convertView;
            }
        });
    }
}
