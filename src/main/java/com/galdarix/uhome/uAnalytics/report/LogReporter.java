package com.galdarix.uhome.uAnalytics.report;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.uAnalytics.db.DbHelper;
import com.galdarix.uhome.uAnalytics.task.AppDurationRunnable;
import com.galdarix.uhome.uAnalytics.task.TaskScheduler;
import com.galdarix.uhome.uAnalytics.model.CacheData;
import com.galdarix.uhome.uAnalytics.model.DurationCacheData;
import com.galdarix.uhome.uAnalytics.util.LogBuilder;
import com.galdarix.uhome.uAnalytics.util.LogCacheSender;
import com.galdarix.uhome.uAnalytics.util.PreferenceHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * LogReporter负责各类型上报log的缓存操作
 * 
 */
public class LogReporter
{

	private static final String TAG = LogReporter.class.getName();

	private static LogReporter INSTANCE = new LogReporter();

	private static TaskScheduler scheduler;

	private static AppDurationRunnable durationRunnable;

	private LogReporter()
	{
	}

	public static LogReporter getInstance()
	{
		scheduler = new TaskScheduler();
		return INSTANCE;
	}

	private void sendFirstLog(Context context, String bundleId, String bundleVersion)
	{
		// 发送首次启动log,并记录已发送标记
		PreferenceHelper mPrf = new PreferenceHelper(context, "log_config",
			Context.MODE_PRIVATE);
		JSONObject firstJson = LogBuilder.buildEventLog(context, bundleId, bundleVersion);
		if(firstJson == null)
		{
			Log.w(TAG, "build first json error!");
		}
		else
		{
			mPrf.putBoolean("isSendFirst", true);
			mPrf.commit();
			saveLog(context, firstJson, 1);
		}
	}

	public void sendStartLog(Context context, String bundleId, String bundleVersion)
	{
		sendCachedLogs(context);
		PreferenceHelper mPrf = new PreferenceHelper(context, "log_config",
			Context.MODE_PRIVATE);
		if(!mPrf.getBoolean("isSendFirst", false))
		{
			Log.d(TAG, "is need send first start.");
			sendFirstLog(context, bundleId, bundleVersion);
		}
		JSONObject startJson = LogBuilder.buildAppStartLog(context, bundleId);
		if(startJson == null)
		{
			Log.w(TAG, "build startJson json error!");
		}
		else
		{
			saveLog(context, startJson, 2);
		}
	}

	public void sendOpenDetailLog(Context context, String lauchModule, long startTime)
	{

		JSONObject openModuleJson = LogBuilder.buildModuleLog(context, startTime,
			lauchModule);
		if(openModuleJson == null)
		{
			Log.w(TAG, "build openDetailLog json error!");
		}
		else
		{
			Log.d(TAG, "build openDetailLog json is" + openModuleJson.toString());
			saveLog(context, openModuleJson, 5);
		}
	}

	/**
	 * 发送启动完成log
	 * 
	 * @param context
	 * @param costTime
	 */
	public void sendLoadedLog(Context context, long costTime)
	{

		JSONObject loadedJson = LogBuilder.buildForegroundLog(context, costTime);
		if(loadedJson == null)
		{
			Log.w(TAG, "build loadedJson json error!");
		}
		else
		{
			saveLog(context, loadedJson, 3);
		}
	}

	/**
	 * 发送login over log
	 * 
	 * @param context
	 * @param costTime
	 */
	public void sendLoginOverLog(Context context, long costTime)
	{

		JSONObject loginOverJson = LogBuilder.buildBackgroundLog(context, costTime);
		if(loginOverJson == null)
		{
			Log.w(TAG, "build onLoginOverLog json error!");
		}
		else
		{
			saveLog(context, loginOverJson, 4);
		}
	}

	/**
	 * 发送crash log
	 * 
	 * @param context
	 * @param errorMsg
	 */
	public void sendCrashLog(Context context, String errorMsg, String stackInfo,
		Throwable ex)
	{
		JSONObject crashJson = LogBuilder.buildErrorLog(context, errorMsg, stackInfo, ex);
		if(crashJson == null)
		{
			Log.w(TAG, "build onCrashLog json error!");
		}
		else
		{
			saveLog(context, crashJson, 6);
		}
	}

	/**
	 * 发送device offline log
	 * 
	 * @param context
	 * @param deviceOp
	 * @param mFailJson
	 */
	public void sendDeviceOfflineLog(Context context, int deviceOp, JSONObject mFailJson)
	{

		JSONObject deviceOfflineJson = LogBuilder.buildErrorStatLog(context, deviceOp,
			mFailJson);
		if(deviceOfflineJson == null)
		{
			Log.w(TAG, "build onDeviceOffline json error!");
		}
		else
		{
			saveLog(context, deviceOfflineJson, 7);
		}
	}

	/***
	 * 启动时读取本地未发送数据，并上传服务器
	 * 
	 * @param context
	 */
	public void sendHistoryLogs(Context context, String userPhone)
	{
		if(durationRunnable == null || !durationRunnable.isRunning())
		{
			final DbHelper database = DbHelper.getInstance(context);
			List<DurationCacheData> cacheList = database.queryUseDurations();
			Log.d(TAG, "---send history data count---" + cacheList.size());
			if(cacheList != null)
			{
				for(DurationCacheData cacheData : cacheList)
				{
					if(cacheData != null)
					{
						if(cacheData.startTime != cacheData.endTime)
						{
							sendUserLogoutLog(context, cacheData);
							Log.d(TAG, "---send history data---,id=" + cacheData.id);
						}
						else
						{
							Log.d(TAG, "---delete startTime equal endTime data---");
						}
						database.deleteUseDuration("" + cacheData.id);
					}
				}
			}
			startAppDuration(context, userPhone);
		}

	}

	public void stopAppDuration(Context context)
	{
		if(durationRunnable != null && durationRunnable.isRunning())
		{
			durationRunnable.stop();
		}
	}

	private void sendUserLogoutLog(Context context, DurationCacheData cacheData)
	{
		JSONObject logoutJson = LogBuilder.buildSessionLog(context, cacheData);
		if(logoutJson == null)
		{
			Log.w(TAG, "build onUserLogoutLog json error!");
		}
		else
		{
			Log.d(TAG, "build onUserLogoutLog json is" + logoutJson.toString());
			saveLog(context, logoutJson, 8);
		}
	}

	private void saveLog(Context context, JSONObject jsonLog, int type)
	{
		CacheData cacheData = new CacheData();
		cacheData.type = type;
		cacheData.content = jsonLog.toString();
		LogCacheSender.getInstance().sendLogCache(context, cacheData);
	}

	private void startAppDuration(Context context, String userPhone)
	{
		DurationCacheData cacheData = new DurationCacheData();
		cacheData.userId = userPhone;
		cacheData.startTime = System.currentTimeMillis();
		cacheData.endTime = System.currentTimeMillis();

		durationRunnable = new AppDurationRunnable(cacheData, context);
		scheduler.schedule(durationRunnable, 0, TimeUnit.SECONDS);
	}

	public void sendCachedLogs(Context context)
	{
		final DbHelper database = DbHelper.getInstance(context);
		// 获得需要发送的日志对象
		List<CacheData> cacheList = database.queryCacheData(null, false);
		// 逐条发送缓存日志
		if(null != cacheList && cacheList.size() > 0)
		{
			for(CacheData cacheData : cacheList)
			{
				LogCacheSender.getInstance().sendLogCache(context, cacheData);
			}

		}
	}
}
