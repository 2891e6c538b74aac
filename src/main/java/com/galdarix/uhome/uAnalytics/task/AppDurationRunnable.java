package com.galdarix.uhome.uAnalytics.task;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.uAnalytics.db.DbHelper;
import com.galdarix.uhome.uAnalytics.report.LogReporter;
import com.galdarix.uhome.uAnalytics.model.DurationCacheData;
import com.galdarix.uhome.uAnalytics.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/*****
 * 应用使用时长线程管理，每五分钟将当前时长存储数据库
 * 
 */
public class AppDurationRunnable implements Runnable
{

	public static final String TAG = LogReporter.class.getName();

	public long cacheId = -1;

	/** 当前使用时长缓存对象 */
	private DurationCacheData durationCacheData;

	private DbHelper cacheStore;

	private AtomicBoolean running = new AtomicBoolean(true);

	public AppDurationRunnable(DurationCacheData durationData, Context context)
	{
		this.durationCacheData = durationData;
		cacheStore = DbHelper.getInstance(context);
	}

	@Override
	public void run()
	{
		if(durationCacheData == null)
		{
			Logger.logWarnWithTag(TAG, "SingleLogRunnable.mAppDuration is empty !");
			return;
		}
		cacheId = cacheStore.insertUseDuration(durationCacheData);
		long count = durationCacheData.endTime;

		while(running.get())
		{
			durationCacheData = cacheStore.getUseDuration(cacheId);
			cacheStore.updateEndTime("" + cacheId, count);
			Log.d(TAG, "---appDuration endTime---" + count);
			try
			{
				Thread.sleep(5 * 60 * 1000);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			count += 5 * 60 * 1000;
		}
	}

	public void stop()
	{
		cacheStore.updateEndTime("" + cacheId, System.currentTimeMillis());
		running.set(false);
		;
	}

	public boolean isRunning()
	{
		return running.get();
	}
}
