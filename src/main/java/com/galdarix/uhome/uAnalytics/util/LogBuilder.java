/*
 * Assembles JSONObject log records for app start, events, errors, error statistics, sessions,
 * foreground and background time, and module use. Each builder puts its own fields, then lazily
 * fetches one DeviceInfo2 instance into a static field and lets it add shared fields, passing a
 * number for each record kind. Any exception inside a builder is swallowed, so the caller gets
 * whatever fields were put before the failure. Null comes back only when a required argument check
 * fails.
 */
package com.galdarix.uhome.uAnalytics.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import com.galdarix.uhome.uAnalytics.model.DurationCacheData;

public class LogBuilder {
	
	/**
	 * Filled by the first builder call that needs it, with that call's context, and reused
	 * afterwards. Contexts passed to later builders do not refresh it.
	 */
	private static com.galdarix.uhome.uAnalytics.net.DeviceInfo2 analyticsManager;
	
	public static JSONObject buildAppStartLog(Context context,String sdkVersion) {
		if (context == null||TextUtils.isEmpty(sdkVersion)) {
			return null;
		}
		
		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject();
			
			
			// Stored as a string. The version code is 0 when it cannot be read.
			jsonObject.put("app_version_code", ""+ AppVersionUtil.getVersionCode(context, null));
			jsonObject.put("sdk_version_code", sdkVersion);
			if (analyticsManager==null) {
				analyticsManager = com.galdarix.uhome.uAnalytics.net.DeviceInfo2.getInstance(context);
			}
			// Number 2 is passed only by this builder; the other builders pass 6, 7, 8, 3, 4 and
			// 5.
			analyticsManager.addLogFields(jsonObject, 2);
		} catch (Exception e) {
		}
		
		return jsonObject;
	}
	
	public static JSONObject buildEventLog(Context context,String sdkVersion,String time) {
		// This is the only builder that also requires a non-empty time string.
		if (TextUtils.isEmpty(sdkVersion)||context == null||TextUtils.isEmpty(time)) {
			return null;
		}
		
		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject();
			
			if (analyticsManager==null) {
				analyticsManager = com.galdarix.uhome.uAnalytics.net.DeviceInfo2.getInstance(context);
			}
			// app_id is read directly from the cached instance, so the instance has to be fetched
			// before this put.
			jsonObject.put("app_id",analyticsManager.appId);
			
			jsonObject.put("sdk_version_code", sdkVersion);
			jsonObject.put("app_version_code", ""
					+ AppVersionUtil.getVersionCode(context, null));
			
			jsonObject.put("time_stamp", time);
			jsonObject.put("create_time", DateUtil.format(Calendar.getInstance().getTime()));
			// Event records set log_type 1 themselves and call addDeviceFields instead of
			// addLogFields.
			jsonObject.put("log_type",  1);
	
			// 增加device字段
			analyticsManager.addDeviceFields(jsonObject);
			// event_num is a millisecond timestamp plus a random offset, produced by
			// SystemUtil.generateUniqueId.
			jsonObject.put("event_num", SystemUtil.generateUniqueId());
		} catch (Exception e) {
		}
		
		return jsonObject;
	}
	
	public static JSONObject buildErrorLog(Context context,String sdkVersion,String time,Throwable error) {
		// sdkVersion and time are not checked here. JSONObject.put with a null value removes the
		// key, so a null time leaves time_stamp out.
		if (context == null || error == null) {
			return null;
		}
		
		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject();
			
			jsonObject.put("error_type", error.getClass().getName());
			// error_info holds the full printed stack trace, including any causes.
			jsonObject.put("error_info", StringUtil.getStackTraceString(error));
			jsonObject.put("time_stamp", time);
			jsonObject.put("log_type", 6);
			
			jsonObject.put("sdk_version_code", sdkVersion);
			jsonObject.put("app_version_code", ""+ AppVersionUtil.getVersionCode(context, null));

			if (analyticsManager==null) {
				analyticsManager = com.galdarix.uhome.uAnalytics.net.DeviceInfo2.getInstance(context);
			}
			analyticsManager.addLogFields(jsonObject, 6);
		} catch (Exception e) {
		}
		
		return jsonObject;
	}
	
	public static JSONObject buildErrorStatLog(Context context, int errorCount, JSONObject errorData) {
		if (context == null || errorData == null) {
			return null;
		}
		
		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject();
			
			// errorData must hold values under mac and time_point. If either is missing, getString
			// throws, the exception is swallowed, and the object is returned without the shared
			// fields.
			jsonObject.put("device_mac", errorData.getString("mac"));
			jsonObject.put("time_point", errorData.getString("time_point"));
			jsonObject.put("error_num", errorCount);
			
			if (analyticsManager==null) {
				analyticsManager = com.galdarix.uhome.uAnalytics.net.DeviceInfo2.getInstance(context);
			}
			analyticsManager.addLogFields(jsonObject, 7);
		} catch (Exception e) {
		}
		
		return jsonObject;
	}
	
	public static JSONObject buildSessionLog(Context context,DurationCacheData data) {
		if (context == null) {
			return null;
		}
		// start_time and end_time are formatted in the device's default time zone to whole
		// seconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject();
			
			// data is not null-checked, so a null data throws here and the empty object is
			// returned.
			jsonObject.put("user_id", data.userId);
			jsonObject.put("start_time", formatter.format(new Date(data.startTime)));
			System.out.println("start"+formatter.format(new Date(data.startTime)));
			System.out.println("end"+formatter.format(new Date(data.endTime)));
			jsonObject.put("end_time", formatter.format(new Date(data.endTime)));
			if (analyticsManager==null) {
				analyticsManager = com.galdarix.uhome.uAnalytics.net.DeviceInfo2.getInstance(context);
			}
			analyticsManager.addLogFields(jsonObject, 8);
		} catch (Exception e) {
		}
		
		return jsonObject;
	}
	
	public static JSONObject buildForegroundLog(Context context, long duration) {
		if (context == null) {
			return null;
		}
		
		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject();
			
			jsonObject.put("duration", duration);
			
			if (analyticsManager==null) {
				analyticsManager = com.galdarix.uhome.uAnalytics.net.DeviceInfo2.getInstance(context);
			}
			analyticsManager.addLogFields(jsonObject, 3);
		} catch (Exception e) {
		}
		
		return jsonObject;
	}
	
	public static JSONObject buildBackgroundLog(Context context, long duration) {
		if (context == null) {
			return null;
		}
		
		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject();
			
			jsonObject.put("duration", duration);
			
			if (analyticsManager==null) {
				analyticsManager = com.galdarix.uhome.uAnalytics.net.DeviceInfo2.getInstance(context);
			}
			analyticsManager.addLogFields(jsonObject, 4);
		} catch (Exception e) {
		}
		
		return jsonObject;
	}
	
	public static JSONObject buildModuleLog(Context context, long duration, String moduleId) {
		if (context == null) {
			return null;
		}
		
		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject();
			
			jsonObject.put("duration", duration);
			// A null moduleId removes the module_id key instead of storing a null.
			jsonObject.put("module_id", moduleId);
			
			if (analyticsManager==null) {
				analyticsManager = com.galdarix.uhome.uAnalytics.net.DeviceInfo2.getInstance(context);
			}
			analyticsManager.addLogFields(jsonObject, 5);
		} catch (Exception ex) {
		}
		
		return jsonObject;
	}
}
