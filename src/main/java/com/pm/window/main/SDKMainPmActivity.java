/*
 * Runs the main panel: it grows out from the small floating window's position, shows memory use on
 * a WatchView, loads stored weather and PM2.5 JSON, and offers toggles for Wi-Fi, mobile data,
 * ringer, airplane mode and Bluetooth. onCreate binds views through JuZiRes lookups by name and
 * registers five broadcast receivers for the toggles' state changes. It then starts a
 * StartupRunnable thread and a RefreshTimerTask that first runs after 1 s and then every 5 s.
 * onDestroy unregisters the receivers, cancels the timer and calls CountOut.startBackgroundUpdate.
 * The many package-visible fields are open to the listener and runnable classes created here, each
 * of which receives this activity.
 */
package com.pm.window.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pm.window.listener.AirplaneListener;
import com.pm.window.listener.GprsiListener;
import com.pm.window.listener.LanyaListener;
import com.pm.window.listener.MediaListener;
import com.pm.window.listener.WifiListener;
import com.pm.window.tool.Diary;
import com.pm.window.tool.JuZiRes;
import com.pm.window.tool.PmConfig;
import com.pm.window.tool.Rms;
import com.pm.window.tool.ToolUtil;
import com.pm.window.view.WatchView;
import com.pm.window.view.WindowSmallView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKMainPmActivity extends Activity {
    /**
     * Read in onResume: when false, the stored city is shown and a WeatherUpdateRunnable thread
     * starts. It is static, so its value outlives this activity instance.
     */
    public static boolean weather_up = true;
    ImageView weatherIcon;
    JSONObject weatherJson;
    JSONObject pm25Json;
    TextView cityText;
    TextView gameCountText;
    TextView temperatureText;
    TextView pm25Text;
    TextView gradeText;
    TextView appCountText;
    ImageView redPoint;
    Animation slideInAnim;
    Animation slideOutAnim;
    View todayView;
    TextView todayText;
    int pageIndex;
    JSONArray headlineList;
    WatchView watchView;
    JuZiRes juziRes;
    View rootView;
    private ScaleAnimation enterAnim;
    ScaleAnimation exitAnim;
    CountOut countOut;
    Handler handler;
    Rms rms;
    private WifiListener wifiListener;
    private MediaListener mediaListener;
    private AirplaneListener airplaneListener;
    private GprsiListener gprsListener;
    private LanyaListener bluetoothListener;
    ImageView wifiIcon;
    ImageView dataIcon;
    ImageView soundIcon;
    ImageView flyIcon;
    ImageView bluetoothIcon;
    WifiManager wifiManager;
    ConnectivityManager connectivityManager;
    AudioManager audioManager;
    BluetoothAdapter bluetoothAdapter;
    JSONObject extraJson;
    /**
     * Indexed in parallel with linkIcons, one slot per toggle, as the update_ methods use them: 0
     * Wi-Fi, 1 mobile data, 3 sound, 4 airplane, 5 Bluetooth. Hover drawables show the on state
     * and link drawables the off state.
     */
    String[] hoverIcons = {"juzipm_icon_hover_wifi", "juzipm_con_hover_data", "juzipm_icon_hover_turn", "juzipm_icon_hover_sound", "juzipm_icon_hover_fly", "juzipm_icon_hover_lanya"};
    String[] linkIcons = {"juzipm_icon_link_wifi", "juzipm_icon_link_data", "juzipm_icon_link_turn", "juzipm_icon_link_sound", "juzipm_icon_link_fly", "juzipm_icon_link_lanya"};
    /**
     * Checked by onKeyDown so that Back or Home starts no exit animation while one is running;
     * this class never sets it.
     */
    boolean animating = false;
    private View.OnClickListener clickListener = new SettingsClickListener(this);
    /**
     * A daemon timer, so its thread does not keep the process alive. Once onDestroy cancels it, it
     * cannot schedule tasks again.
     */
    private Timer timer = new Timer(true);
    /**
     * True from onResume until onPause or onDestroy clears it.
     */
    boolean resumed = false;
    private TimerTask timerTask = new RefreshTimerTask(this);
    /**
     * Built during field initialisation on the thread that creates the activity, which ties it to
     * that thread's Looper.
     */
    Handler uiHandler = new MainUiHandler(this);
    private Animation.AnimationListener enterListener = new EnterAnimationListener(this);
    private Animation.AnimationListener exitListener = new ExitAnimationListener(this);
    Runnable runnable = new RefreshRunnable(this);
    Runnable weatherRunnable = new WeatherShowRunnable(this);
    private Animation.AnimationListener slideListener = new SlideAnimationListener(this);

    /**
     * Returns the size as formatted text with a unit suffix and a point as the decimal mark;
     * getMemory and onCreate parse the number and unit back out of it.
     */
    private String getAvailMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // formatFileSize follows the locale, so replacing the comma lets Float.parseFloat read a
        // value such as "1,5 GB" as 1.5.
        return Formatter.formatFileSize(getBaseContext(), mi.availMem).replace(',', '.');
    }

    // Calls a ConnectivityManager method taking one boolean by reflection
    static void invokeConnectivityMethod(SDKMainPmActivity activity, String methodName, boolean value) {
        // The method is looked up by name with exactly one boolean parameter. A missing method or
        // a failing invoke is printed and ignored, so the caller cannot tell whether the change
        // happened.
        Class<?> managerClass = activity.connectivityManager.getClass();
        Class<?>[] parameterTypes = {boolean.class};
        try {
            managerClass.getMethod(methodName, parameterTypes).invoke(activity.connectivityManager, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invokes a no-argument ConnectivityManager method by reflection and returns its Boolean
     * result. Any exception while finding or invoking the method yields false.
     */
    final boolean callBooleanMethod(String methodName) {
        Boolean rs = false;
        try {
            rs = (Boolean) this.connectivityManager.getClass().getMethod(methodName).invoke(this.connectivityManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    // The first line of /proc/meminfo holds the total memory in kB
    private String getTotalMemory() {
        long total = 0L;
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            // Splitting a line such as "MemTotal: 3900000 kB" on whitespace puts the number at
            // index 1. Shifting left by 10 multiplies kB by 1024 to get bytes, so 3900000 kB
            // becomes 3993600000 bytes.
            total = Long.parseLong(br.readLine().split("\\s+")[1]) << 10;
            br.close();
        } catch (IOException e) {
        }
        // If reading the file failed with an IOException, total is still 0 and the result is a
        // formatted zero size.
        return Formatter.formatFileSize(getBaseContext(), Math.abs(total)).replace(',', '.');
    }

    /**
     * Returns used memory as a share of 180, with both sizes converted to MB first. For example,
     * 1.5 GB free of 4.0 GB gives 1536 / 4096 = 0.375 free, and (int)(180 × 0.625) = 112.
     */
    public int getMemory() {
        float total;
        float avil;
        String avail_size = getAvailMemory();
        String total_size = getTotalMemory();
        // Once the unit suffix is stripped, Float.parseFloat must parse what is left; any other unit or
        // text makes it throw NumberFormatException.
        float avail = Float.parseFloat(avail_size.replace("MB", "").replace("GB", "").replace("KB", ""));
        float total2 = Float.parseFloat(total_size.replace("MB", "").replace("GB", "").replace("KB", ""));
        // GB values are multiplied and KB values divided by 1024, so both figures end in MB; a
        // value already in MB passes through unchanged.
        if (total_size.contains("GB")) {
            total = total2 * 1024.0f;
        } else {
            total = total2;
        }
        if (avail_size.contains("GB")) {
            avil = avail * 1024.0f;
        } else {
            avil = avail;
        }
        if (total_size.contains("KB")) {
            total = total / 1024.0f;
        }
        if (avail_size.contains("KB")) {
            avil /= 1024.0f;
        }
        return (int) (180.0f * (1.0f - (avil / total)));
    }

    /**
     * Returns true if any installed package has this name, ignoring case. Any exception from the
     * package manager counts as not installed.
     */
    public boolean getPackagename(String packageName) {
        try {
            List<PackageInfo> pakageinfos = getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < pakageinfos.size(); i++) {
                if (pakageinfos.get(i).packageName.equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks the system to kill background processes of every running app with importance above
     * IMPORTANCE_FOREGROUND. This needs the KILL_BACKGROUND_PROCESSES permission. A failure
     * skips only the remaining packages of that one process.
     */
    public void killProcess() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
        if (appProcessList != null) {
            for (int i = 0; i < appProcessList.size(); i++) {
                ActivityManager.RunningAppProcessInfo appProcess = appProcessList.get(i);
                String[] pkgNameList = appProcess.pkgList;
                // A larger importance number means a less important process, so only processes
                // ranked below foreground have their packages killed.
                if (appProcess.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    try {
                        for (int index = 0; index < pkgNameList.length; index++) {
                            mActivityManager.killBackgroundProcesses(pkgNameList[index]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // juziRes and rms are created first because every view lookup, update() and the stored
        // JSON loads below rely on them, and the system managers must exist before update() reads
        // them.
        this.countOut = new CountOut(this);
        this.juziRes = new JuZiRes(this);
        this.rms = new Rms(this);
        this.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Layout and view ids are resolved from string names, so the compiler does not catch a
        // renamed resource. setContentView must come before every findViewById below.
        this.rootView = LayoutInflater.from(this).inflate(this.juziRes.getLayoutId("juzipm_sdkmain"), null);
        setContentView(this.rootView);
        // All five toggle icons share the one clickListener.
        this.wifiIcon = (ImageView) findViewById(this.juziRes.getId("imageView2"));
        this.wifiIcon.setOnClickListener(this.clickListener);
        this.soundIcon = (ImageView) findViewById(this.juziRes.getId("imageView3"));
        this.soundIcon.setOnClickListener(this.clickListener);
        this.flyIcon = (ImageView) findViewById(this.juziRes.getId("imageView4"));
        this.flyIcon.setOnClickListener(this.clickListener);
        this.dataIcon = (ImageView) findViewById(this.juziRes.getId("imageView6"));
        this.dataIcon.setOnClickListener(this.clickListener);
        this.bluetoothIcon = (ImageView) findViewById(this.juziRes.getId("imageView5"));
        this.bluetoothIcon.setOnClickListener(this.clickListener);
        this.gradeText = (TextView) findViewById(this.juziRes.getId("textView9"));
        this.appCountText = (TextView) findViewById(this.juziRes.getId("textView8"));
        this.redPoint = (ImageView) findViewById(this.juziRes.getId("imageView8"));
        this.cityText = (TextView) findViewById(this.juziRes.getId("textView1"));
        this.gameCountText = (TextView) findViewById(this.juziRes.getId("textView3"));
        this.weatherIcon = (ImageView) findViewById(this.juziRes.getId("imageView1"));
        this.temperatureText = (TextView) findViewById(this.juziRes.getId("textView2"));
        this.pm25Text = (TextView) findViewById(this.juziRes.getId("textView10"));
        this.todayView = findViewById(this.juziRes.getId("today_an"));
        this.todayText = (TextView) findViewById(this.juziRes.getId("textView4"));
        // slideOut moves a view up by 40 dp and slideIn brings one from 40 dp below into place,
        // each over 600 ms. Only slideOut gets an animation listener.
        this.slideOutAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -ToolUtil.dip2px(this, 40.0f));
        this.slideInAnim = new TranslateAnimation(0.0f, 0.0f, ToolUtil.dip2px(this, 40.0f), 0.0f);
        this.slideOutAnim.setDuration(600);
        this.slideInAnim.setDuration(600);
        this.slideOutAnim.setAnimationListener(this.slideListener);
        // This handler belongs to the main thread; the weather runnable is posted to it below.
        this.handler = new Handler();
        // With the small window's params known, the panel grows from its x,y in absolute pixels;
        // otherwise it grows from the top-left corner.
        // setFillBefore applies scale 0 before the first frame.
        if (WindowSmallView.mParams != null) {
            this.enterAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.ABSOLUTE, WindowSmallView.mParams.x, Animation.ABSOLUTE, WindowSmallView.mParams.y);
            this.enterAnim.setDuration(500);
            this.enterAnim.setAnimationListener(this.enterListener);
            this.enterAnim.setFillBefore(true);
            this.rootView.startAnimation(this.enterAnim);
        } else {
            this.enterAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            this.enterAnim.setDuration(500);
            this.enterAnim.setAnimationListener(this.enterListener);
            this.enterAnim.setFillBefore(true);
            this.rootView.startAnimation(this.enterAnim);
        }
        // The exit animation shrinks toward the same pivot the enter animation grew from.
        // onKeyDown starts it on Back or Home.
        if (WindowSmallView.mParams != null) {
            this.exitAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.ABSOLUTE, WindowSmallView.mParams.x, Animation.ABSOLUTE, WindowSmallView.mParams.y);
            this.exitAnim.setAnimationListener(this.exitListener);
            this.exitAnim.setDuration(500);
        } else {
            this.exitAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            this.exitAnim.setAnimationListener(this.exitListener);
            this.exitAnim.setDuration(500);
        }
        this.watchView = (WatchView) findViewById(this.juziRes.getId("View1"));
        findViewById(this.juziRes.getId("button1")).setOnClickListener(new MemoryCleanClickListener(this));
        findViewById(this.juziRes.getId("button2")).setOnClickListener(new MoreGameClickListener(this));
        // Setting even a null listener makes the layout clickable, so taps on it are consumed here
        // and do not reach rootView's RootClickListener.
        findViewById(this.juziRes.getId("linearLayout1")).setOnClickListener(null);
        findViewById(this.juziRes.getId("button3")).setOnClickListener(new PopClickListener(this));
        findViewById(this.juziRes.getId("today_an")).setOnClickListener(new AdClickListener(this));
        findViewById(this.juziRes.getId("city")).setOnClickListener(new CityClickListener(this));
        this.rootView.setOnClickListener(new RootClickListener(this));
        // Each receiver registered here is unregistered in onDestroy, which nulls each field after
        // unregistering it.
        IntentFilter if1 = new IntentFilter();
        if1.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        this.wifiListener = new WifiListener(this);
        registerReceiver(this.wifiListener, if1);
        this.mediaListener = new MediaListener(this);
        IntentFilter ifSound = new IntentFilter();
        ifSound.addAction("android.media.RINGER_MODE_CHANGED");
        registerReceiver(this.mediaListener, ifSound);
        IntentFilter ifp = new IntentFilter("android.intent.action.AIRPLANE_MODE");
        this.airplaneListener = new AirplaneListener(this);
        registerReceiver(this.airplaneListener, ifp);
        IntentFilter ifmobile = new IntentFilter("android.intent.action.ANY_DATA_STATE");
        this.gprsListener = new GprsiListener(this);
        registerReceiver(this.gprsListener, ifmobile);
        IntentFilter ifsuper = new IntentFilter();
        ifsuper.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        ifsuper.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        this.bluetoothListener = new LanyaListener(this);
        registerReceiver(this.bluetoothListener, ifsuper);
        // Sets every toggle icon once from the current system state, before any broadcast arrives.
        update();
        String avail_size = getAvailMemory();
        String total_size = getTotalMemory();
        // Uses the same MB conversion as getMemory, but shows the used share as a percentage: 1536
        // MB free of 4096 MB gives (int) 37.5 = 37 free, so the watch is set to 63.
        float avail = Float.parseFloat(avail_size.replace("MB", "").replace("GB", "").replace("KB", ""));
        float total = Float.parseFloat(total_size.replace("MB", "").replace("GB", "").replace("KB", ""));
        if (total_size.contains("GB")) {
            total *= 1024.0f;
        }
        if (avail_size.contains("GB")) {
            avail *= 1024.0f;
        }
        if (total_size.contains("KB")) {
            total /= 1024.0f;
        }
        if (avail_size.contains("KB")) {
            avail /= 1024.0f;
        }
        this.watchView.setTime(100 - ((int) ((avail * 100.0f) / total)));
        // Cached JSON from storage fills pm25Json and weatherJson right away. A string that fails
        // to parse is printed and leaves the field unset.
        if (this.rms.loadUser("pm25") != null) {
            try {
                this.pm25Json = new JSONObject(this.rms.loadUser("pm25"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (this.rms.loadUser("weather") != null) {
            try {
                this.weatherJson = new JSONObject(this.rms.loadUser("weather"));
                // The weather display is posted 150 ms later, and only when the stored weather
                // JSON parsed.
                this.handler.postDelayed(this.weatherRunnable, 150);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        // StartupRunnable runs on its own thread. The timer task first runs after 1 s and then
        // every 5 s, on the timer's thread rather than the UI thread.
        new Thread(new StartupRunnable(this)).start();
        this.timer.schedule(this.timerTask, 1000, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static opone flag on WindowSmallView, which outlives this activity.
        WindowSmallView.opone = false;
        if (this.wifiListener != null) {
            unregisterReceiver(this.wifiListener);
            this.wifiListener = null;
        }
        if (this.mediaListener != null) {
            unregisterReceiver(this.mediaListener);
            this.mediaListener = null;
        }
        if (this.airplaneListener != null) {
            unregisterReceiver(this.airplaneListener);
            this.airplaneListener = null;
        }
        if (this.gprsListener != null) {
            unregisterReceiver(this.gprsListener);
            this.gprsListener = null;
        }
        if (this.bluetoothListener != null) {
            unregisterReceiver(this.bluetoothListener);
            this.bluetoothListener = null;
        }
        if (this.timer != null) {
            this.resumed = false;
            // timer is set at field initialisation, so this branch always runs. cancel stops
            // future runs but lets a task that is already running finish.
            this.timer.cancel();
        }
        if (this.countOut != null) {
            // Called after the receivers and timer have been released.
            this.countOut.startBackgroundUpdate();
        }
    }

    /**
     * Back and Home start the exit animation instead of the default handling, since super is not
     * called; a press during an animation is ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For Back and Home, ret stays false, so the event is reported as not handled even though
        // the exit animation starts.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (!this.animating) {
                this.rootView.startAnimation(this.exitAnim);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Diary.out("===onPause===");
        this.resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Diary.out("===onResume===");
        if (!weather_up) {
            if (this.cityText != null) {
                // The city name comes from storage because the weather fetch below runs on its own
                // thread and finishes later.
                this.cityText.setText(this.rms.loadUser("city"));
            }
            new Thread(new WeatherUpdateRunnable(this)).start();
        }
        this.resumed = true;
    }

    /**
     * Refreshes the five toggle icons from system state. Each update_ method catches its own
     * exceptions, so one failure does not stop the others.
     */
    public void update() {
        update_wifi();
        update_gprs();
        update_bluetooth();
        update_fly();
        update_sound();
    }

    public void update_gprs() {
        try {
            // Mobile data state is read by reflection through getMobileDataEnabled. A false
            // result, including any reflection failure, shows the off icon.
            if (callBooleanMethod("getMobileDataEnabled")) {
                this.dataIcon.setImageResource(this.juziRes.getDrawableId(this.hoverIcons[1]));
            } else {
                this.dataIcon.setImageResource(this.juziRes.getDrawableId(this.linkIcons[1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BluetoothAdapter states OFF and TURNING_OFF show the off icon, TURNING_ON and ON the on
     * icon. A device without Bluetooth has a null adapter and keeps the icon from the
     * layout.
     */
    public void update_bluetooth() {
        try {
            if (this.bluetoothAdapter != null) {
                // Any state outside the four listed leaves the icon unchanged.
                switch (this.bluetoothAdapter.getState()) {
                    case BluetoothAdapter.STATE_OFF:
                        this.bluetoothIcon.setImageResource(this.juziRes.getDrawableId(this.linkIcons[5]));
                        return;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        this.bluetoothIcon.setImageResource(this.juziRes.getDrawableId(this.hoverIcons[5]));
                        return;
                    case BluetoothAdapter.STATE_ON:
                        this.bluetoothIcon.setImageResource(this.juziRes.getDrawableId(this.hoverIcons[5]));
                        return;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        this.bluetoothIcon.setImageResource(this.juziRes.getDrawableId(this.linkIcons[5]));
                        return;
                    default:
                        return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PmConfig.openApp replaces the airplane toggle with an app icon. Otherwise the
     * AIRPLANE_MODE_ON setting (1 = on, default 0) picks the icon.
     */
    public void update_fly() {
        try {
            if (PmConfig.openApp) {
                this.flyIcon.setImageResource(this.juziRes.getDrawableId("juzipm_app"));
            } else if (Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
                this.flyIcon.setImageResource(this.juziRes.getDrawableId(this.hoverIcons[4]));
            } else {
                this.flyIcon.setImageResource(this.juziRes.getDrawableId(this.linkIcons[4]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ringer modes silent and vibrate show the off icon; any other mode shows the on icon.
     */
    public void update_sound() {
        try {
            if (this.audioManager != null) {
                // getRingerMode is called up to twice; both calls go to the same AudioManager.
                if (this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    this.soundIcon.setImageResource(this.juziRes.getDrawableId(this.linkIcons[3]));
                } else {
                    this.soundIcon.setImageResource(this.juziRes.getDrawableId(this.hoverIcons[3]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wifi states DISABLING and ENABLING dim the icon to alpha 100 of 255 during the change;
     * the image itself follows isWifiEnabled.
     */
    public void update_wifi() {
        try {
            if (this.wifiManager != null) {
                if (this.wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING || this.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                    this.wifiIcon.setAlpha(100);
                } else {
                    this.wifiIcon.setAlpha(255);
                }
                // The image is chosen by isWifiEnabled alone, so during ENABLING the off icon may
                // show, dimmed, until the state settles.
                if (this.wifiManager.isWifiEnabled()) {
                    this.wifiIcon.setImageResource(this.juziRes.getDrawableId(this.hoverIcons[0]));
                } else {
                    this.wifiIcon.setImageResource(this.juziRes.getDrawableId(this.linkIcons[0]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
