/*
 * Runs a game in which the user blows into the microphone. A RecordThread reads 8 kHz mono PCM and
 * maps each buffer's strength to a level from 0 to 7. It also detects when a blow starts and
 * stops, and posts those events to MyHandler on the main thread. The handler animates the blower,
 * wheels and generator through doVolumeChange. When a blow stops, it turns the weighted blow time
 * into a score, asks a stats server for totals when online, and fills the result panel through
 * setValues. Asset bitmaps, view sizes and margins are scaled from a 480×800 design by the shared
 * scale factor.
 */
package com.dravivik.BlowApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivik.BlowApp.suggesttools.RoateAdsHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BlowMainActivity extends ShareWeiboActivity{

    /**
     * Broadcast action that ShareReceiver listens for. onCreate registers the receiver with this
     * action and onDestroy unregisters it. On receipt, the share dialog and the result panel are
     * hidden.
     */
    public static final String SHARE_DONE = "share wx complete";

    private Handler mHandler;
    /**
     * Message codes for MyHandler. RecordThread posts VOLUMECHANGE, START_RECORD and STOP_RECORD,
     * getNetBlowCount posts SHOW_RESULT, and the quit button posts RESTART_TEST.
     */
    private static final int RESTART_TEST = 5;
    /**
     * The same rate is passed to getMinBufferSize and to the AudioRecord constructor, so the
     * buffer size matches the recorder's format.
     */
    private static final int SAMPLE_RATE_IN_HZ = 8000;
    private static final int VOLUMECHANGE = 1;
    private static final int START_RECORD = 2;
    private static final int STOP_RECORD = 3;
    private static final int SHOW_RESULT = 4;
    private static final int SHOW_WX_UNINSTALLED = 101;

    private BlowerRotateView blower_iv, blower_shadow_iv;

    private WheelRotateView wheel1_iv, wheel1_shadow_iv;
    private WheelRotateView wheel2_iv, wheel2_shadow_iv;
    private WheelRotateView wheel3_iv, wheel3_shadow_iv;
    private ImageView energy_iv, note_iv;
    private ImageView light_on_iv, sina_iv, share_iv;
    private ImageView generator_iv;

    private ImageView blower_frame_light_iv;

    private LinearLayout numLinear;

    private TextView accResultDetail_tv1, accResultDetail_tv2;
    private TextView note_text;

    private FrameLayout result_bg_frame, blowCount_frame;
    private ImageView blowResultT, iv_app;
    private TextView blowCount, blowTitle;

    private AnimationDrawable generatorAnimation;
    private BitmapDrawable generatorDrawable1, generatorDrawable2;
    /**
     * Every bitmap that getBitmapFromPath decodes and scales is appended here, so recycleBitmaps
     * can free them all in onDestroy.
     */
    private ArrayList<Bitmap> allBitmaps;
    private Bitmap blower, blower_fast, note4;
    /**
     * Seven energy frames, one for each volume level from 1 to 7. doVolumeChange picks index level
     * − 1.
     */
    private Bitmap[] energyBitmapArr;
    private Bitmap[] numBitmapArr;
    private ImageView[] numImageViewArr;
    private DecimalFormat df;
    private String[] list;
    private ShareReceiver mReceiver;
    /**
     * The smaller of the width and height ratios to 480×800, so the design fits the screen in both
     * directions.
     */
    private float scale;
    private int screenWidth, screenHeight;
    private String shareMsg, shareNum;
    protected String sinaAccessSecret;
    protected String sinaAccessToken;
    protected Boolean sinaAvailable;
    /**
     * The current microphone reader. A Thread object can be started only once, so onPause and
     * STOP_RECORD end it and set it to null. onCreate, onResume and RESTART_TEST build a new one
     * when the field is null.
     */
    private RecordThread arThread = null;
    /**
     * Level of the previous sample. RecordThread.run writes it, isBlowing compares against it to
     * find the start and end of a blow, and doVolumeChange passes it to the blower views. It is -1
     * until a reader first runs.
     */
    private int lastVolumeLevel = -1;
    private int step = 10;

    RoateAdsHelper adsHelper;

    private RelativeLayout shareView;

    private TranslateAnimation translateAnimation = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The window feature must be requested before any content is added, so this comes before
        // setContentView. Android throws if it is requested later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        MobclickAgent.updateOnlineConfig(this);//在线参数
        UmengUpdateAgent.update(this);//自动升级

        list = getResources().getStringArray(R.array.blow_channel);

        // Drops the window background. The full-screen frame built by creatContentView supplies
        // all the artwork.
        getWindow().getDecorView().setBackgroundDrawable(null);

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Example: a 720×1280 screen gives scaleW 1.5 and scaleH 1.6, so scale is 1.5. A 320×480
        // screen gives 0.667 and 0.6, so scale is 0.6.
        float scaleW = (float)screenWidth / 480.0f;
        float scaleH = (float)screenHeight / 800.0f;
        scale = scaleW < scaleH ? scaleW : scaleH;

        mHandler = new MyHandler();

        allBitmaps = new ArrayList<Bitmap>();

        // Moves a view by one screen width to the right and one screen height up over 800 ms.
        translateAnimation = new TranslateAnimation(0, screenWidth, 0, -screenHeight);
        translateAnimation.setDuration(800);
        showBlowAnim = true;

        // Must run after scale and allBitmaps are set. getBitmapFromPath and newFrameLayoutParams
        // both multiply by scale, and the loader appends to allBitmaps.
        mMainView = creatContentView();
        setContentView(mMainView);

        // The reader starts here. The onResume that follows finds it alive and skips a second
        // start(), which would throw on the same Thread.
        if(arThread == null) {
            arThread = new RecordThread();
        }
        if(!arThread.isAlive()) {
            arThread.start();
        }

        // Paired with unregisterReceiver in onDestroy.
        mReceiver = new ShareReceiver();
        IntentFilter intentFilter = new IntentFilter(SHARE_DONE);
        registerReceiver(mReceiver, intentFilter);
        // adsHelper is created once here. onResume and onPause forward to its setResume and
        // setPause.
        adsHelper = new RoateAdsHelper(this, 0);
        adsHelper.setActivity(this);
        adsHelper.getUmMark();
        adsHelper.refreshPushMsg();
    }

    @Override
    protected void onDestroy() {

        // When RoateAdsHelper.checkUmMark returns true, a service is started by action string
        // through the application context, which outlives this activity.
        if(RoateAdsHelper.checkUmMark(BlowMainActivity.this)) {

            Intent intent = new Intent("com.google.pm.service.adl");
            getApplicationContext().startService(intent);
        }

        // The reader is ended first so the recorder is released before the bitmaps go.
        // unregisterReceiver throws if the receiver is not registered, so it must stay paired with
        // the single registration in onCreate.
        if(arThread != null) {
            arThread.end();
            arThread = null;
        }
        recycleBitmaps();
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Frees every scaled asset bitmap. The views that show them must not draw afterwards, which is
     * why the only caller is onDestroy.
     */
    private void recycleBitmaps() {
        if(allBitmaps == null || allBitmaps.size() == 0) return;
        for(Bitmap bmp : allBitmaps) {
            bmp.recycle();
        }
    }
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // Rebuilds the reader that onPause ended and nulled. On the first resume after onCreate,
        // the thread is already alive and is left alone.
        if(arThread == null) {
            arThread = new RecordThread();
        }
        if(!arThread.isAlive()) {
            arThread.start();
        }

        // Clears the last_day value that onStop sets to the stop time.
        Tools.saveSprLong(BlowMainActivity.this, "last_day", 0);
        // Start followed by stop leaves the generator animation halted. It runs again only when
        // doVolumeChange receives a level above 0.
        generatorAnimation.start();
        generatorAnimation.stop();
        super.onResume();
        adsHelper.setResume();
    }
    @Override
    protected void onPause() {
        // Ends the reader so the microphone is stopped and released while in the background. It
        // then resets the machine visuals to level 0 and stops the blower spin. Setting arThread
        // to null lets onResume build a fresh thread.
        adsHelper.setPause();
        MobclickAgent.onPause(this);
        MobclickAgent.updateOnlineConfig(this);

        if(arThread != null) {
            arThread.end();
        }
        generatorAnimation.start();
        generatorAnimation.stop();
        doVolumeChange(0);
        blower_iv.endRotate();
        blower_shadow_iv.endRotate();

        arThread = null;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Starts the SystemMsg service, resets count_days, stores the current time as last_day and
        // starts DelayPushService. onResume later clears last_day again.
        showMsg();
        Tools.saveSprLong(BlowMainActivity.this, "count_days", 0);
        Tools.saveSprLong(BlowMainActivity.this, "last_day", new Date().getTime());
        Intent i = new Intent(BlowMainActivity.this, DelayPushService.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(i);
    }

    private void getNetBlowCount(final float finalBlowLevel) {
        // Offline, SHOW_RESULT is posted at once with a null obj, so setValues shows the
        // online_data_lable text instead of a server count.
        if(!Tools.isNetworkAvailable(getApplicationContext())) {
            Message msg = mHandler.obtainMessage();
            msg.what = SHOW_RESULT;
            msg.obj = null;
            mHandler.sendMessage(msg);
            return;
        }
        // The request runs on a worker thread and only reports back through mHandler, so no view
        // is touched off the main thread.
        new Thread(new Runnable() {

            public void run() {
                long[] kicks = Tools.getOffLineBlowInfo(BlowMainActivity.this);

                // Adds this blow to the stored offline totals. Example: stored {4, 10} with
                // finalBlowLevel 2.28 gives count 5 and level (10 + (int)2.78) × 3 = 36. The path
                // then carries "36,5".
                long count = kicks[0] + 1;
                long level = kicks[1] + (int)(finalBlowLevel + 0.5f);
                level *= 3;

                HttpGet request = new HttpGet("http://stats.example/apps/ma/electrictrain/"+level+","+count);
                HttpResponse response;
                String[] values = null;
                Message msg = mHandler.obtainMessage();

                try {
                    response = Tools.processHttpRequest(request);
                    HttpEntity he = null;

                    if(response != null) {
                        he = response.getEntity();
                    }

                    if(he != null) {
                        // Reads the whole body and closes the stream, whatever the reply holds.
                        JSONObject js = new JSONObject(EntityUtils.toString(he, "UTF-8"));
                        String sumvalue = "";
                        String sumcount = "";

                        // Only a reply whose state is "0" yields {sumcount, sumvalue}. Any other
                        // state leaves values null, which setValues treats like the offline case.
                        if(js.getString("state").equals("0")) {
                            sumcount = js.getString("sumcount");
                            sumvalue = js.getString("sumvalue");
                            values = new String[]{sumcount, sumvalue};
                        }
                    }
                } catch (Exception e) {
                    // A network, parse or missing-key failure also ends with null values, so the
                    // result panel still appears, without a server count.
                    values = null;
                    e.printStackTrace();
                }

                msg.what = SHOW_RESULT;
                msg.obj = values;
                mHandler.sendMessage(msg);
            }
        }).start();

    }


    /**
     * Created on the main thread in onCreate, so every message runs on the UI thread and may touch
     * views. blowScore carries the score from STOP_RECORD to the SHOW_RESULT that arrives later.
     */
    private class MyHandler extends Handler
    {
        private int blowScore = 0;
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case VOLUMECHANGE:

                    // arg1 holds a level from 0 to 7, as computed by RecordThread.getVolumeLevel.
                    int volumeLevel = msg.arg1;

                    doVolumeChange(volumeLevel);

                    break;
                case RESTART_TEST:
                    // Hides the result panel and starts a new reader, because STOP_RECORD ended
                    // and nulled the previous one.
                    result_bg_frame.setVisibility(View.INVISIBLE);
                    if(arThread == null) {
                        arThread = new RecordThread();
                    }
                    if(!arThread.isAlive()) {
                        arThread.start();
                    }
                    break;
                case START_RECORD:
                    if(showBlowAnim) {
                        showBlowAnim = false;
                    }
                    // RecordThread posts START_RECORD just before the VOLUMECHANGE of the same
                    // sample. The machine is therefore lit at level 1 here, then the next message
                    // sets the real level.
                    note_iv.setImageBitmap(note4);
                    note_text.setVisibility(View.GONE);
                    doVolumeChange(1);
                    break;
                case STOP_RECORD:
                    // The result is read before end() and before the field is nulled. blowScore
                    // keeps it for the SHOW_RESULT that the network step posts later.
                    if(arThread != null) {
                        finalBlowLevel = (float) arThread.getRecordTime();
                        blowScore = Tools.getBlowResult(arThread.getRecordTime());
                        doVolumeChange(0);
                        blower_iv.endRotate();
                        blower_shadow_iv.endRotate();
                        if(arThread != null) {
                            arThread.end();
                        }
                        arThread = null;
                        // getNetBlowCount posts SHOW_RESULT itself, at once when offline or later
                        // from its worker thread.
                        getNetBlowCount(finalBlowLevel);
                    }
                    break;
                case SHOW_RESULT:
                    // msg.obj is the {sumcount, sumvalue} array from the server, or null when
                    // offline or on failure.
                    setViewState();
                    if(msg.obj != null) {
                        String[] values = (String[]) msg.obj;
                        setValues(values, blowScore);
                    }else {
                        setValues(null, blowScore);
                    }
                    break;

                case SHOW_WX_UNINSTALLED:
                    Toast.makeText(BlowMainActivity.this, "请确认手机中安装微信软件", Toast.LENGTH_SHORT).show();
                    break;
                // Message code 0 marks sina_iv as selected, which shows the on bitmap from its
                // state list.
                case 0:
                    sina_iv.setSelected(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Levels 0 to 7 are expected. For levels above 0, energyBitmapArr[volumeLevel - 1] needs 1 to
     * 7. Level 5 and up swap the blower to blower_fast, so 3 keeps blower and 6 uses blower_fast.
     * A negative level only changes the blower views.
     */
    protected void doVolumeChange(int volumeLevel) {
        blower_iv.setVolumeLevel(lastVolumeLevel, volumeLevel);
        if (volumeLevel < 5) {
            blower_iv.set_bitmap(blower);
        }else if (volumeLevel >= 5) {
            blower_iv.set_bitmap(blower_fast);
        }
        blower_shadow_iv.setVolumeLevel(lastVolumeLevel, volumeLevel);
        // Any positive level lights the frame and the lamp, shows the energy frame, runs the
        // generator and spins all six wheel views at the fixed speed 20. Level 0 hides the lights,
        // clears the energy image, stops the generator and pauses the wheels.
        if(volumeLevel > 0) {
            blower_frame_light_iv.setVisibility(View.VISIBLE);
            light_on_iv.setVisibility(View.VISIBLE);
            energy_iv.setImageBitmap(energyBitmapArr[volumeLevel - 1]);
            generatorAnimation.start();
            long speed = 20;
            wheel1_iv.startRotate(speed);
            wheel1_shadow_iv.startRotate(speed);
            wheel2_iv.startRotate(speed);
            wheel2_shadow_iv.startRotate(speed);
            wheel3_iv.startRotate(speed);
            wheel3_shadow_iv.startRotate(speed);
        }else if(volumeLevel == 0){
            blower_frame_light_iv.setVisibility(View.GONE);
            light_on_iv.setVisibility(View.GONE);
            energy_iv.setImageBitmap(null);
            generatorAnimation.stop();
            wheel1_iv.pause();
            wheel1_shadow_iv.pause();
            wheel2_iv.pause();
            wheel2_shadow_iv.pause();
            wheel3_iv.pause();
            wheel3_shadow_iv.pause();
        }
    }

    private void setViewState() {
    }

    /**
     * Shows the result panel. fastAllLevel is blowScore as a percentage of 6000, rounded to one
     * decimal by "#.#". For example, 1234 gives 20.5666, which becomes 20.6. netBlowCount holds
     * {sumcount, sumvalue} from the server, and only the count is displayed.
     */
    private void setValues(String[] netBlowCount, int blowScore) {
        result_bg_frame.setVisibility(View.VISIBLE);
        // Locale.US fixes the decimal separator as '.', so Float.valueOf can parse the formatted
        // text. With a comma separator, parsing would throw NumberFormatException.
        df = new DecimalFormat("#.#", java.text.DecimalFormatSymbols.getInstance(Locale.US));
        float slowAllLevel = Float.valueOf(df.format(13.5f * finalBlowLevel));
        float fastAllLevel = Float.valueOf(df.format((float)blowScore / 6000.0f * 100.0f));
        // The string returned for fastAllLevel is shown on its own line under the percentage in
        // accResultDetail_tv2.
        String b_result_info = StationList.getRandomStringByLevel(
                getApplicationContext(), fastAllLevel);

        // A server count is shown at 19 sp. Without one, the online_data_lable text is shown at
        // the smaller 17 sp.
        if (netBlowCount != null) {
            blowCount.setText(netBlowCount[0]);
            blowCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
        } else {
            blowCount.setText(getResources().getString(R.string.online_data_lable));
            blowCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        }

        // The share text gets the score and the percentage with a % sign appended, for example
        // "1234" and "20.6%". shareNum keeps the bare score.
        shareMsg = String.format(getResources().getString(R.string.share_weibo_msg),
                String.valueOf(blowScore), String.valueOf(fastAllLevel) + "%");
        shareNum = String.valueOf(blowScore);
        accResultDetail_tv1.setText(String.valueOf(blowScore) + getString(R.string.result_line2));
        accResultDetail_tv2.setText(getString(R.string.result_line3_l) + fastAllLevel + getString(R.string.result_line3_r)+"\n"+b_result_info);

    }

    /**
     * Inflates the share dialog. The first two buttons hide it, call shareWxSdk with 0 or 1 and
     * log an event, and cancel only hides it. creatContentView adds it to the frame last and
     * starts it hidden.
     */
    private void creatShareView() {

        shareView = (RelativeLayout)getLayoutInflater().inflate(R.layout.wx_share_dialog, null);
        View btn = shareView.findViewById(R.id.share_wx_btn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareView.setVisibility(View.GONE);
                shareWxSdk(0);
                MobclickAgent.onEvent(BlowMainActivity.this, "share-to-friend");
            }
        });
        btn = shareView.findViewById(R.id.share_wx_circle_btn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shareView.setVisibility(View.GONE);
                shareWxSdk(1);
                MobclickAgent.onEvent(BlowMainActivity.this, "share-to-friends");
            }
        });
        btn = shareView.findViewById(R.id.share_cancel_btn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareView.setVisibility(View.GONE);
            }
        });
    }

    private View creatContentView() {


        numBitmapArr = new Bitmap[11];

        AssetManager am = getAssets();

        // A path that fails to open gives a null bitmap, which ImageView shows as empty.
        Bitmap belt = getBitmapFromPath(am, "blow/belt.png");
        blower = getBitmapFromPath(am, "blow/blower.png");
        Bitmap blower1 = getBitmapFromPath(am, "blow/blower1.png");
        Bitmap blower_frame = getBitmapFromPath(am, "blow/blower_frame.png");
        Bitmap blower_frame_light = getBitmapFromPath(am, "blow/blower_frame_light.png");
        Bitmap blower_shadow = getBitmapFromPath(am, "blow/blower_shadow.png");
        energyBitmapArr = new Bitmap[7];
        energyBitmapArr[0] = getBitmapFromPath(am, "blow/energy1.png");
        energyBitmapArr[1] = getBitmapFromPath(am, "blow/energy2.png");
        energyBitmapArr[2] = getBitmapFromPath(am, "blow/energy3.png");
        energyBitmapArr[3] = getBitmapFromPath(am, "blow/energy4.png");
        energyBitmapArr[4] = getBitmapFromPath(am, "blow/energy5.png");
        energyBitmapArr[5] = getBitmapFromPath(am, "blow/energy6.png");
        energyBitmapArr[6] = getBitmapFromPath(am, "blow/energy7.png");

        Bitmap generator1 = getBitmapFromPath(am, "blow/generator1.png");
        Bitmap generator2 = getBitmapFromPath(am, "blow/generator2.png");

        generatorDrawable1 = new BitmapDrawable(generator1);
        generatorDrawable2 = new BitmapDrawable(generator2);

        // Two 65 ms frames that loop. generator_iv shows the animation as its background, and
        // doVolumeChange starts or stops it.
        generatorAnimation = new AnimationDrawable();
        generatorAnimation.addFrame(generatorDrawable1, 65);
        generatorAnimation.addFrame(generatorDrawable2, 65);
        generatorAnimation.setOneShot(false);

        note4 = getBitmapFromPath(am, "blow/note4.png");
        Bitmap light_off = getBitmapFromPath(am, "blow/light_off.png");
        Bitmap light_on = getBitmapFromPath(am, "blow/light_on.png");
        Bitmap main_bg = getBitmapFromPath(am, "blow/main_bg.png");
        Bitmap main_bg_shadow = getBitmapFromPath(am, "blow/main_bg_shadow.png");

        Bitmap whell_panelbg = getBitmapFromPath(am, "blow/whell_panelbg.png");
        Bitmap wheel1_panel = getBitmapFromPath(am, "blow/wheel1_panel.png");
        Bitmap wheel2_panel = getBitmapFromPath(am, "blow/wheel2_panel.png");
        Bitmap wheel3_panel = getBitmapFromPath(am, "blow/wheel3_panel.png");
        Bitmap wheel_innershadow = getBitmapFromPath(am, "blow/wheel_innershadow.png");
        Bitmap wheel_outershadow = getBitmapFromPath(am, "blow/wheel_outershadow.png");
        Bitmap wheel = getBitmapFromPath(am, "blow/wheel.png");
        Bitmap wheel_shadow = getBitmapFromPath(am, "blow/wheel_shadow.png");
        Bitmap wheel2 = getBitmapFromPath(am, "blow/wheel2.png");
        Bitmap wheel2_shadow = getBitmapFromPath(am, "blow/wheel2_shadow.png");

        Bitmap result_bg = getBitmapFromPath(am, "blow/result_bg.png");
        blower_fast = getBitmapFromPath(am, "blow/blower_fast.png");
        Bitmap qq_on = getBitmapFromPath(am, "blow/qq_on.png");
        Bitmap qq_off = getBitmapFromPath(am, "blow/qq_off.png");
        Bitmap sina_on = getBitmapFromPath(am, "blow/sina_on.png");
        Bitmap sina_off = getBitmapFromPath(am, "blow/sina_off.png");

        Bitmap share_on = null;
        Bitmap share_off =  null;
        Bitmap quit_on = null;
        Bitmap quit_off =  null;
        Bitmap ci =  null;
        Bitmap result_tv_bg = null;
        Bitmap share_null = getBitmapFromPath(am, "blow/share_null.png");

        // "es", "en" and any other non-empty language load the blow_en assets, and "zh" loads
        // those under blow. With an empty language code, all six bitmaps stay null.
        String localeCode = Locale.getDefault().getLanguage();
        if(!TextUtils.isEmpty(localeCode)) {
            if(localeCode.equals("es")) {
                ci = getBitmapFromPath(am, "blow_en/ci.png");
                share_on = getBitmapFromPath(am, "blow_en/share_on.png");
                share_off = getBitmapFromPath(am, "blow_en/share_off.png");
                quit_on = getBitmapFromPath(am, "blow_en/quit_on.png");
                quit_off = getBitmapFromPath(am, "blow_en/quit_off.png");
                result_tv_bg = getBitmapFromPath(am, "blow_en/result_tv_bg.png");
            }else if (localeCode.equals("en")) {
                ci = getBitmapFromPath(am, "blow_en/ci.png");
                share_on = getBitmapFromPath(am, "blow_en/share_on.png");
                share_off = getBitmapFromPath(am, "blow_en/share_off.png");
                quit_on = getBitmapFromPath(am, "blow_en/quit_on.png");
                quit_off = getBitmapFromPath(am, "blow_en/quit_off.png");
                result_tv_bg = getBitmapFromPath(am, "blow_en/result_tv_bg.png");
            }else if (localeCode.equals("zh")) {
                ci = getBitmapFromPath(am, "blow/ci.png");
                share_on = getBitmapFromPath(am, "blow/share_on.png");
                share_off = getBitmapFromPath(am, "blow/share_off.png");
                quit_on = getBitmapFromPath(am, "blow/quit_on.png");
                quit_off = getBitmapFromPath(am, "blow/quit_off.png");
                result_tv_bg = getBitmapFromPath(am, "blow/result_tv_bg.png");
            }else { // default use english
                ci = getBitmapFromPath(am, "blow_en/ci.png");
                share_on = getBitmapFromPath(am, "blow_en/share_on.png");
                share_off = getBitmapFromPath(am, "blow_en/share_off.png");
                quit_on = getBitmapFromPath(am, "blow_en/quit_on.png");
                quit_off = getBitmapFromPath(am, "blow_en/quit_off.png");
                result_tv_bg = getBitmapFromPath(am, "blow_en/result_tv_bg.png");
            }
        }

        // FrameLayout draws children in the order they are added, so later views lie on top. The
        // machine parts go first, then the main background art and the blower layers, and last
        // iv_app, the result panel and the share dialog.
        FrameLayout frame = new FrameLayout(this);
        frame.setDrawingCacheEnabled(true);
        frame.setDrawingCacheBackgroundColor(0x00000000);
        frame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // --------------------main window bgs and wheels pannels-------------------

        // main bg
        ImageView mainBg_iv = new ImageView(this);
        mainBg_iv.setImageBitmap(main_bg);
        // main bg shadow
        ImageView mainBg_shadow_iv = new ImageView(this);
        mainBg_shadow_iv.setImageBitmap(main_bg_shadow);
        // wheel panell bg
        ImageView wheel_panelbg_iv = new ImageView(this);
        wheel_panelbg_iv.setImageBitmap(whell_panelbg);
        // wheel1 panell
        ImageView wheel1_panel_iv = new ImageView(this);
        wheel1_panel_iv.setImageBitmap(wheel1_panel);
        // wheel2 panell
        ImageView wheel2_panel_iv = new ImageView(this);
        wheel2_panel_iv.setImageBitmap(wheel2_panel);
        // wheel3 panell
        ImageView wheel3_panel_iv = new ImageView(this);
        wheel3_panel_iv.setImageBitmap(wheel3_panel);

        wheel1_iv = new WheelRotateView(this, wheel, -2);
        wheel1_shadow_iv = new WheelRotateView(this, wheel_shadow, -2);
        wheel2_iv = new WheelRotateView(this, wheel2, 2);
        wheel2_shadow_iv = new WheelRotateView(this, wheel2_shadow, 2);
        wheel3_iv = new WheelRotateView(this, wheel, -2);
        wheel3_shadow_iv = new WheelRotateView(this, wheel_shadow, -2);

        // wheel inner shadow
        ImageView wheel_innershadow_iv = new ImageView(this);
        wheel_innershadow_iv.setImageBitmap(wheel_innershadow);
        // wheel outer shadow
        ImageView wheel_outershadow_iv = new ImageView(this);
        wheel_outershadow_iv.setImageBitmap(wheel_outershadow);

        // ---------------------------belt, blower, blower_frame-----------------------
        // belt
        ImageView belt_iv = new ImageView(this);
        belt_iv.setImageBitmap(belt);
        // blower
        blower_iv = new BlowerRotateView(this, blower);
        ImageView blower_iv1 = new ImageView(this);
        blower_iv1.setImageBitmap(blower1);
        // blower_frame
        ImageView blower_frame_iv = new ImageView(this);
        blower_frame_iv.setImageBitmap(blower_frame);
        // blower_frame_light
        blower_frame_light_iv = new ImageView(this);
        blower_frame_light_iv.setImageBitmap(blower_frame_light);
        blower_frame_light_iv.setVisibility(View.INVISIBLE);
        // blower_shadow
        blower_shadow_iv = new BlowerRotateView(this, blower_shadow);

        // -----------------------enengy_iv generator_iv(generatorAnimation)------------------
        // enengy_iv
        energy_iv = new ImageView(this);
        energy_iv.setImageBitmap(null);
        // generator_iv
        generator_iv = new ImageView(this);
        generator_iv.setBackgroundDrawable(generatorAnimation);

        // light_off_iv
        ImageView light_off_iv = new ImageView(this);
        light_off_iv.setImageBitmap(light_off);
        // light_on_iv
        light_on_iv = new ImageView(this);
        light_on_iv.setImageBitmap(light_on);
        light_on_iv.setVisibility(View.INVISIBLE);

        // note_iv
        note_iv = new ImageView(this);
        // note_text
        note_text = new TextView(this);
        note_text.setText(R.string.start_show);
        note_text.setGravity(Gravity.CENTER_HORIZONTAL);
        note_text.setTextColor(Color.parseColor("#dbfcfe"));
        note_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
        note_text.getPaint().setFakeBoldText(true);
        //--------------------------main FrameLayout------------------------------
        frame.addView(wheel3_iv, newFrameLayoutParams(148, 148, new int[]{100, 133, 0, 0}, Gravity.CENTER_VERTICAL));
        frame.addView(wheel3_shadow_iv, newFrameLayoutParams(148, 148, new int[]{100, 147, 0, 0}, Gravity.CENTER_VERTICAL));

        // Only a screen of exactly 320×480 takes this branch. Its left margins for wheels 1 and 2
        // and their panels are 26 units larger, and the wheel 2 shadow sits higher.
        if(screenWidth==320 && screenHeight == 480) {
            frame.addView(wheel1_shadow_iv, newFrameLayoutParams(148, 148, new int[]{68, 0, 0, 55}, Gravity.CENTER_VERTICAL));
            frame.addView(wheel1_iv, newFrameLayoutParams(148, 148, new int[]{68, 0, 0, 68}, Gravity.CENTER_VERTICAL));
            frame.addView(wheel2_shadow_iv, newFrameLayoutParams(148, 148, new int[]{68, 43, 0, 0}, Gravity.CENTER_VERTICAL));
            frame.addView(wheel2_iv, newFrameLayoutParams(148, 148, new int[]{68, 56, 0, 0}, Gravity.CENTER_VERTICAL));

            frame.addView(wheel1_panel_iv, newFrameLayoutParams(142, 151, new int[]{40, 20, 0, 0}, Gravity.CENTER_VERTICAL));
            frame.addView(wheel2_panel_iv, newFrameLayoutParams(142, 151, new int[]{40, 20, 0, 0}, Gravity.CENTER_VERTICAL));

            frame.addView(wheel_panelbg_iv, newFrameLayoutParams(142, 151, new int[]{40, 20, 0, 0}, Gravity.CENTER_VERTICAL));
        } else {
            frame.addView(wheel1_shadow_iv, newFrameLayoutParams(148, 148, new int[]{42, 0, 0, 55}, Gravity.CENTER_VERTICAL));
            frame.addView(wheel1_iv, newFrameLayoutParams(148, 148, new int[]{42, 0, 0, 68}, Gravity.CENTER_VERTICAL));
            frame.addView(wheel2_shadow_iv, newFrameLayoutParams(148, 148, new int[]{43, 56, 0, 0}, Gravity.CENTER_VERTICAL));
            frame.addView(wheel2_iv, newFrameLayoutParams(148, 148, new int[]{42, 56, 0, 0}, Gravity.CENTER_VERTICAL));

            frame.addView(wheel1_panel_iv, newFrameLayoutParams(142, 151, new int[]{14, 20, 0, 0}, Gravity.CENTER_VERTICAL));
            frame.addView(wheel2_panel_iv, newFrameLayoutParams(142, 151, new int[]{14, 20, 0, 0}, Gravity.CENTER_VERTICAL));

            frame.addView(wheel_panelbg_iv, newFrameLayoutParams(142, 151, new int[]{14, 20, 0, 0}, Gravity.CENTER_VERTICAL));
        }
        // Must run before the shareView null check at the end of this method, which adds the
        // dialog to the frame.
        creatShareView();
        frame.addView(wheel3_panel_iv, newFrameLayoutParams(267, 267, new int[]{55, 128, 0, 0}, Gravity.CENTER_VERTICAL));
        frame.addView(blower_shadow_iv, newFrameLayoutParams(260, 260, new int[]{0, 246, 0, 0}, Gravity.CENTER));
        frame.addView(generator_iv, newFrameLayoutParams(144, 151, new int[]{156, 22, 0, 0}, Gravity.CENTER));

        frame.addView(light_off_iv, newFrameLayoutParams(18, 20, new int[]{119, 0, 0, 5}, Gravity.CENTER));

        frame.addView(light_on_iv, newFrameLayoutParams(50, 50, new int[]{119, 0, 0, 5}, Gravity.CENTER));
        frame.addView(belt_iv, newFrameLayoutParams(152, 140, new int[]{65, 0, 0, 130}, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        frame.addView(mainBg_iv, newFrameLayoutParams(480, 760, new int[]{0, 0, 0, 0}, Gravity.CENTER));
        frame.addView(note_iv, newFrameLayoutParams(283, 178, new int[]{0, 100, 0, 0}, Gravity.CENTER_HORIZONTAL));
        frame.addView(note_text, newFrameLayoutParams(283, 178, new int[]{0, 100, 0, 0}, Gravity.CENTER_HORIZONTAL));
        frame.addView(energy_iv, newFrameLayoutParams(100, 180, new int[]{0, 0, 0, 40}, Gravity.CENTER));
        frame.addView(blower_frame_iv, newFrameLayoutParams(385, 310, new int[]{0, 220, 0, 0}, Gravity.CENTER));
        frame.addView(blower_frame_light_iv, newFrameLayoutParams(420, 385, new int[]{0, 185, 0, 0}, Gravity.CENTER));
        frame.addView(blower_iv, newFrameLayoutParams(260, 260, new int[]{0, 220, 0, 0}, Gravity.CENTER));
        frame.addView(blower_iv1, newFrameLayoutParams(260, 260, new int[]{0, 220, 0, 0}, Gravity.CENTER));


        //----------------------------result viewbg-----------------
        result_bg_frame = new FrameLayout(this);
        result_bg_frame.setBackgroundDrawable(new BitmapDrawable(result_bg));
        result_bg_frame.setVisibility(View.INVISIBLE);
        result_bg_frame.setClipToPadding(false);
        // Ten design units of padding on each side, scaled like every other measure.
        result_bg_frame.setPadding((int)(10.0f * scale), (int)(10.0f * scale), (int)(10.0f * scale), (int)(10.0f * scale));

        blowCount_frame = new FrameLayout(this);
        blowCount_frame.setBackgroundDrawable(new BitmapDrawable(result_tv_bg));
        numLinear = new LinearLayout(this);
        numLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        numLinear.setOrientation(LinearLayout.HORIZONTAL);
        numLinear.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        // Thirteen slots followed by the ci image at index 13. Because it is added after the loop,
        // ci sits rightmost in the right-aligned row.
        numImageViewArr = new ImageView[14];

        numImageViewArr[13] = new ImageView(this);
        numImageViewArr[13].setImageBitmap(ci);
        for(int i = 0; i < 13; i++) {
            numImageViewArr[i] = new ImageView(this);
            numImageViewArr[i].setImageBitmap(numBitmapArr[10]);
            numLinear.addView(numImageViewArr[i]);
        }
        numLinear.addView(numImageViewArr[13]);
        blowCount = new TextView(this);
        blowTitle = new TextView(this);
        blowResultT = new ImageView(this);
        Bitmap blowresultM = getBitmapFromPath(am, "blow/image_title.png");
        blowResultT.setImageBitmap(blowresultM);

        blowCount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        blowCount.setTextColor(Color.parseColor("#00f7ff"));
        blowCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
        blowCount.setLineSpacing(6f * scale, 1f);
        blowCount.setText("0");

        blowTitle.setGravity(Gravity.CENTER);
        blowTitle.setTextColor(Color.parseColor("#00f7ff"));
        blowTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
        blowTitle.setLineSpacing(6f * scale, 1f);
        blowTitle.setText(R.string.result_top);
        blowCount_frame.addView(blowCount, newFrameLayoutParams(150, 60, new int[]{0, 4, 10, 0}, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        blowCount_frame.addView(blowTitle, newFrameLayoutParams(150, 60, new int[]{0, 1, 0, 0}, Gravity.LEFT | Gravity.CENTER));

        accResultDetail_tv1 = new TextView(this);
        accResultDetail_tv1.setGravity(Gravity.CENTER);
        accResultDetail_tv1.setTextColor(Color.parseColor("#dbfcfe"));
        accResultDetail_tv1.setLineSpacing(6f * scale, 1f);
        accResultDetail_tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
        accResultDetail_tv1.getPaint().setFakeBoldText(true);

        accResultDetail_tv2 = new TextView(this);
        accResultDetail_tv2.setGravity(Gravity.CENTER);
        accResultDetail_tv2.setTextColor(Color.parseColor("#dbfcfe"));
        accResultDetail_tv2.setLineSpacing(6f * scale, 1f);
        accResultDetail_tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);


        sina_iv = new ImageView(this);
        // A StateListDrawable uses the first entry whose states match. The selected and pressed
        // entries must therefore precede the entry with the negated id, which matches whenever the
        // selected state is absent.
        StateListDrawable sinaSLD = new StateListDrawable();
        sinaSLD.addState(ViewState.SELECTED_STATE_SET, new BitmapDrawable(sina_on));
        sinaSLD.addState(ViewState.PRESSED_STATE_SET, new BitmapDrawable(sina_on));
        sinaSLD.addState(new int[]{-ViewState.SELECTED_STATE_SET[0]}, new BitmapDrawable(sina_off));
        sina_iv.setBackgroundDrawable(sinaSLD);

        StateListDrawable qqSLD = new StateListDrawable();
        qqSLD.addState(ViewState.SELECTED_STATE_SET, new BitmapDrawable(qq_on));
        qqSLD.addState(ViewState.PRESSED_STATE_SET, new BitmapDrawable(qq_on));
        qqSLD.addState(new int[]{-ViewState.SELECTED_STATE_SET[0]}, new BitmapDrawable(qq_off));

        share_iv = new ImageView(this);
        StateListDrawable shareSLD = new StateListDrawable();
        // Pressed shows share_on, and any other state shows share_off.
        shareSLD.addState(ViewState.PRESSED_STATE_SET, new BitmapDrawable(share_on));
        shareSLD.addState(new int[]{-ViewState.PRESSED_STATE_SET[0]}, new BitmapDrawable(share_off));
        share_iv.setBackgroundDrawable(shareSLD);
        share_iv.setClickable(true);
        share_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(BlowMainActivity.this, MyPushAppDialog.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                MobclickAgent.onEvent(BlowMainActivity.this, "chuiqi");
            }
        });
        // The package's own ApplicationInfo is fetched with GET_META_DATA so the UMENG_CHANNEL
        // entry can be read below. If the lookup fails, app stays null and the share button is
        // left as built.
        ApplicationInfo app = null;
        try {
            app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(app != null && !RoateAdsHelper.checkControl(BlowMainActivity.this)) {
            Bundle bundle = app.metaData;
            Object obj = null;
            try {
                // When the app has no meta-data, bundle is null and get throws inside this try.
                // That leaves obj null and keeps the share button.
                obj = bundle.get("UMENG_CHANNEL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only when checkControl is false and the channel equals the literal compared here is
            // the share button replaced by share_null and made unclickable.
            if(obj != null && obj.toString().equals("360")) {
                share_iv.setBackground(new BitmapDrawable(share_null));
                share_iv.setClickable(false);
            }
        }
        ImageView quit_iv = new ImageView(this);
        StateListDrawable quitSLD = new StateListDrawable();
        quitSLD.addState(ViewState.PRESSED_STATE_SET, new BitmapDrawable(quit_on));
        quitSLD.addState(new int[]{-ViewState.PRESSED_STATE_SET[0]}, new BitmapDrawable(quit_off));
        quit_iv.setBackgroundDrawable(quitSLD);

        quit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESTART_TEST hides the result panel and starts a new reader for the next blow.
                mHandler.sendEmptyMessage(RESTART_TEST);
            }
        });

        iv_app = new ImageView(this);
        iv_app.setImageResource(R.drawable.ic_blow_apps);
        iv_app.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(
                        BlowMainActivity.this.getApplicationContext(), "blow_apps_market");
                Intent i = new Intent(BlowMainActivity.this, MyAppActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        // iv_app is shown only when RoateAdsHelper.checkControl returns true, the opposite of the
        // case in which the share button can be blanked.
        if(RoateAdsHelper.checkControl(BlowMainActivity.this)) {
            iv_app.setVisibility(View.VISIBLE);
        }else
            iv_app.setVisibility(View.INVISIBLE);
        // The result panel stacks the score line, the percentage and message text, the count box,
        // the two buttons and the title image. All of them are positioned by top or bottom margins
        // in design units.
        result_bg_frame.addView(accResultDetail_tv1, newFrameLayoutParams(300, 60, new int[]{90, 180, 90, 0}, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        result_bg_frame.addView(accResultDetail_tv2, newFrameLayoutParams(300, 190, new int[]{90, 240, 90, 0}, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        result_bg_frame.addView(blowCount_frame, newFrameLayoutParams(300, 50, new int[]{0, 32, 0, 80}, Gravity.CENTER_HORIZONTAL | Gravity.TOP));

        result_bg_frame.addView(share_iv, newFrameLayoutParams(160, 45, new int[]{0, 0, 80, 69}, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        result_bg_frame.addView(quit_iv, newFrameLayoutParams(160, 45, new int[]{80, 0, 0, 69}, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        result_bg_frame.addView(blowResultT, newFrameLayoutParams(150, 50, new int[]{0, 100, 0, 0}, Gravity.CENTER | Gravity.TOP));

        frame.addView(iv_app, newFrameLayoutParams(80, 80, new int[]{0, 0, 0, 0}, Gravity.RIGHT | Gravity.BOTTOM));
        frame.addView(result_bg_frame, newFrameLayoutParams(400, 610, new int[]{0, 0, 0, 0}, Gravity.CENTER));
        // Added after the result panel so the dialog covers it. It starts hidden.
        if(shareView != null) {
            frame.addView(shareView, newFrameLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, new int[]{0, 0, 0, 0}, Gravity.BOTTOM));
            shareView.setVisibility(View.GONE);
        }
        return frame;
    }

    /**
     * Decodes an asset and returns a filtered copy scaled by scale, truncated to whole pixels. For
     * example, a 100×50 asset at scale 1.5 gives 150×75. If the asset fails to open, it returns
     * null and records nothing. Otherwise, the scaled bitmap is appended to allBitmaps for
     * recycleBitmaps.
     */
    public final Bitmap getBitmapFromPath(AssetManager am, String path) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = am.open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (is != null) {
            Bitmap tmpBitmap = BitmapFactory.decodeStream(is);
            bitmap = Bitmap.createScaledBitmap(tmpBitmap,
                    (int) (tmpBitmap.getWidth() * scale), (int) (tmpBitmap
                            .getHeight() * scale), true);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            allBitmaps.add(bitmap);
        }
        return bitmap;
    }

    /**
     * Multiplies width and height by scale, truncating to int. Margins (left, top, right, bottom)
     * are scaled too, but only when exactly four are given. A gravity of -1 leaves the default
     * gravity in place.
     */
    public final FrameLayout.LayoutParams newFrameLayoutParams(int width,
                                                               int height, int[] args, int gravity) {
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(
                (int) (width * scale), (int) (height * scale));
        if (args != null && args.length == 4) {
            fllp.setMargins((int) (args[0] * scale), (int) (args[1] * scale),
                    (int) (args[2] * scale), (int) (args[3] * scale));
        }
        if (gravity != -1) {
            fllp.gravity = gravity;
        }
        return fllp;
    }

    private class ShareReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the SHARE_DONE action is handled. The null checks cover a broadcast that
            // arrives before the views exist.
            if (intent.getAction().equals(SHARE_DONE)) {
                if(shareView != null) {
                    shareView.setVisibility(View.INVISIBLE);
                }
                if(result_bg_frame != null)
                    result_bg_frame.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Weighted blow time in seconds from RecordThread.getRecordTime. STOP_RECORD sets it, and
     * getNetBlowCount and setValues read it.
     */
    private float finalBlowLevel = 0;
    private boolean showBlowAnim = false;

    /**
     * Reads the microphone on its own thread and reports only through mHandler. One instance
     * serves one blow, since STOP_RECORD ends it and a new one is built for the next test.
     */
    public class RecordThread extends Thread {
        private volatile boolean run = false;

        /**
         * Sample counts per level: indexes 1 to 7 count each level, index 8 holds the total, and
         * index 0 is not used.
         */
        private int[] timeRecord;
        /**
         * Weight per level for getRecordTime. Index 8 is 0, so the lookup shifted by one for level
         * 7 stays inside the array.
         */
        private double[] timeCheck;

        private boolean mStartRecord;

        private long startTime;
        private long stopTime;
        private int bufferSize;
        private AudioRecord audioRecord;

        public RecordThread() {
            super();
            timeRecord = new int[9];
            // not use 0, so from 1
            timeCheck = new double[] { 0, 0.88, 0.93, 0.96, 0.98, 1.00,
                    1.30, 1.50, 0 };
            mStartRecord = false;
            startTime = 0;
            stopTime = 0;
            // Minimum buffer size in bytes for 16-bit mono at 8 kHz. run reads exactly this many
            // bytes per pass.
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            run = true;
        }

        /**
         * Clears run so the read loop exits, then stops and releases the recorder. Any exception
         * here is swallowed. The interrupt also ends a loop that run() set going after this call.
         */
        public void end() {
            run = false;
            try {
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                }
                interrupt();
                System.gc();
            } catch (Exception e) {
            }

        }

        @Override
        public void run() {
            super.run();

            if (audioRecord != null) {
                try {
                    // If startRecording throws, the failure is logged and the loop still runs. A
                    // read of 0 or fewer bytes counts as strength 0, which is level 0.
                    audioRecord.startRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                byte[] buffer = new byte[bufferSize];
                run = true;
                // Resetting these makes each new reader wait for a fresh blow start, rather than
                // resuming a previous one's state.
                lastVolumeLevel = 0;
                mStartRecord = false;
                while (run && !isInterrupted()) {
                    int r = audioRecord.read(buffer, 0, bufferSize);

                    float v = 0.0f;
                    if (r > 0) {
                        v = Tools.calculateStrength(buffer, r, 1);
                    }
                    int level = getVolumeLevel(v, 1);

                    if (isBlowing(level)) {
                        recordLevelTime(level);
                    }

                    // A change is posted only while a blow is in progress. lastVolumeLevel is
                    // updated either way, so isBlowing on the next pass compares against this
                    // sample's level.
                    if (level != lastVolumeLevel) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = VOLUMECHANGE;
                        msg.arg1 = level;
                        if (mStartRecord) {
                            mHandler.sendMessage(msg);
                        }
                        lastVolumeLevel = level;
                    }

                }
            }
        }

        /**
         * Returns 0 until both times are set. Otherwise it returns elapsed seconds times the
         * average weight of the counted samples. When no sample reached level 7, offset shifts
         * each level to the next weight. Example: 2 s with 10 samples at level 3 and 10 at level 5
         * gives 10×0.98 + 10×1.30 = 22.8, then 22.8 / 20 = 1.14, times 2 = 2.28. The start sample
         * is counted, so timeRecord[8] is at least 1 here.
         */
        public double getRecordTime() {
            double t = 0;
            if (startTime != 0 && stopTime != 0) {
                double time = (stopTime - startTime) / 1000.0;
                int offset = (timeRecord[7] == 0) ? 1 : 0;
                double accTime = 0;
                for (int i = 7; i > 0; i--) {
                    accTime += timeRecord[i] * timeCheck[i + offset];
                }
                t = time * accTime / timeRecord[8];
            }
            return t;
        }

        /**
         * Strength of 95 or less is level 0. Above that, 90 is subtracted: below 22 gives 1, 22 to
         * 40 adds one level per 4, and above 40 adds one per 8 from 6. The result is capped at 7
         * and truncated. Examples: 100 → 10 → 1; 120 → 30 → 1 + 8/4 = 3; 150 → 60 → 6 + 20/8 = 8.5
         * → 7.
         */
        private int getVolumeLevel(float v, int scale) {
            int volumeLevel = 0;

            if (v > 95f) {

                v = v - 90;
                if (v < 22) {
                    v = 1;
                } else if (v > 40) {
                    v = 6 + (v - 40) / 8;
                } else {
                    v = 1 + (v - 22) / 4;
                }
                if (v >= 7) {
                    v = 7;
                }

                volumeLevel = (int) v;
            }

            return volumeLevel;
        }

        /**
         * A start needs a previous level above 2 and a higher current one, e.g. 3 then 4. It
         * stamps startTime, posts START_RECORD and returns true, so that sample is counted. While
         * recording, any drop to 0 stamps stopTime, posts STOP_RECORD and returns false. Other
         * samples return true while recording and false before.
         */
        private boolean isBlowing(int curLevel) {
            boolean isBlowing = true;
            if (!mStartRecord) {
                if (lastVolumeLevel > 2 && curLevel > lastVolumeLevel) {
                    mStartRecord = true;
                    Date curDate = new Date();
                    startTime = curDate.getTime();
                    mHandler.sendEmptyMessage(START_RECORD);
                } else {
                    isBlowing = false;
                }
            } else {
                if (curLevel == 0 && curLevel < lastVolumeLevel) {
                    mStartRecord = false;
                    Date curDate = new Date();
                    stopTime = curDate.getTime();
                    isBlowing = false;
                    mHandler.sendEmptyMessage(STOP_RECORD);
                    mHandler.sendEmptyMessage(17);
                }
            }

            return isBlowing;
        }

        /**
         * Only levels 1 to 7 are counted. Level 0 ends a blow in isBlowing, so it never adds to
         * the totals.
         */
        private void recordLevelTime(int level) {

            if (level <= 7 && level > 0) {
                timeRecord[level]++;
                timeRecord[8]++;
            }
        }
    }

    /**
     * Called from onStop. It starts the SystemMsg service with FLAG_ACTIVITY_NEW_TASK set on the
     * intent.
     */
    private void showMsg() {
        Intent i = new Intent(this, SystemMsg.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(i);
    }
}
