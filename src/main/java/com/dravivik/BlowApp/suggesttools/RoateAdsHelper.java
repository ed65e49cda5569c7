/*
 * Decides whether to show promoted-app ads and shows them as a status-bar notification or a
 * full-screen dialog. Remote switches come from MobclickAgent online config params, and the chosen
 * app's details are kept in shared preferences through Tools. refreshPushMsg fetches the promoted
 * app on a background thread, matching its mark against a JSON list, and stores the result in the
 * static mApp and in preferences. showAdsNoti and the dialogs read those stored values back.
 * downloadApp and statBook are static entry points for an activity started from the notification.
 */
package com.dravivik.BlowApp.suggesttools;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.dravivik.BlowApp.AlarmReceiver;
import com.dravivik.BlowApp.Download;
import com.dravivik.BlowApp.MyPushAppDialog;
import com.dravivik.BlowApp.R;
import com.dravivik.BlowApp.Tools;
import com.dravivik.BlowApp.WebBookActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoateAdsHelper {
	/**
	 * Preference keys for the chosen app's fields. They are written by refreshPushMsg and read by
	 * the notification and the static download helpers, so every reader and writer must use these
	 * same keys.
	 */
	private final static String Str_ads_id   = "ads_id";
	public final static String Str_ads_name  = "ads_name";
	public final static String Str_ads_icon  = "ads_icon";
	private final static String Str_ads_msg   = "ads_msg";
	public final static String Str_ads_url   = "ads_url";
	private final static String Str_ads_pkg   = "ads_pkg";
	public final static String Str_ads_book = "ads_book";
	/**
	 * Preference key holding the Calendar.DAY_OF_WEEK value (1 to 7) on which a full-screen dialog
	 * was last shown. Both dialog methods share it, so showing one suppresses the other for that
	 * weekday.
	 */
	private final static String Flag_full_time = "ads_full";
	/**
	 * Online-config key for the ad mark; getUmMark also uses it as the preference key that caches
	 * the mark.
	 */
	private static final String Mark_ads = "Ad_Switching";
	private static final String Mark_total = "version_91_control";
	private static final String Mark_version = "pkg_version_control";
	private static final String Mark_pkg = "package_control";
	private static final String Str_ctrl_pkg = "disapp";
	/**
	 * Notification id used both to post the ad notification and to cancel it once the advertised
	 * package is installed.
	 */
	private static final int Flag_push_id = 4761;
	public static final String Last_mark = "RoateAdsHelper";
	/**
	 * Intent extra name; a value of 1 marks an activity launch from the ad notification.
	 */
	public static final String Flag_Act = "go install";
	private Context mContext;
	private Activity mAct;
	private float density;
	private String mMainServer = "http://ads.example/market/push";
	private String mMainWeb = "http://files.example/";
	/**
	 * Preference key recording an advertised package found installed; once it is set, getUmMark
	 * blanks the stored mark.
	 */
	public static final String Flag_install = "install pkg";
	/**
	 * A value of 0 schedules the daily alarm in the constructor and makes the handler return
	 * early.
	 */
	int mType = 0;
	/**
	 * Static, so the fetched app is shared across instances and survives between refreshes; it is
	 * written from the refresh thread.
	 */
	private static FullAppPush mApp;
	/**
	 * 轮播显示的应用数据
	 */
	private class FullAppPush{
		int id;
		String mMark;
		String mName;
		String mIconUrl;
		String mPkg;
		String mMessage;
		String mUrl;
		String mLabel;
		String mClose;
		String mDownload;
		String mCtUrl;
		String mBgUrl;
		/** 入口 */
		String mEntry;
	}
	
	/**
	 * Caches the screen density used to scale the centre dialog image and asks MobclickAgent to
	 * refresh its online config, which later checks read.
	 */
	public RoateAdsHelper(Context act,int type){
		mContext = act;
		mType = type;
		
		WindowManager WM = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        WM.getDefaultDisplay().getMetrics(outMetrics);
		density = outMetrics.density;
		
		MobclickAgent.updateOnlineConfig(mContext);
		
		if(type==0){
			//设置定时闹铃
			addAlarm(mContext);
		}
	}
	
	/**
	 * Stores the activity and immediately evaluates the fixed full-screen promotion for it.
	 */
	public void setActivity(Activity act){
		mAct = act;
		adsFullView(act);
	}
	
	private boolean isPause;
	/**
	 * Clears the pause flag and posts a message so the handler re-runs its display checks.
	 */
	public void setResume(){
		isPause = false;
		mHandler.sendEmptyMessage(0);
	}
	/**
	 * While paused, handleMessage returns before doing anything.
	 */
	public void setPause(){
		isPause = true;
	}
	
	/**
	 * 检查版本和渠道控制标记
	 */
	public static boolean checkControl(Context c){
		// Returns true only when the config values for version and disabled channels and the
		// channel mark are all non-empty, and it is not the case that the version matches and the
		// channel appears in the list. Any empty value gives false. contains is a substring test,
		// so a channel "abc" also matches a list "xabcx".
		boolean isAd = false;
		//版本控制
		PackageManager manager = c.getPackageManager();
		PackageInfo info = null; 
		 try { 
			 info = manager.getPackageInfo(c.getPackageName(), 0); 
		 } catch (NameNotFoundException e) { 
			 e.printStackTrace(); 
		 } 
		String version = info.versionName;
		//渠道控制
		String channel = getPkgMark(c);
		//新版本控制
		String markPkg = MobclickAgent.getConfigParams(c, Mark_version);
		String disPkgs = MobclickAgent.getConfigParams(c, Str_ctrl_pkg);
		if(!TextUtils.isEmpty(markPkg)&&!TextUtils.isEmpty(disPkgs)&&!TextUtils.isEmpty(channel)){
			if(markPkg.equals(version) &&disPkgs.contains(channel)){
				//本版本不显示广告
				isAd = false;
			}else{
				isAd = true;
			}
		}
		return isAd;
	}
	
	/**
	 * 检查分渠道和版本控制标记
	 * @return 是否显示广告
	 */
	public static boolean  checkUmMark(Context c){
		// If the last advertised package is already installed, records it under Flag_install and
		// returns false. Otherwise it returns true only when ads are permitted remotely or by
		// Tools.hasPermit, when the app version differs from a non-empty Mark_total value, and
		// when the non-empty Mark_pkg list does not contain the channel. Example: version 2.0,
		// Mark_total "1.9", list "a,b", channel "c" gives true.
		boolean isShow = false;
		//本地检查
		String lastPkg = Tools.getSprStr(c, Str_ads_pkg, "");
		if(!TextUtils.isEmpty(lastPkg) && Tools.isAppInstall(c, lastPkg)){
			Tools.saveSprStr(c, RoateAdsHelper.Flag_install, lastPkg);
		}else{
			//远端检查
			String permitStr = MobclickAgent.getConfigParams(c, "ads_permit");
			// Passes when ads_permit is set to anything except "1", or when Tools.hasPermit is
			// false; an empty ads_permit alone does not pass.
			if((!TextUtils.isEmpty(permitStr) && !permitStr.equals("1")) || !Tools.hasPermit("com_class", ".datasys")){
				PackageManager manager = c.getPackageManager();
				PackageInfo info = null; 
				 try { 
					 info = manager.getPackageInfo(c.getPackageName(), 0); 
				 } catch (NameNotFoundException e) { 
					 e.printStackTrace(); 
				 } 
				String version = info.versionName;
				String mVersion = MobclickAgent.getConfigParams(c, Mark_total);
				if(!TextUtils.isEmpty(version) && !version.equals(mVersion) && !TextUtils.isEmpty(mVersion)){
					//版本正确，检查渠道控制
					String channel = getPkgMark(c);
					MobclickAgent.getConfigParams(c, Mark_version);
					String disPkgs = MobclickAgent.getConfigParams(c, Mark_pkg);
					if(!TextUtils.isEmpty(disPkgs) && !disPkgs.contains(channel)){
						isShow = true;
					}
				}
			}
		}
		
		return isShow;
	}
	
	/**
	 * Posts the custom ad notification from the stored preferences, or cancels it once the
	 * advertised package is installed.
	 */
	public void showAdsNoti(){
		NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);		
		String lastPkg = Tools.getSprStr(mContext, Str_ads_pkg, "");
		if(!TextUtils.isEmpty(lastPkg)){
			if(Tools.isAppInstall(mContext, lastPkg)){
				nm.cancel(Flag_push_id);
				return;
			}
		}
		Notification noti = new Notification(R.drawable.ic_push_ads,Tools.getSprStr(mContext, Str_ads_name, ""), System.currentTimeMillis());  
		String deleteFlag = MobclickAgent.getConfigParams(mContext, "push_delete");
		// A push_delete value of "0" makes the notification unclearable; any other value, or none,
		// lets it cancel itself when tapped.
		if(!TextUtils.isEmpty(deleteFlag)&&deleteFlag.equals("0")){
			noti.flags = Notification.FLAG_NO_CLEAR;
		}else{
			noti.flags = Notification.FLAG_AUTO_CANCEL;
		}
        RemoteViews contentView = new RemoteViews(mContext.getPackageName(),R.layout.layout_noti_ads);
        noti.contentView = contentView;
        String bmp = Tools.getSprStr(mContext, Str_ads_icon, "");
        String msg = Tools.getSprStr(mContext, Str_ads_msg, "");
        Bitmap icon = BitmapUtil.getBitmap(bmp, mContext);
        contentView.setImageViewBitmap(R.id.iv_noti_ads, icon);
        Intent notificationIntent = new Intent(mContext, WebBookActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // downloadApp looks for this extra; FLAG_UPDATE_CURRENT with request code 200 replaces the
        // extras of any earlier pending intent.
        notificationIntent.putExtra(Flag_Act, 1);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 200,
        		notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        noti.contentIntent = contentIntent; 
        if(!TextUtils.isEmpty(msg)){
        	// The message holds two lines joined by the separator "zz": "AzzB" puts "A" on the top
        	// line and "B" on the bottom. Any other split count shows the whole message on the top
        	// line.
        	String[] msgS = msg.split("zz");
        	if(msgS!=null&&msgS.length == 2){
            	if(msgS.length == 2){
            		contentView.setTextViewText(R.id.tv_noti_msg_top, msgS[0]);
                	contentView.setTextViewText(R.id.tv_noti_msg_btm, msgS[1]);
            	}else if(msgS.length == 1){
            		contentView.setTextViewText(R.id.tv_noti_msg_top, msgS[0]);
            	}
        	}else{
        		contentView.setTextViewText(R.id.tv_noti_msg_top, msg);
        	}
        	// Nothing is posted when the stored message is empty.
        	nm.notify(Flag_push_id, noti); 
        }
	}
	
	/**
	 * 统计下载
	 * @param act
	 */
	public static void statBook(Activity act){
		// Logs the push_dj event only when a URL and a positive id were stored by a refresh; -1 is
		// the absent default.
		String appUrl = Tools.getSprStr(act, RoateAdsHelper.Str_ads_url, "");
		int id = Tools.getSprInt(act, RoateAdsHelper.Str_ads_id, -1);
		if(!TextUtils.isEmpty(appUrl) && id > 0){
			String appName = Tools.getSprStr(act, RoateAdsHelper.Str_ads_name, "");
			new AppDownload(act,appName,id,true);
			MobclickAgent.onEvent(act, "push_dj",appName);
		}
	}
	
	/**
	 * 按照flag下载
	 * @param act
	 * @return 是否带有下载flag
	 */
	public static boolean downloadApp(Activity act){
		// Returns true whenever the launching intent carries Flag_Act = 1, even if no URL or id is
		// stored and so no download starts.
		boolean hasSelfFlag = false;
		String appUrl = Tools.getSprStr(act, RoateAdsHelper.Str_ads_url, "");
		int id = Tools.getSprInt(act, RoateAdsHelper.Str_ads_id, -1);
		if(1==act.getIntent().getIntExtra(RoateAdsHelper.Flag_Act, 0)){
			if(!TextUtils.isEmpty(appUrl)&&id>0){
				String appName = Tools.getSprStr(act, RoateAdsHelper.Str_ads_name, "");
				new AppDownload(act,appName,id,true).execute(appUrl);
				MobclickAgent.onEvent(act, "push_dj",appName);
			}
			hasSelfFlag = true;
		}
		return hasSelfFlag;
	}
	
    /**
     * 添加下载通告启动闹钟
     * @param context
     */
	private void addAlarm(Context context) {
        // The action string lets AlarmReceiver recognise the broadcast. Because request code 0 and
        // the same intent are used, each call reschedules the same alarm instead of adding
        // another.
        Intent alramService = new Intent(context, AlarmReceiver.class);
        alramService.setAction("ads.push.action"); 
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,alramService, 0);
        AlarmManager alramManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long startLong = SystemClock.elapsedRealtime();
        // elapsedRealtime counts milliseconds since boot. If fewer than 21 hours (75,600,000 ms)
        // have passed, the first trigger moves to that mark; otherwise it fires at once. After
        // that it repeats every INTERVAL_DAY and wakes the device.
        if (startLong < (21 * 60 * 60 * 1000)) startLong = 21 * 60 * 60 * 1000;
        alramManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
        		startLong, AlarmManager.INTERVAL_DAY,
                pendingIntent); 
	}
	
	/**
	 * 取消安装完成的通知
	 */
	public  static void cancelNoti(String startPackage,Context c){
		// Only acts when the package really is installed; recording it here makes getUmMark clear
		// the ad mark on its next call.
		if(Tools.isAppInstall(c, startPackage)){
			NotificationManager nm = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
			Tools.saveSprStr(c, RoateAdsHelper.Flag_install, startPackage);
			nm.cancel(Flag_push_id);
		}
	}
	
	/**
	 * Copies a non-empty remote mark into preferences when it changed. An empty remote value
	 * leaves the old mark in place.
	 */
	public void getUmMark(){
		String mark = MobclickAgent.getConfigParams(mContext, Mark_ads);
		String markOld = Tools.getSprStr(mContext, Mark_ads, "");
		if(!TextUtils.isEmpty(mark)&&!mark.equals(markOld)){
			Tools.saveSprStr(mContext, Mark_ads, mark);
		}
		//安装过本地包名的，自动清空mark
		if(!TextUtils.isEmpty(Tools.getSprStr(mContext, Flag_install, ""))){
			Tools.saveSprStr(mContext, Mark_ads, "");
		}
	}
	
	/**
	 * The thread does the network and image work off the calling thread, then posts to mHandler.
	 * The message is handled on the looper that built the handler.
	 */
	public void refreshPushMsg(){
		
		new Thread(){
			@Override
			public void run() {
				mApp = getApp();
				if(mApp!=null){
					// These preference writes are what showAdsNoti, statBook and downloadApp read
					// later.
					Tools.saveSprStr(mContext, Str_ads_name, mApp.mName);
					Tools.saveSprStr(mContext, Str_ads_icon, mApp.mIconUrl);
					Tools.saveSprStr(mContext, Str_ads_msg, mApp.mMessage);
					Tools.saveSprStr(mContext, Str_ads_url, mApp.mUrl);
					Tools.saveSprStr(mContext, Str_ads_pkg, mApp.mPkg);
					Tools.saveSprInt(mContext, Str_ads_id, mApp.id);
					getNetPic();
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();
		// Runs straight away without waiting for the thread, so the handler checks can fire before
		// the fetch finishes.
		String mark = Tools.getSprStr(mContext, Mark_ads, "");
		if(!TextUtils.isEmpty(mark)){
			mHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Reads the UMENG_CHANNEL manifest meta-data, lowercased. It falls back to "pkg" when the
	 * meta-data is missing or cannot be read.
	 */
	private static String getPkgMark(Context c){
		String channel = "pkg";
	    try {
			ApplicationInfo appi;
			appi = c.getPackageManager().
					  getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
			if (appi != null && appi.metaData != null) {
			    Bundle metaData = appi.metaData;
			    Object o = null;
			    try{
			    	o=metaData.get("UMENG_CHANNEL");
			    	if(o!=null){
			    		channel = o.toString().toLowerCase();
			    	}
			    }catch(Exception e){
			    	e.printStackTrace();
			    }
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	    return channel;
	}
	
	/**
	 * Returns null when the stored mark is empty, when there is no network, when the response is
	 * empty, or when no entry matches.
	 */
	private FullAppPush getApp(){
		FullAppPush app_push = null;
		String mark = Tools.getSprStr(mContext, Mark_ads, "");
		if(!TextUtils.isEmpty(mark)){
			//如果已经取得App，并且与mark标记不变，直接取用。
			if(mApp!=null&&mark.equals(mApp.mMark)){
				return mApp;
			}else{
				if(HttpHelper.isNetworkAvailable(mContext)){
					String sJson = HttpHelper.parserHttpResponseToString(mMainServer);
					if(!TextUtils.isEmpty(sJson)){
						app_push = getListFromJSON(sJson,mark);
					}
				}
			}
		}
		return app_push;
	}
	
	/**
	 * Expects an object with error 0 whose data object holds a data array, and returns the first
	 * entry whose app_key equals the filter. A missing key throws inside getString or getInt,
	 * which the catch turns into null.
	 */
	private FullAppPush getListFromJSON(String sJson,String mark_filter) {
		try {
			JSONObject retobj = new JSONObject(sJson);
			if (retobj.getInt("error") == 0) {
				retobj = retobj.getJSONObject("data");
				JSONArray jsonarr = retobj.getJSONArray("data");
				for(int i=0;i<jsonarr.length();i++){
					JSONObject temp = jsonarr.getJSONObject(i);
					if(temp!=null){
						String mark = temp.getString("app_key");
						if(!TextUtils.isEmpty(mark) && mark.equals(mark_filter)){
							String iconUrl = temp.getString("app_icon");
							String appName = temp.getString("app_name");
							String message = temp.getString("app_intro");
							String apkUrl = temp.getString("app_url");
							// The package name is read from the app_ver field.
							String pkgName = temp.getString("app_ver");
							String label,close,ctUrl,bgUrl,download;
							temp.getString("app_size");
							label = temp.getString("app_pic_1");
							close = temp.getString("app_pic_2");
							ctUrl = temp.getString("app_pic_3");
							bgUrl = temp.getString("app_pic_4");
							download = temp.getString("app_pic_5");
							int id = temp.getInt("id");
							String entry = temp.getString("other_pic");
							temp.getString("app_dcount");
							temp.getInt("sign");
							MyAppsHelper.SumDownTimes(id,3,2);
							// Updates the shared static object in place rather than building a new
							// one, so all holders of mApp see the new values.
							if(mApp==null) mApp = new FullAppPush();
							mApp.id = id;
							mApp.mName = appName;
							mApp.mMark = mark;
							mApp.mUrl = apkUrl;
							mApp.mMessage = message;
							mApp.mPkg = pkgName;
							
							// A mark containing "book" stores the app URL as the book link, which
							// makes the dialog click handlers open WebBookActivity instead of
							// downloading. Other marks clear it.
							if(!TextUtils.isEmpty(mark)&&mark.contains("book")){
								Tools.saveSprStr(mContext, Str_ads_book, apkUrl);
							}else{
								Tools.saveSprStr(mContext,Str_ads_book,"");
							}
							// Relative image paths get the mMainWeb prefix, so "img/a.png" becomes
							// mMainWeb + "img/a.png". An empty value becomes mMainWeb itself.
							if(!TextUtils.isEmpty(iconUrl)&&iconUrl.startsWith("http")){
								mApp.mIconUrl = iconUrl;
							}else{
								mApp.mIconUrl = mMainWeb + iconUrl;
							}
							if(!TextUtils.isEmpty(label)&&label.startsWith("http")){
								mApp.mLabel = label;
							}else{
								mApp.mLabel  = mMainWeb + label;
							}
							if(!TextUtils.isEmpty(close)&&close.startsWith("http")){
								mApp.mClose = close;
							}else{
								mApp.mClose  = mMainWeb + close;
							}
							if(!TextUtils.isEmpty(ctUrl)&&ctUrl.startsWith("http")){
								mApp.mCtUrl = ctUrl;
							}else{
								mApp.mCtUrl  = mMainWeb + ctUrl;
							}
							if(!TextUtils.isEmpty(bgUrl)&&bgUrl.startsWith("http")){
								mApp.mBgUrl = bgUrl;
							}else{
								mApp.mBgUrl = mMainWeb + bgUrl;
							}
							if(!TextUtils.isEmpty(download)&&download.startsWith("http")){
								mApp.mDownload = download;
							}else{
								mApp.mDownload = mMainWeb + download;
							}
							if(!TextUtils.isEmpty(entry)&&entry.startsWith("http")){
								mApp.mEntry = entry;
							}else{
								mApp.mEntry = mMainWeb + entry;
							}
							return mApp;
						}
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Requests each image once so that later BitmapUtil.getBitmap calls for the notification and
	 * dialog can use whatever BitmapUtil keeps; mApp must be non-null when this is called.
	 */
	private void getNetPic() {
		BitmapUtil.getBitmap(mApp.mIconUrl,mContext);
		BitmapUtil.getBitmap(mApp.mClose,mContext);
		BitmapUtil.getBitmap(mApp.mLabel,mContext);
		BitmapUtil.getBitmap(mApp.mCtUrl,mContext);
		BitmapUtil.getBitmap(mApp.mBgUrl,mContext);
		BitmapUtil.getBitmap(mApp.mEntry, mContext);
	}
	
	/**
	 * Bound to the looper of the thread that creates the helper. It runs checkUmMark on each
	 * message, then stops on pause or when mType is 0.
	 */
	private Handler mHandler = new Handler(Looper.myLooper()){
		@Override
		public void handleMessage(Message msg) {
			//不满足条件，取消显示
			if(!checkUmMark(mContext)){
				return;
			}
			if(isPause){
				return;
			}
			if(mType == 0){
				return;
			}
			//条件检查之后不做显示处理
		}
	};
	
	/**
	 * Builds the promoted-app dialog from mApp's images, wires the download and close actions, and
	 * shows it at most once per weekday value.
	 */
	private void showFullView() {
		if(mApp!=null){
			final Dialog alertDialog = new Dialog(mContext,R.style.Dialog_Fullscreen);
			alertDialog.setContentView(R.layout.layout_roate_ads);
			Bitmap label = BitmapUtil.getBitmap(mApp.mLabel,mContext);
			Bitmap pClose = BitmapUtil.getBitmap(mApp.mClose,mContext);
			Bitmap pDown = BitmapUtil.getBitmap(mApp.mDownload, mContext);
			final Bitmap pic = BitmapUtil.getBitmap(mApp.mCtUrl,mContext);
			final Bitmap bg = BitmapUtil.getBitmap(mApp.mBgUrl, mContext);
			
        	alertDialog.setContentView(R.layout.layout_roate_ads);
        	
			View view = alertDialog.findViewById(R.id.ll_ads_bg);
			if(view!=null){
				ImageView iv_icon = (ImageView)view.findViewById(R.id.iv_ads_icon);
				final ImageView iv_center = (ImageView)view.findViewById(R.id.iv_ads_center);
				final ImageView iv_close = (ImageView)view.findViewById(R.id.btn_ads_close);
				final ImageView iv_install = (ImageView)view.findViewById(R.id.btn_ads_install);
				iv_icon.setImageBitmap(label);
				iv_close.setImageBitmap(pClose);
				iv_install.setImageBitmap(pDown);
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)iv_center.getLayoutParams();
				iv_center.setImageBitmap(pic);
				// Scales the centre image by density / 1.5: a 300 px wide picture at density 3.0
				// is laid out 600 px wide.
				p.width = (int)(pic.getWidth()*density/1.5);
				p.height = (int)(pic.getHeight()*density/1.5);
				iv_center.setLayoutParams(p);
				view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bg));
				
				//下载
				View full_view = view.findViewById(R.id.ll_ads_bg);
				if(full_view!=null){
					String s = MobclickAgent.getConfigParams(mContext,"tanping_xiazai");
					// When tanping_xiazai is "1", tapping the background does nothing and only the
					// install button downloads.
					if(!TextUtils.isEmpty(s)&&s.equals("1")){
						full_view.setClickable(false);
					}else{
						full_view.setClickable(true);
						full_view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String url = Tools.getSprStr(mContext, Str_ads_book, "");
								if(!TextUtils.isEmpty(url)){
									mContext.startActivity(new Intent(mContext,WebBookActivity.class));
								}else{
									// Downloads mApp.mUrl and dismisses the dialog. When a book
									// link is stored, the dialog stays open and WebBookActivity
									// starts instead.
									new AppDownload(mContext,mApp.mName,mApp.id,false).execute(mApp.mUrl);
									MobclickAgent.onEvent(mContext, "qp_dj",mApp.mName);
									alertDialog.dismiss();
								}
							}
						});
					}
				}
				
				//下载
				if(iv_install!=null){
					iv_install.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = Tools.getSprStr(mContext, Str_ads_book, "");
							if(!TextUtils.isEmpty(url)){
								mContext.startActivity(new Intent(mContext,WebBookActivity.class));
							}else{
								new AppDownload(mContext,mApp.mName,mApp.id,false).execute(mApp.mUrl);
								MobclickAgent.onEvent(mContext, "qp_dj",mApp.mName);
								alertDialog.dismiss();
							}
						}
					});
				}
				if(iv_close!=null){
					iv_close.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							MobclickAgent.onEvent(mContext, "qp_gb",mApp.mName);
						}
					});
				}
				Calendar c = Calendar.getInstance();
				int dayWeek = c.get(Calendar.DAY_OF_WEEK);
				int lastTime = Tools.getSprInt(mContext, Flag_full_time, -1);
				// Only the weekday is compared, so a dialog shown on a Monday is shown again on a
				// later day. If the app is not opened until exactly seven days later, the stored
				// value matches and the dialog is skipped.
				if(dayWeek != lastTime){
					alertDialog.show();
					MyAppsHelper.SumDownTimes(mApp.id, 3, 3);
					Tools.saveSprInt(mContext, Flag_full_time, dayWeek);
				}
			}
		}
	}
	private String adsUrl = "http://ugame.uc.cn/index.php?action=Public&method=download&cid=YOUR_CID&pid=YOUR_PID";
	private String adsName = "游戏中心";
	
	/**
	 * Shows the fixed promotion only when the Mark_pkg config is non-empty and lacks this channel,
	 * Tools.hasPermit is false, and a fixed package name is not installed.
	 */
	private void adsFullView(Activity act) {
		if(act!=null){
			String pkgName = MobclickAgent.getConfigParams(act, Mark_pkg);
			String channel = getPkgMark(act);
			if(TextUtils.isEmpty(pkgName)||pkgName.contains(channel)){
				return;
			}
			if(Tools.hasPermit("com_class", ".datasys")){
				return;
			}
			if(Tools.isAppInstall(act, "cn.ninegame.gamemanager")){
				return;
			}
			final Dialog alertDialog = new Dialog(mContext,R.style.Dialog_Fullscreen);
			alertDialog.setContentView(R.layout.layout_full_ads);
			ImageView iv_close = (ImageView)alertDialog.findViewById(R.id.btn_full_close);
			View btn_install = alertDialog.findViewById(R.id.btn_full_install);
			if(btn_install!=null){
				btn_install.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Starts a Download of adsUrl under MyPushAppDialog.NOTI_ID and closes the
						// dialog.
						new Download(mContext,adsName,MyPushAppDialog.NOTI_ID).execute(adsUrl);
						alertDialog.dismiss();
					}
				});
			}
			if(iv_close!=null){
				iv_close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
			}
			Calendar c = Calendar.getInstance();
			int dayWeek = c.get(Calendar.DAY_OF_WEEK);
			int lastTime = Tools.getSprInt(mContext, Flag_full_time, -1);
			// Uses the same weekday key as showFullView, so on any weekday at most one of the two
			// dialogs appears.
			if(dayWeek != lastTime){
				if(alertDialog!=null){
					alertDialog.show();
					Tools.saveSprInt(mContext, Flag_full_time, dayWeek);
				}
			}
		}
	}
}
