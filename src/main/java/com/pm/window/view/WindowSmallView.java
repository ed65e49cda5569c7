/*
 * A floating icon that the user can drag and that snaps to the nearer side of the screen when
 * released. Touch handling moves the window by editing the shared static mParams and calling
 * updateViewLayout. A tap without a drag falls through to the click listener, which calls
 * onIconClicked to close the window and open the main activity. update_icon stores a memory
 * reading in the static memory_in and posts a task to the handler. The image depends on that
 * reading, red above 75, and on the window's side, or shows a middle image during a drag.
 */
package com.pm.window.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pm.window.main.SDKMainPmActivity;
import com.pm.window.tool.Diary;
import com.pm.window.tool.JuZiRes;
import com.pm.window.tool.ToolUtil;

import java.lang.reflect.Field;

public class WindowSmallView extends LinearLayout {
    
		//记录小悬浮窗的宽度
		public static int viewWidth;
		//记录小悬浮窗的高度
		public static int viewHeight;
		/**
		 * 0 means not yet found. getStatusBarHeight fills it once, and if the lookup fails it
		 * tries again on each call.
		 */
		private static int statusBarHeight;
		//更新UI的handler
		private Handler handler = new Handler();
		//内存占用值，超过75显示红色图标
		public static int memory_in=0;
		//上下文
		private Context context;
		JuZiRes juZiRes;
		ImageView iconView;
		//窗口管理类
		private WindowManager windowManager;
		int screenWidth;
		/**
		 * Static, and reset to false by each new instance. onIconClicked sets it so the activity
		 * starts at most once for that instance.
		 */
		public static boolean opone = false;
		//小窗口布参数属性
		public static WindowManager.LayoutParams mParams;
		//记录当前手指位置在屏幕上的横坐标值
		private float touchX;
		//记录当前手指位置在屏幕上的纵坐标值
		private float touchY;
		//记录手指按下时在小窗口的横坐标的值
		private float touchOffsetX;
		//记录手指按下时在小窗口的纵坐标的值
		private float touchOffsetY;
		private float startRawX;
		private float startRawY;
		/**
		 * A drag threshold of 20 dp: a move shorter than this on both axes still counts as a tap.
		 */
		private int touchSlop;
		/**
		 * Set once a drag passes touchSlop. It stops updateMemory from replacing the middle image
		 * during a drag, and makes ACTION_UP skip the click.
		 */
		boolean moved;
	public WindowSmallView(Context context) {
		super(context);
		this.context = context;
		juZiRes=new JuZiRes(context);
		this.opone = false;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(juZiRes.getLayoutId("juzipm_float_window_small"), this);
        View view = findViewById(juZiRes.getId("small_window_layout"));
        iconView = (ImageView)findViewById(juZiRes.getId("imageView1"));
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		touchSlop = ToolUtil.dip2px(context, 20);
		// clickListener is declared below, but as a field initializer it is already set before
		// this body runs.
		this.setOnClickListener(clickListener);
	}
	//点击监听事件
	private OnClickListener clickListener = new WindowSmallClickListener(this);
	private Runnable updateTask = new WindowMemoryTask(this);

