package com.galdarix.uhome.uAnalytics.net;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uAnalytics.util.AppVersionUtil;
import com.galdarix.uhome.uAnalytics.util.DateUtil;
import com.galdarix.uhome.uAnalytics.util.NetworkTypeUtil;
import com.galdarix.uhome.uAnalytics.util.SystemUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息类
 * 
 */
public class DeviceInfo2
{

	/** 手机系统 */
	public String mobileOs = null;

	/** 屏幕像素分辨率 */
	public String screen = null;

	/** 手机imei */
	public String deviceId = null;

	public String macAddress = null;

	/** 网络类型 */
	public String networkType = null;

	/** 手机UA动态通配符 */
	public String userAgent = null;

	/** Sim卡类型 */
	public String simCardType = null;

	/** 手机型号 **/
	public String buildInfo = null;

	public String mobileSuffix = null;

	/** 版本号 */
	public int appVersionCode = 0;

	public String sdkVersion = null;

	/** appKey **/
	public String appKey = null;

	/** appId **/
	public String appId = null;

	public Context context = null;

	/*** 管理设备网络信息的管理器对象 	 */
	public TelephonyManager telephonyManager = null;

	/*** 单例实例成员对象 ***/
	private static DeviceInfo2 instance = null;

	private LocationManager locationManager = null;
	
	/*** 存储地理位置信息 ***/
	public String location = ""; 
	
	private LocationListener locationListener = new LocationUpdateListener(this);

	private DeviceInfo2(Context context)
	{
		this.context = context;
		initDeviceInfo(context);
	}
	
	/***
	 * 获取单例实例对象
	 * @param context
	 * @return
	 */
	public static DeviceInfo2 getInstance(Context context)
	{
		if(instance == null){
			instance = new DeviceInfo2(context);
		}
		return instance;
	}

	private void initDeviceInfo(Context context)
	{
		if(telephonyManager == null){
			telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		}

		if(appVersionCode <= 0){
			appVersionCode = AppVersionUtil.getVersionCode(context, context.getPackageName());
		}

		if(mobileOs == null)
		{
			mobileOs = com.galdarix.uhome.uAnalytics.util.DeviceInfo.getOsVersion();
		}

		if(screen == null)
		{
			screen = com.galdarix.uhome.uAnalytics.util.DeviceInfo.getScreenResolution(context);
		}

		if(deviceId == null)
		{
			deviceId = com.galdarix.uhome.uAnalytics.util.DeviceInfo.getDeviceId(context);
			if(deviceId == null || TextUtils.isEmpty(deviceId.trim()))
			{
				deviceId = "000000000000000";
			}
		}

		if(macAddress == null)
		{
			macAddress = com.galdarix.uhome.uAnalytics.util.DeviceInfo.getSubscriberId2(context);
		}

		if(simCardType == null)
		{
			simCardType = com.galdarix.uhome.uAnalytics.util.DeviceInfo.getCarrierName(context);
		}

		if(mobileSuffix == null)
		{
			mobileSuffix = com.galdarix.uhome.uAnalytics.util.DeviceInfo.getMacAddress(context);
		}

		if(sdkVersion == null)
		{
			sdkVersion = android.os.Build.VERSION.SDK_INT + "";
		}

		if(userAgent == null)
		{
			userAgent = com.galdarix.uhome.uAnalytics.util.DeviceInfo.getBrand() + "|"
				+ com.galdarix.uhome.uAnalytics.util.DeviceInfo.getModel();
		}

		if(buildInfo == null)
		{
			buildInfo = com.galdarix.uhome.uAnalytics.util.DeviceInfo.getModel();;
		}

		if(appId == null)
		{
			appId = SystemUtil.getMetaDataValue(context, "APP_ID");
		}

		if(appKey == null)
		{
			appKey = SystemUtil.getMetaDataValue(context, "APP_KEY");
		}

		if(TextUtils.isEmpty(location))
		{
			try
			{
				updateLocation();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e("HttpHeaderInfo", "getLocation catch error");
			}
		}

	}

	public void addLogFields(JSONObject logJson, int logType)
	{
		try
		{
			networkType = NetworkTypeUtil.getNetworkType(context);
			logJson.put("network_type", networkType);
			logJson.put("location", location);
			logJson.put("app_id", appId);
			logJson.put("event_num", SystemUtil.generateUniqueId());
			logJson.put("create_time",
				DateUtil.formatDate(Calendar.getInstance().getTime()));
			logJson.put("log_type", logType);
		}
		catch(Exception ex)
		{

		}
	}

	public void addDeviceFields(JSONObject deviceJson)
	{
		networkType = NetworkTypeUtil.getNetworkType(context);
		try
		{
			deviceJson.put("mobile_os", mobileOs);//系统版本号
			deviceJson.put("screen", screen);//屏幕像素分辨率
			deviceJson.put("simcard_type", simCardType);//运营商信息
			deviceJson.put("agent", userAgent);//手机品牌机型
			deviceJson.put("network_type", networkType);//网络类型
			deviceJson.put("location", location);//经纬度
			deviceJson.put("mobile_id", deviceId + "-" + mobileSuffix);//IMEI+MAC
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	/***
	 * 更新地址位置信息
	 */
	public void updateLocation()
	{
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(location != null)
			{
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				this.location = latitude+":"+longitude;
				Log.d("test", "isProviderEnabled   : Lat: " + location.getLatitude() + " Lng: "
					+ location.getLongitude());
			}
			else
			{
				// 注册监听函数
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000,
					0, locationListener);
			}
		}
		else if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
		{
			// 注册监听函数
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0,
				locationListener);
			Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			if(lastKnownLocation != null)
			{
				double latitude = lastKnownLocation.getLatitude();
				double longitude = lastKnownLocation.getLongitude();
				location=latitude+":"+longitude;
				  Log.d("test", "latitude  : "+ lastKnownLocation.getLatitude()+" longitude: "+
						  lastKnownLocation.getLongitude());  
			}
			

		}
	}

}
