package com.galdarix.uhome.uAnalytics.task;

import android.content.Context;

import com.galdarix.uhome.uAnalytics.db.DbHelper;
import com.galdarix.uhome.uAnalytics.model.CacheData;
import com.galdarix.uhome.uAnalytics.net.CloudConnection;
import com.galdarix.uhome.uAnalytics.util.Logger;
import com.galdarix.uhome.uAnalytics.util.ResultUtil;
import com.galdarix.uhome.uAnalytics.util.SystemUtil;

/***
 * 向服务器发送埋点log，如果发送失败则写入缓存
 * 
 */
public class LogSendRunnable implements Runnable {

	/** 当前缓存数据对象 */
	private CacheData cacheData;
	
	/** 云端连接对象 */
	private CloudConnection connection;
	
	/*** 缓存存储对象 */
	private DbHelper database;
	
	private Context context;

	public LogSendRunnable(CacheData cacheData, Context context){
		this.cacheData = cacheData;
		this.connection = new CloudConnection(context);
		this.database = DbHelper.getInstance(context);
		this.context = context;
	}

	@Override
	public void run() {
		if(cacheData == null){
			Logger.logWarnWithTag("LogRunnable", "SingleLogRunnable.mCacheData is empty !");
			return;
		}
		if(SystemUtil.isNetworkConnected(context)){
			String key = "";
			boolean isSendSuccess = false;
			for(int nIndex = 0; nIndex < 1; nIndex ++){
				key = connection.postJson(cacheData.content);
				Logger.logWarnWithTag("LogRunnable", "connection.postJson result" + key);
				isSendSuccess = ResultUtil.isOkResponse(key);
				if(isSendSuccess == true){
					break;
				}
			}

			if(isSendSuccess){
				Logger.logDebug("LogRunnable", " send log is success, then delete record from db if exist,this log content is --->" + cacheData.content);
				//DBHelper delete此条记录
				database.deleteCacheData(""+cacheData.id);
			}else{
				Logger.logWarnWithTag("LogRunnable", "send log is not success, save into db,this log content is --->" + cacheData.content);
				database.insertCacheData(cacheData);
			}
		}else{
			Logger.logWarnWithTag("LogRunnable", "Network is not available, so save log to db" + cacheData.toString());
			database.insertCacheData(cacheData);
		}

	}

}
