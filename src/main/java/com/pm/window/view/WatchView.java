/*
 * Draws a half-dial gauge: a scaled background, a percent label and a hand rotated about the
 * bottom centre. move starts a worker thread that first sweeps the hand down to 0, then up to a
 * value read from the activity. Each 20 ms frame changes angle and percent and sends one message
 * to the handler. IsRunning is static, so every instance shares it, and a second move does nothing
 * until the sweep ends.
 */
package com.pm.window.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.pm.window.main.SDKMainPmActivity;
import com.pm.window.tool.JuZiRes;
import com.pm.window.tool.ToolUtil;

public class WatchView extends View implements Runnable{
	
	public static boolean IsRunning = false;
	private Bitmap watchBitmap;
	private Bitmap handBitmap;
	private int viewWidth;
	private int viewHeight;
	private int handWidth;
	private int handHeight;
	//偏移
	private int handOffset;
	//圆心
	private int handPivot;
	//运动状态：0 初始，1 指针回落到0，2 指针转到目标值
	private int state = 0;
	//角度
	private int angle = 120;
	//帧速
	private int frameDelay = 20;
	//百分比
	private int percent = 60;
	private Handler handler;
	private Paint paint;
	private int textY;
	private int targetMemory;
	
	private SDKMainPmActivity activity;
	
	
	
	private JuZiRes juZiRes;
	
	public WatchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public WatchView(Context context, AttributeSet attrs) {	
		super(context, attrs);
		init(context);
	}

	public WatchView(Context context) {
		super(context);
		init(context);
	}
	
	public void init(Context context){
		juZiRes = new JuZiRes(context);
		viewWidth = ToolUtil.dip2px( context, 220);
		viewHeight = ToolUtil.dip2px(context, 107);
		handWidth = ToolUtil.dip2px(context, 60);
		handHeight = ToolUtil.dip2px(context, 8);
		textY = ToolUtil.dip2px(context, 75);
		handOffset = ToolUtil.dip2px(context, 4);
		// The pivot sits half the hand's height above the bottom, which is the hand's vertical
		// centre when it is drawn at viewHeight - handHeight.
		handPivot = handHeight / 2;
		watchBitmap = tochange(BitmapFactory.decodeResource(context.getResources(), juZiRes.getDrawableId("juzipm_watch")),viewWidth,viewHeight);
		handBitmap = tochange(BitmapFactory.decodeResource(context.getResources(), juZiRes.getDrawableId("juzipm_zhen")),handWidth,handHeight);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(ToolUtil.dip2px(context, 14));
		handler = new WatchRedrawHandler(this);
	}
	
	public boolean isMove(){
		return IsRunning;
	}
	
	public void move(SDKMainPmActivity activity){
		if(!IsRunning){
			this.activity = activity;
			state = 1;
			IsRunning = true;
			// Repeat calls do nothing while the static flag is set, and run clears it at the end
			// of the sweep.
			new Thread(this).start();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//画背景
		canvas.drawBitmap(watchBitmap , 0, 0, null);
		//画文字
		canvas.drawText(percent+"%", viewWidth / 2, textY, paint);
		//画指针
		canvas.save();
		canvas.rotate(angle, viewWidth / 2, viewHeight - handPivot);
		// The hand's right end sits handOffset past the pivot, so it turns around its base.
		canvas.drawBitmap(handBitmap, viewWidth / 2 - handWidth + handOffset , viewHeight - handHeight, null);
		canvas.restore();
	}
	
	@Override
	public void run() {
		while (IsRunning) {
			try {
				if(state == 1){
					// Falls 2 degrees per frame. From 120 it reaches 2 after 59 frames, about 1.2
					// s, and is then set to 0.
					angle-=2;
					if(angle <= 2){
						angle = 0;
						state = 2;
						// This value is compared with the angle in degrees below.
						targetMemory = activity.getMemory();
					}
					percent = (int) ((angle/180f)*100);
				}else if(state == 2){
					angle++;
					// Rises 1 degree per frame, so a target of 90 takes 90 frames, about 1.8 s.
					// Reaching it clears IsRunning and ends the loop.
					if(angle >= targetMemory){
						state = targetMemory;
						IsRunning = false;
					}
					percent = (int) ((angle/180f)*100);
				}
				Thread.sleep(frameDelay);
				handler.sendMessage(handler.obtainMessage());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public void setTime(int time){
		// Converts a percent to degrees with integer division: 50 gives 90 and 33 gives 59.
		angle = time * 180 / 100;
		percent = time;
	}
	
	public Bitmap tochange(Bitmap bitmap,int newwidth,int newheight){
		 int width=bitmap.getWidth();
		 int height=bitmap.getHeight();
		 Matrix matrix=new Matrix();
		   // The x and y scales are set apart, so the aspect ratio is not kept. For example, a
		   // source 440 px wide scaled to 220 gets 0.5.
		   float scale=((float)newwidth)/width;
		   float scale2=((float)newheight)/height;
		  
		   matrix.postScale(scale, scale2);
		   
		 
		 bitmap=Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		 return bitmap;
	}
}