	//关闭小窗口并打开主界面
	static void onIconClicked(WindowSmallView view) {
		// The window is removed first, so showing it again needs a new WindowSmallView.
		MyWindowManager.removeSmallWindow(view.getContext());
		if(!opone){
			opone = true;
			Intent intent = new Intent(view.getContext(), SDKMainPmActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			view.getContext().startActivity(intent);
		}
	}

	//根据所在屏幕一侧和内存值设置图标
	static void updateMemory(WindowSmallView view, int value) {
		// The colour comes from the static memory_in stored by update_icon, and the side comes
		// from the window's x compared with half the screen width.
		if(view.iconView != null && !view.moved){
			if(mParams.x > view.screenWidth/2){
				if(memory_in > 75){
					view.iconView.setImageResource(view.juZiRes.getDrawableId("juzipm_anzai_right_red"));
				}else{
					view.iconView.setImageResource(view.juZiRes.getDrawableId("juzipm_anzai_right_green"));
				}
			}else if(memory_in > 75){
				view.iconView.setImageResource(view.juZiRes.getDrawableId("juzipm_anzai_left_red"));
			}else{
				view.iconView.setImageResource(view.juZiRes.getDrawableId("juzipm_anzai_left_green"));
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//手指按下时记录必要数据,纵坐标的值都要减去状态栏高度
			touchOffsetX = event.getX();
			touchOffsetY = event.getY();
			startRawX = event.getRawX();
			startRawY = event.getRawY() - getStatusBarHeight();
			touchX = event.getRawX();
			touchY = event.getRawY() - getStatusBarHeight();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			touchX = event.getRawX();
			touchY = event.getRawY() - getStatusBarHeight();
			// Once set, moved stays true until the finger is lifted.
			if(Math.abs(startRawX - touchX) > touchSlop || 
					Math.abs(startRawY - touchY) > touchSlop){
				moved = true;
			}
			if(moved){
				if(memory_in > 75){
					iconView.setImageResource(juZiRes.getDrawableId("juzipm_anzai_middle_red"));
				}else{
					iconView.setImageResource(juZiRes.getDrawableId("juzipm_anzai_middle_green"));
				}
			}
			// The window follows the finger even below the threshold; only the image change waits
			// for it.
			updatePosition();
			break;
		case MotionEvent.ACTION_UP:
			//如果手指离开屏幕时超过屏幕一半，直接靠屏幕
			if(touchX > screenWidth/2){
				// Example: with screenWidth 1080, a release at 700 sets touchX to 1080, and
				// updatePosition places the window at 1080 minus the finger offset. A left release
				// gives a negative x, which is clamped to 0.
				touchX = (float)screenWidth;
				if(moved){
					if(memory_in > 75){
						iconView.setImageResource(juZiRes.getDrawableId("juzipm_anzai_right_red"));
					}else{
						iconView.setImageResource(juZiRes.getDrawableId("juzipm_anzai_right_green"));
					}
				}
			}else{
				touchX = 0f;
				if(moved){
					if(memory_in > 75){
						iconView.setImageResource(juZiRes.getDrawableId("juzipm_anzai_left_red"));
					}else{
						iconView.setImageResource(juZiRes.getDrawableId("juzipm_anzai_left_green"));
					}
				}
			}
			updatePosition();
			//手指离开屏幕时不处理点击事件
			if(moved){
				moved = false;
				// Returning without calling super keeps a finished drag from counting as a click.
				return false;
			}
			break;
		}
		return super.onTouchEvent(event);
	}	

	/**
	 * 将小窗口的参数传入，用于更新小窗口的位置。
	 * @param params小窗口的参数
	 */
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * 更新小窗口在屏幕中的位置
	 */
	private void updatePosition() {
		try{
			mParams.x = (int) (touchX - touchOffsetX);
			mParams.y = (int) (touchY - touchOffsetY);
			// Negative positions are clamped to 0 on both axes.
			if(mParams.x < 0){
				mParams.x = 0;
			}
			if(mParams.y < 0){
				mParams.y = 0;
			}
			windowManager.updateViewLayout(this, mParams);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * 获取状态栏高度
	 * @return statusBarHeight
	 */
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				// Reads the platform's internal status bar dimension by reflection; if any step
				// fails, the cached value stays 0.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	public static boolean rangeInDefined(Float current, Float min, Float max){
		// True when current lies between min and max inclusive. With min 0 and max 10, current 5
		// gives 5 on both sides, while current 12 compares 12 with 10 and gives false. A null
		// argument throws on unboxing.
		return Math.max(min,current) == Math.min(current,max);
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Diary.out("=====onConfigurationChanged======");
		try{
			// Reads the width again after a configuration change and moves the window to the right
			// edge, keeping the last touch offsets.
			screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			touchX = (float)screenWidth;
			if(mParams != null){
				updatePosition();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//悬浮窗更新图标
	public void update_icon(int memory){
		memory_in=memory;
		if(handler != null){
			// update_icon only stores the value; the post hands updateTask to this handler's
			// thread.
			handler.post(updateTask);
		}
	}
	
	
}
