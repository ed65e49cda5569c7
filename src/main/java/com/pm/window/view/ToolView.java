/*
 * Builds a panel whose header shows the date, the weekday and weather and air readings, above a
 * grid of tool entries. The constructor looks up the header views and fills the date and weekday
 * at once. It then parses cached pm25 and weather JSON from rms, and if the weather parses it
 * posts a refresh task 150 ms later. getWeatherIcon and selectByHour pick an icon and a time slot
 * from that data. The grid stays invisible until updata reveals it with a staggered animation, and
 * updateweather hands work to a new thread.
 */
package com.pm.window.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pm.window.adapter.ToolAdapter;
import com.pm.window.main.BigViewActivity;
import com.pm.window.tool.Diary;
import com.pm.window.tool.Rms;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolView extends LinearLayout {
	
	private GridView gridView;
	private ToolAdapter adapter;
	View headerLayout;
	private View rootView;
	Context context;
	private Handler handler;
	Rms rms;
	TextView dateText;
	TextView weekText;
	ImageView weatherIcon;
	TextView titleText;
	TextView subtitleText;
	TextView valueText;
	TextView levelText;
	TextView statusText;
    
	/**
	 * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, so slot 0
	 * is a blank filler.
	 */
	public  static String [] WEEK={"","周天","周一","周二","周三","周四","周五","周六"}  ;
	JSONObject pm25Data;
	JSONObject weatherData;
	/**
	 * Six drawable ids filled in the constructor. getWeatherIcon reads them by fixed index, so the
	 * order they are set in below must be kept.
	 */
	int []iconIds;
	
	
	private Runnable refreshTask = new WeatherUpdateTask(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new NoOpItemClickListener(this);
	
	private OnClickListener clickListener;

	public ToolView( Context _context) {
		super(_context);
		new ClockUpdateTask(this);
		clickListener = new WeatherClickListener(this);
		context = _context;
		rms = new Rms(context);
		rootView=LayoutInflater.from(_context).inflate(BigViewActivity.res.getLayoutId("juzipm_view_tool"), this);
		gridView = (GridView)rootView.findViewById(BigViewActivity.res.getId("gridView1"));

		adapter = new ToolAdapter(_context);	
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);	
		// Stays hidden until updata makes it visible and sets its entry animation.
		gridView.setVisibility(View.INVISIBLE);
	
		headerLayout = findViewById(BigViewActivity.res.getId("relativeLayout1"));
		headerLayout.setOnClickListener(clickListener);

		handler = new Handler();
		
		// Even a null listener makes this layout clickable, so taps on its empty parts are
		// consumed by it.
		this.setOnClickListener(null);
		
		weatherIcon=(ImageView)findViewById(BigViewActivity.res.getId("imageView1"));
		titleText=(TextView)findViewById(BigViewActivity.res.getId("textView1"));
		subtitleText=(TextView)findViewById(BigViewActivity.res.getId("textView3"));
		
		valueText=(TextView)findViewById(BigViewActivity.res.getId("textView6"));
		levelText=(TextView)findViewById(BigViewActivity.res.getId("textView4"));
		statusText=(TextView)findViewById(BigViewActivity.res.getId("textView7"));
		dateText=(TextView)findViewById(BigViewActivity.res.getId("textView9"));
		dateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
		weekText=(TextView)findViewById(BigViewActivity.res.getId("textView8"));
		weekText.setText(WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)]);
		iconIds=new int[6];
		iconIds[0]=BigViewActivity.res.getDrawableId("juzipm_icon_bigrain");
		iconIds[1]=BigViewActivity.res.getDrawableId("juzipm_icon_bigsnow");
		iconIds[2]=BigViewActivity.res.getDrawableId("juzipm_icon_cloud");
		iconIds[3]=BigViewActivity.res.getDrawableId("juzipm_icon_moon");
		iconIds[4]=BigViewActivity.res.getDrawableId("juzipm_icon_sun");
		iconIds[5]=BigViewActivity.res.getDrawableId("juzipm_icon_evencloud2");
		// A stored string that is not valid JSON is printed and leaves pm25Data null.
		if(rms.loadUser("pm25")!=null){
			try {
				
				pm25Data=new JSONObject(rms.loadUser("pm25"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(rms.loadUser("weather")!=null){
			try {
				weatherData=new JSONObject(rms.loadUser("weather"));
				// Posted only when the cached weather parses, and it runs 150 ms later on the
				// handler created above.
				handler.postDelayed(refreshTask, 150);	
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	//根据天气描述和时间选择图标
	static int getWeatherIcon(ToolView view, String weather){
		// Checks run in order, so a description that matches several words takes the first
		// matching branch. From hour 20 onward the clear and cloudy cases switch images; for
		// example "多云" at hour 21 gives iconIds[5]. A null or unmatched description falls back to
		// iconIds[4].
		if(weather!=null){
			int hour=Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			if(weather.contains("晴"))
				return hour>19 ? view.iconIds[3] : view.iconIds[4];
			if(weather.contains("雪"))
				return view.iconIds[1];
			if(weather.contains("阴")||weather.contains("多云"))
				return hour>19 ? view.iconIds[5] : view.iconIds[2];
			if(weather.contains("雨"))
				return view.iconIds[0];
		}
		return view.iconIds[4];
	}
	
	final JSONObject selectByHour(JSONArray jsonArray){
		Calendar calendar=Calendar.getInstance();
		int hour=calendar.get(Calendar.HOUR_OF_DAY);
		// Every call also stores today's day of month under "day".
		rms.saveUser("day",calendar.get(Calendar.DAY_OF_MONTH)+"");
		Diary.out("hour = "+hour);
		try {
			// Every hour from 0 to 23 falls in exactly one slot: 8–14 gives 0, 15–20 gives 1,
			// 21–23 and 0–2 give 2, and 3–7 gives 3. So 14:59 still reads hour 14 and takes slot
			// 0. null comes back only when the chosen entry is missing or is not an object.
			if(hour>=8&&hour<=14)
				return jsonArray.getJSONObject(0);//取早上8点到下午2点的天气
			else if (hour>14&&hour<=20)	
				return jsonArray.getJSONObject(1);//取下午2点到晚上8点的天气
			else if (hour>20||hour<=2)	
				return jsonArray.getJSONObject(2);//取晚上20点到次日凌晨2点的天气
			else if (hour>2&&hour<8)	
				return jsonArray.getJSONObject(3);//取凌晨2点到早上8点的天气
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	protected LayoutAnimationController getAnimationController() {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(400);
		set.addAnimation(animation);
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f
				);
		animation.setDuration(400);
		set.addAnimation(animation);
		// Each child fades in over 400 ms while sliding down from one height of itself above. The
		// 0.5 delay starts each next child half a duration, 200 ms, after the one before it.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	public void updata() {
		gridView.setVisibility(View.VISIBLE);
		gridView.setLayoutAnimation(getAnimationController());
	}

	public void update_wifi() {
		Diary.out("===update===");
		if (adapter != null) {
			// Makes the grid rebind its items from the adapter.
			adapter.notifyDataSetChanged();
		}
	}
	
	//主动更新天气信息
	public void updateweather(){
		// Runs ClearWeatherCacheTask on a new thread and returns at once.
		new Thread(new ClearWeatherCacheTask(this)).start();
	}
	
}
