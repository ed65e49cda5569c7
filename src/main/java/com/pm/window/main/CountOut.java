/*
 * Talks to the ad and weather backends. Device fields from CellphoneInfo are packed into JSON and
 * posted through LoadDateService. Once the server answers with a success code, each stats report
 * clears its pending ad id in Rms. initSession may also start a timer on the UI thread, at most
 * once per day of month. Weather and PM2.5 requests are gated by day and hour keys in Rms, so a
 * repeat call in the same period returns null without a request.
 */
package com.pm.window.main;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.pm.window.tool.CellphoneInfo;
import com.pm.window.tool.Diary;
import com.pm.window.tool.JuZiRes;
import com.pm.window.tool.LoadDateService;
import com.pm.window.tool.Rms;
import com.pm.window.tool.YuMd5;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CountOut {

	private JuZiRes rst;
	
	private Context context;
	
	/**
	 * Icon ids in a fixed order: bigrain, bigsnow, cloud, moon, sun, evencloud2. getWeatherIcon
	 * picks them by these indexes, so the constructor must fill them in the same order.
	 */
	private int[] drawable = new int[6];
	
	private CellphoneInfo cell;
	
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	private LoadDateService service = new LoadDateService();
	
	CountOutHandler handler;
	
	TimerTask timerTask;
	
	Timer timer;
	
	// 密钥和向量由字符表拼出，AES/CBC 加密后转 Base64
	private static String aes(String res) {
		// Stays null if any step throws, so callers may post a null body.
		String result = null;
		StringBuffer buffer = new StringBuffer(); 
		for (int i = 1; i < 9 ; i++) {buffer.append(HEX_DIGITS[i]);}
		buffer.append(HEX_DIGITS[11]);
		for (int i = 2; i < 9 ; i++) {buffer.append(HEX_DIGITS[i]);}
		String keystr = new String(buffer);
		
		StringBuffer buffer1 = new StringBuffer(); 
		for (int i = 1; i < 9 ; i++) {buffer1.append(HEX_DIGITS[i]);}
		String ivstr = new String(buffer1) + "12O45678";

		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			int blockSize = cipher.getBlockSize();

			byte[] dataBytes = res.getBytes("UTF-8");
			int plaintextLength = dataBytes.length;
			// NoPadding needs whole blocks, so the UTF-8 bytes are zero-filled up to the next
			// multiple of the block size. For example, 37 bytes with a 16-byte block become 48.
			if (plaintextLength % blockSize != 0) {
				plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
			}
			byte[] plaintext = new byte[plaintextLength];
			System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);   
			SecretKeySpec keyspec = new SecretKeySpec(keystr.getBytes(), "AES");
			IvParameterSpec ivspec = new IvParameterSpec(ivstr.getBytes());   
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);   
			byte[] encrypted = cipher.doFinal(plaintext);  

			// Android's Base64.DEFAULT wraps the output with line breaks, and these stay in the
			// posted string.
			String base64Str = new String(Base64.encode(encrypted, Base64.DEFAULT));   
			result = base64Str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	Rms storage;

	/**
	 * Resolves the six icon ids once, here, rather than on every getWeatherIcon call.
	 */
	public CountOut(Context c){
		storage = new Rms(c);
		context = c;
		rst = new JuZiRes(context);
		cell = new CellphoneInfo(c, true);
		drawable[0] = rst.getDrawableId("juzipm_icon_bigrain");
		drawable[1] = rst.getDrawableId("juzipm_icon_bigsnow");
		drawable[2] = rst.getDrawableId("juzipm_icon_cloud");
		drawable[3] = rst.getDrawableId("juzipm_icon_moon");
		drawable[4] = rst.getDrawableId("juzipm_icon_sun");
		drawable[5] = rst.getDrawableId("juzipm_icon_evencloud2");
	}
	
	/**
	 * Implemented natively. initSession and reportUserConnect load the jplugin-share library right
	 * before calling it.
	 */
	public native String checkstring(String str);
	
	/**
	 * Matches keywords in a fixed order: sunny (晴), snow (雪), overcast or cloudy (阴, 多云), then
	 * rain (雨). Sunny and cloudy switch to night icons when the hour is above 19. Null or no match
	 * gives the sun icon. For example, text holding both 晴 and 雨 at hour 21 returns the moon icon,
	 * because 晴 is tested first.
	 */
	public final int getWeatherIcon(String wetherInfo) {
		
		int imgId = drawable[4];
		if(wetherInfo == null) return imgId;
		Calendar calendar = Calendar.getInstance(); 
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		if (wetherInfo.contains("晴")) {
			if (hours > 19) {
				imgId = drawable[3];
			} else { 
				imgId = drawable[4];
			}
		} else if (wetherInfo.contains("雪")) {
			imgId = drawable[1];
		} else if (wetherInfo.contains("阴") || wetherInfo.contains("多云")) { 
			if (hours > 19) {
				imgId = drawable[5];
			} else {
				imgId = drawable[2];
			}
		} else if (wetherInfo.contains("雨")) {
			imgId = drawable[0];
		}
		
		return imgId;
	}
	
	// 按当前小时所在时段取对应的预报
	public final JSONObject pickHourlyForecast(JSONArray auxRec) {
		Calendar calendar = Calendar.getInstance(); 
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Writes today's date to the same "day" key that fetchWeather checks, so a later
		// fetchWeather call on this day skips its request.
		storage.saveUser("day", ""+calendar.get(Calendar.DATE));
		Diary.out("hour = " + hour);
		JSONObject aux = null;
		try {
			// Slots: hours 8–14 give index 0, 15–20 give index 1, 21–23 and 0–2 give index 2, and
			// 3–7 give index 3. For example, hour 1 picks index 2. A shorter array or a JSON error
			// leaves the result null.
			if(hour >= 8 && hour <= 14) {
				aux = auxRec.getJSONObject(0);
			} else if(hour > 14 && hour <=20) {
				aux = auxRec.getJSONObject(1);
			} else if(hour > 20 || hour <=2) {
				aux = auxRec.getJSONObject(2);
			} else if(hour > 2 && hour < 8) {
				aux = auxRec.getJSONObject(3);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return aux;
	}

	public final void startBackgroundUpdate(){
		// Each call starts a new CountOutChecker thread, so repeated calls run in parallel.
		new Thread(new CountOutChecker(this)).start();
	}

	public final void reportAdOpen(final int id) {
		JSONObject json = new JSONObject();
		// If building the JSON fails, the error is logged and the partial object is still posted.
		try {
			json.put("imei", cell.getImei());
			json.put("imsi", cell.getImsi());
			json.put("appid", cell.getAppk());
			json.put("mkt", cell.getMkt());
			json.put("vsdk", cell.getVersionSDK());
			json.put("pt", 1);
			json.put("stropt", cell.getStrOpt());
			json.put("adid", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Diary.out("json = " + json);
		String result = service.postData_Entrance("AdOpen", json.toString());
		if (result != null) {
			JSONObject js;
			try {
				js = new JSONObject(result);
				// The test is "0000".endsWith(code), so the codes 0, 00 and 000 also pass.
				if ("0000".endsWith(js.getString("code"))) {
					storage.saveUser("adidpv", null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public final void initSession() {
		try{
			JSONObject json = new JSONObject();
			try{
				System.loadLibrary("jplugin-share");
				String time = System.currentTimeMillis() + "";
				// Takes the last five digits of the millisecond time. For example, a time ending
				// in 12345 gives "12345&" followed by the first ten characters of the IMEI's MD5,
				// which checkstring then transforms.
				String in = time.substring(time.length() - 5, time.length());
				String it = YuMd5.stringToMD5(cell.getImei());
				String autography = in + "&" + it.subSequence(0, 10);
				autography = checkstring(autography);
				json.put("imei_k", autography);
				json.put("imei", cell.getImei());
				json.put("imsi", cell.getImsi());
				json.put("appid", cell.getAppk());
				json.put("mkt", cell.getMkt());
				json.put("vsdk", cell.getVersionSDK());
				json.put("pt", 1);
				json.put("stropt", cell.getStrOpt());
				// nc is 1 until a successful Init stores "nc". From then on, both session payloads
				// send 0.
				if(storage.loadUser("nc")==null){
					json.put("nc", 1);
				}else{
					json.put("nc", 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The whole payload is AES-encrypted before posting, unlike the stats reports, which
			// are sent as plain JSON.
			String result = service.postData_CHANGEAD("Init", aes(json.toString()));
			if(result==null) return;
			JSONObject js;
			try {
				js = new JSONObject(result);
				if ("0000".endsWith(js.getString("code"))) {
					storage.saveUser("nc", "ok");
					int isConnect = js.getInt("isConnect");
					if(isConnect==1){
						Calendar calendar = Calendar.getInstance(); 
						//按日期记录联网，用于区别今天第一次启动程序。
						
						if(storage.loadUser("isConnect")==null || !storage.loadUser("isConnect").equals(calendar.get(Calendar.DATE)+"")){
							((Activity)context).runOnUiThread(new CountOutTimerStarter(this));
							// Only the day of month is stored, and it is compared as a string with
							// today's value.
							storage.saveUser("isConnect", calendar.get(Calendar.DATE)+"");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public final void reportBannerView(){
		JSONObject json = new JSONObject();
		try {
			json.put("imei", cell.getImei());
			json.put("imsi", cell.getImsi());
			json.put("appid", cell.getAppk());
			json.put("mkt", cell.getMkt());
			json.put("vsdk", cell.getVersionSDK());
			json.put("pt", 1);
			json.put("stropt", cell.getStrOpt());
			// Sends whatever adidpv is stored, possibly null. A success code clears it, so the
			// same value is not reported twice.
			json.put("adid", storage.loadUser("adidpv"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Diary.out("json = " + json);
		
		String result = service.postData_Statis("Bannerpv", json.toString());
		if (result != null) {
			JSONObject js;
			try {
				js = new JSONObject(result);
				if ("0000".endsWith(js.getString("code"))) {
					storage.saveUser("adidpv", null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public final void reportAdClick(){
		JSONObject json = new JSONObject();
		try {
			json.put("imei", cell.getImei());
			json.put("imsi", cell.getImsi());
			json.put("appid", cell.getAppk());
			json.put("mkt", cell.getMkt());
			json.put("vsdk", cell.getVersionSDK());
			json.put("pt", 1);
			json.put("stropt", cell.getStrOpt());
			// Uses the stored adcpc value, which a success code clears below.
			json.put("adid", storage.loadUser("adcpc"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String result = service.postData_Statis("Adcpc", json.toString());
		if (result != null) {
			JSONObject js;
			try {
				js = new JSONObject(result);
				if ("0000".endsWith(js.getString("code"))) {
					storage.saveUser("adcpc", null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the parsed reply only on a success code. It returns null when there is no response,
	 * when parsing fails, or when the code is anything else.
	 */
	public final JSONObject fetchAdUpdate() {
		
		JSONObject json = new JSONObject();
		try {
			json.put("imei", cell.getImei());
			json.put("imsi", cell.getImsi());
			json.put("appid", cell.getAppk());
			json.put("mkt", cell.getMkt());
			json.put("vsdk", cell.getVersionSDK());
			
			// A missing last-seen count is sent as "0".
			if (storage.loadUser("LastGameAdNum") != null) {
				json.put("LastGameAdNum", storage.loadUser("LastGameAdNum"));
			} else {
				json.put("LastGameAdNum", "0");
			}
			
			if (storage.loadUser("LastAppAdNum") != null) {
				json.put("LastAppAdNum", storage.loadUser("LastAppAdNum"));
			} else {
				json.put("LastAppAdNum", "0");
			}
			
			json.put("pt", 1);
			json.put("stropt", cell.getStrOpt());
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject js = null;
		String result = service.postData_CHANGEAD("AdUpdtTime", json.toString());
		if(result!=null){
			try {
				js = new JSONObject(result);
				if ("0000".endsWith(js.getString("code"))) {
					return js;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * Builds the same signed, encrypted payload as initSession but posts it to UserPconnect.
	 * Unlike initSession, it never updates nc or any other stored key.
	 */
	public final void reportUserConnect() {
		try{
			JSONObject json = new JSONObject();
			try{
				System.loadLibrary("jplugin-share");
				String time = System.currentTimeMillis() + "";
				String in = time.substring(time.length() - 5, time.length());
				String it = YuMd5.stringToMD5(cell.getImei());
				String autography = in + "&" + it.subSequence(0, 10);
				autography = checkstring(autography);
				json.put("imei_k", autography);
				json.put("imei", cell.getImei());
				json.put("imsi", cell.getImsi());
				json.put("appid", cell.getAppk());
				json.put("mkt", cell.getMkt());
				json.put("vsdk", cell.getVersionSDK());
				json.put("pt", 1);
				json.put("stropt", cell.getStrOpt());
				if(storage.loadUser("nc")==null){
					json.put("nc", 1);
				}else{
					json.put("nc", 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String result = service.postData_CHANGEAD("UserPconnect", aes(json.toString()));
			if(result==null) return;
			JSONObject js;
			try {
				js = new JSONObject(result);
				// The code value is read and discarded. A missing code only produces a logged
				// JSONException.
				js.getString("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public final JSONObject fetchWeather() {
		Calendar calendar = Calendar.getInstance(); 
		String day = "" + calendar.get(Calendar.DATE);
		JSONObject wea = null;
		// A request is made only when the stored day differs from today's. Otherwise the method
		// returns null instead of the cached "weather" value.
		if (storage.loadUser("day") == null ||
				!day.equals(storage.loadUser("day"))) {
			String url = "http://t.weather-host.example/weather/getweather";
			if (storage.loadUser("city") != null) {
				// The city is URL-encoded and appended as a path segment.
				String city = URLEncoder.encode(storage.loadUser("city"));
				url = "http://t.weather-host.example/weather/getweather/"+city;
			}
			String result = service.getPortWeather(url);
			if(result==null) {
				return null;
			}
			try {
				// If "{" sits past index 1, exactly one leading character is removed. For example,
				// a "{" at index 2 drops only the first of the two characters before it.
				if(result.indexOf("{") > 1) {
					result = result.substring(1);
				}
				if(result.startsWith("\uFEFF"))// 过滤掉返回中的BOM信息。 
					result=result.substring(1); 
				wea = new JSONObject(result);
				storage.saveUser("weather", wea.toString());
				// "day" is saved only after a successful parse, so a failed parse lets the next
				// call retry.
				storage.saveUser("day", day);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return wea;
	}

	public final JSONObject fetchPm25() {
		JSONObject weaPm25 = null;
		Calendar calendar = Calendar.getInstance(); 
		// The key combines hour and day of year, such as "9_45" for hour 9 of day 45. This allows
		// one request per clock hour.
		String hour = ""+calendar.get(Calendar.HOUR_OF_DAY)+"_"+Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		Diary.out("hour = " + hour);
		if (storage.loadUser("hour") == null || !hour.equals(storage.loadUser("hour"))) { 
			String url = "http://t.weather-host.example/weather/getpm2d5";
			if (storage.loadUser("city") != null) {
				String city = URLEncoder.encode(storage.loadUser("city"));
				url = "http://t.weather-host.example/weather/getpm2d5/"+city;
			}
			try {
				String wet = service.getPortWeather(url);
				if (wet == null) {
					return null;
				}
				try {
					if(wet.startsWith("\uFEFF"))// 过滤掉 返回中的BOM信息。 
						wet=wet.substring(1); 
					weaPm25 = new JSONObject(wet);
					storage.saveUser("pm25", weaPm25.toString());
					// "hour" is saved only after parsing succeeds, so a bad reply lets the next
					// call in the same hour retry.
					storage.saveUser("hour", hour);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return weaPm25;
	}
}
