/*
 * Shows a grid of app entries for one tab, filled from a server. init puts up a loading view and
 * starts a task on a new thread. The static helpers initPager and startRotation each post the same
 * device fields to their own endpoint and store the parsed wall list or banner list back on the
 * view. The listener and runnable objects are built with this view and reach its package-private
 * fields. While the view is attached, a daemon Timer runs a refresh task, and detaching cancels
 * it.
 */
package com.pm.window.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pm.window.listener.OnEndListener;
import com.pm.window.main.BigViewActivity;
import com.pm.window.tool.Diary;
import com.pm.window.tool.LoadDateService;
import com.pm.window.tool.Rms;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppView extends RelativeLayout  {
	/**
	 * Same object as this view, because inflate with a parent attaches the layout to that parent
	 * and returns it.
	 */
	RelativeLayout rootLayout;
	GridView gridView;
	boolean hasFocus=true;
	Context context;
	View loadView;
	View errorView;
	JSONArray wallData;
	JSONArray bannerData;
	/**
	 * Zero-based tab index, and stays -1 until init runs. Requests send tabIndex + 1, so tab 0
	 * goes out as tabid 1.
	 */
	int tabIndex=-1;
	LoadDateService loadService;
	 
	AdRotateHandler pollTask;
	ImageView imageView;
	Bitmap bitmap;
	private Timer timer;
	private TimerTask timerTask;
	Handler handler;
	Rms rms;
	Runnable refreshTask = new AppViewUpdateTask(this);
	OnEndListener endListener = new AppViewConnectionListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new AppItemClickListener(this);

	View.OnClickListener clickListener = new AppClickListener(this);

	int counter = 0;

	public AppView( Context _context) {
		super(_context);
		rms = new Rms(_context);
		handler = new Handler();
		context = _context;
		
		rootLayout = (RelativeLayout)LayoutInflater.from(context).inflate(BigViewActivity.res.getLayoutId("juzipm_view_app"),this);				
		gridView =(GridView) findViewById(BigViewActivity.res.getId("gridView1"));
		gridView.setOnItemClickListener(itemClickListener);
		// Inflated with no parent so that init can add it to rootLayout and remove it again.
		loadView=LayoutInflater.from(context).inflate(BigViewActivity.res.getLayoutId("juzipm_loadview"), null);
		errorView=LayoutInflater.from(context).inflate(BigViewActivity.res.getLayoutId("juzipm_errorview"), null);
	
		loadService=new LoadDateService();
		pollTask=new AdRotateHandler(this);
		
		timerTask = new RefreshTimerTask(this);
		// A daemon timer, so its thread does not keep the process alive. onAttachedToWindow
		// replaces it before scheduling anything.
		timer = new Timer(true);
	}

	static void setScrollLinear(AppView view, LinearLayout layout) {
	}

	//请求应用墙列表
	static void initPager(AppView view) {
		// An exception while building the request is printed, and the request is still sent with
		// the fields added before the failure.
		JSONObject request = new JSONObject();
		try {
			request.put("imei", BigViewActivity.pinfo.getImei());
			request.put("imsi", BigViewActivity.pinfo.getImsi());
			request.put("appid", BigViewActivity.pinfo.getAppk());
			request.put("mkt", BigViewActivity.pinfo.getMkt());
			request.put("vsdk", BigViewActivity.pinfo.getVersionSDK());
			request.put("pt", 1);
			request.put("type", BigViewActivity.app_class);
			request.put("tabid", view.tabIndex + 1);
			request.put("stropt", BigViewActivity.pinfo.getStrOpt());
			// A missing uid is sent as 0.
			if(view.rms.loadUser("uid")==null){
				request.put("uid", 0);
			}else{
				request.put("uid", view.rms.loadUser("uid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = view.loadService.postData("GetWallList", request.toString());
		// A null response leaves wallData and BigViewActivity.JUZI as they were.
		if(response!=null){
			try {
				JSONObject result = new JSONObject(response);
				// Data is replaced only when the code check passes. A missing "wall" key throws
				// before any assignment, while a missing "juzi" key throws after wallData is
				// already set.
				if("0000".endsWith(result.getString("code"))){
					view.wallData = result.getJSONObject("wall").getJSONArray("data");
					BigViewActivity.JUZI = result.getInt("juzi");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	//请求广告条列表
	static void startRotation(AppView view) {
		JSONObject request = new JSONObject();
		try {
			request.put("imei", BigViewActivity.pinfo.getImei());
			request.put("imsi", BigViewActivity.pinfo.getImsi());
			request.put("appid", BigViewActivity.pinfo.getAppk());
			request.put("mkt", BigViewActivity.pinfo.getMkt());
			request.put("vsdk", BigViewActivity.pinfo.getVersionSDK());
			request.put("pt", 1);
			request.put("tabid", view.tabIndex + 1);
			request.put("type", BigViewActivity.app_class);
			request.put("stropt", BigViewActivity.pinfo.getStrOpt());
			if(view.rms.loadUser("uid")==null){
				request.put("uid", 0);
			}else{
				request.put("uid", view.rms.loadUser("uid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = view.loadService.postData("GetBannerList", request.toString());
		if(response!=null){
			try {
				JSONObject result = new JSONObject(response);
				if("0000".endsWith(result.getString("code"))){
					view.bannerData = result.getJSONArray("banner");
					// The server value is multiplied by 1000, so 5 is stored as 5000.
					view.rms.saveTimer(result.getInt("timer") * 1000);
					BigViewActivity.JUZI = result.getInt("juzi");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean init(int tabIndex){
		this.tabIndex=tabIndex;
		// Both views are removed first because adding a view that already has a parent throws, and
		// removing a view that is not a child does nothing.
		rootLayout.removeView(errorView);
		rootLayout.removeView(loadView);
		rootLayout.addView(loadView);
		
		// Returns at once while the load runs on the new thread, so the result is always true.
		new Thread(new AppViewInitTask(this)).start();
		
		return true;
	}

	
	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(timer!=null){
			
			// The period must be above 0 or schedule throws. A TimerTask can be scheduled only
			// once, and a cancelled Timer accepts no new tasks, so each attach takes new ones.
			timer = new Timer(true);
			timerTask = new RefreshTimerTask(this);
			// The first run comes after one second, then it repeats at the period returned by
			// rms.loadTimer().
			timer.schedule(timerTask, 1000, rms.loadTimer());
			
		}
	}
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(timer!=null){
			
			// Stops future runs of the refresh task. The field stays non-null, so the next attach
			// passes its null check and builds a new timer.
			timer.cancel();
		}
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		Diary.out("===onWindowFocusChanged===");
		hasFocus=hasWindowFocus;
	}

}
