/*
 * Gathers device facts for analytics: telephony identifiers and a carrier label from
 * TelephonyManager, the Wi-Fi MAC, model, brand, OS release and screen size. getMacAddress works
 * with saveConfig and loadConfig, which share the private "hconfig" preferences file, so a MAC
 * read once can still be returned later when Wi-Fi reports none. Methods that take a context
 * return null for a null context, except getMacAddress, which returns an empty string.
 */
package com.galdarix.uhome.uAnalytics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DeviceInfo {
	
	/**
	 * Returns the device ID, or the subscriber ID when the device ID is empty.
	 * Returns null without a context.
	 */
	public static String getDeviceId(Context context) {
		if (context == null) {
			return null;
		}
		
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Falls back to the subscriber ID when the device ID is null or only whitespace, because
		// StringUtil.isEmpty trims before it tests.
		return StringUtil.isEmpty(telephonyManager.getDeviceId())?getSubscriberId2(context):telephonyManager.getDeviceId();
	}
	
	public static String getSubscriberId2(Context context) {
		if (context == null) {
			return null;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		return telephonyManager.getSubscriberId();
	}
	
	public static String getCarrierName(Context context) {
		if (context == null) {
			return null;
		}
		
		final String PROVIDERS_CHINA_MOBILE = "中国移动";
		final String PROVIDERS_CHINA_UNICOM = "中国联通";
		final String PROVIDERS_CHINA_TELECOM = "中国电信";
		
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = mTelephonyManager.getSubscriberId();
		
		// Matches on the start of the subscriber ID: both 46000 and 46002 give the first constant,
		// 46001 gives the second and 46003 the third. A null ID or any other prefix falls through
		// to "unknow".
		if (IMSI != null) {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				return PROVIDERS_CHINA_MOBILE;
			} else if (IMSI.startsWith("46001")) {
				return PROVIDERS_CHINA_UNICOM;
			} else if (IMSI.startsWith("46003")) {
				return PROVIDERS_CHINA_TELECOM;
			}
		}
		
		return "unknow";
	}
	
	/**
	 * 获取手机WIFI状态下的MAC地址，无法获取时返回上次保存的值
	 */
	public static String getMacAddress(Context mContext){
		String macAddress;
		if (mContext == null) {
			return "";
		}
		
		final WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);  
        if (wifi == null) {
			return "";
		}
		
		WifiInfo info = wifi.getConnectionInfo();
        // With no connection info or an empty MAC, the value saved by an earlier successful read
        // is returned. That value is a single space if nothing was ever saved.
        if (info == null || TextUtils.isEmpty(info.getMacAddress())) {
        	macAddress = loadConfig(mContext, "own_mac");
		}else{
			// Colons are removed and letters upper-cased before saving, so the stored and returned
			// values have the same form.
			macAddress = info.getMacAddress().replace(":", "").toUpperCase();
			saveConfig(mContext, "own_mac", macAddress);
		}
		
		return macAddress;
	}
	
	public static void saveConfig(Context context,String key ,String Values){
		// Skips the write for a null context or an empty key or value, so an empty MAC never
		// overwrites a saved one. commit writes synchronously.
		if (context != null&&!TextUtils.isEmpty(Values)&&!TextUtils.isEmpty(key)) {
			SharedPreferences mconfig = context.getSharedPreferences("hconfig", Context.MODE_PRIVATE);
			mconfig.edit().putString(key, Values).commit();
		}
	}
	
	public static String loadConfig(Context context,String key){
		if (context != null && !TextUtils.isEmpty(key)) {
			SharedPreferences mconfig = context.getSharedPreferences("hconfig", Context.MODE_PRIVATE);
			// Returns a single space, not null, for a missing key, and also for a null context or
			// an empty key.
			String value =  mconfig.getString(key, " ");
			return value;
		}
		return " ";
	}
	
	public static String getModel() {
		return Build.MODEL;
	}
	
	public static String getBrand() {
		return Build.BRAND;
	}
	
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	//返回手机的真实高度
	private static int getRealScreenHeight(WindowManager windowManager) {
		int dpi = 0;
		try {
			// The reflective getRealHeight lookup runs only when SDK_INT is exactly 13. On every
			// other level, and on any reflection error, 0 is returned.
			if (Build.VERSION.SDK_INT == 13) {
				Display display = windowManager.getDefaultDisplay();
				Class<?> c = Class.forName("android.view.Display");
				Method method = c.getMethod("getRealHeight");
				dpi = (Integer) method.invoke(display);
			}
		} catch (Exception e) {

		}
		return dpi;
	}
	
	public static String getScreenResolution(Context context) {
		if (context == null) {
			return null;
		}
		
		DisplayMetrics displayMetrics = new DisplayMetrics();		
		WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wManager.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int heightPixels = displayMetrics.heightPixels;
		int height = getRealScreenHeight(wManager);
		// A non-positive real height falls back to the metrics height. For example, 1080 wide and
		// 1920 high gives "1080*1920".
		if(height <= 0){
			height=heightPixels;
		}
		
		return String.valueOf(width) + "*" + String.valueOf(height);
	}
}
