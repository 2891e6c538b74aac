/*
 * Hands cached log data to a TaskScheduler as a LogSendRunnable with zero delay. One shared
 * sender, created by SenderHolder, does this.
 */
package com.galdarix.uhome.uAnalytics.util;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import com.galdarix.uhome.uAnalytics.task.LogSendRunnable;
import com.galdarix.uhome.uAnalytics.task.TaskScheduler;
import com.galdarix.uhome.uAnalytics.model.CacheData;

public class LogCacheSender {
	private static TaskScheduler executor;
	public static LogCacheSender getInstance(){
		return SenderHolder.INSTANCE;
	}
	
	LogCacheSender(){
        executor =  new TaskScheduler();
	} 
	
	public void sendLogCache(Context context, CacheData data){
		// A null data is only logged as a warning. The context is passed on without a check.
		if (data == null) {
			Logger.logWarn("sendLogCache.cacheData is null !");
			return;
		}
		LogSendRunnable runnable = new LogSendRunnable(data,context);
        executor.schedule(runnable, 0, TimeUnit.SECONDS);
	}
}
