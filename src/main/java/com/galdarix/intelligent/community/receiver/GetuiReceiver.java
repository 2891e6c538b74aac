/*
 * Turns push SDK broadcasts into system notifications. For action code 10001, the payload bytes
 * are read as JSON, its type field picks a case, and the JSON is parsed into GeiTuiBaseBean, whose
 * description becomes the notification text. Every notification opens ShopMainActivity and takes
 * the next id from an instance counter. For types 2 and 3, isApplicationBroughtToBackground
 * decides whether to notify, and a notification is posted only when another package's activity is
 * on top.
 */
package com.galdarix.intelligent.community.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.galdarix.community.merchant.view.ShopMainActivity;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.bean.GeiTuiBaseBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiReceiver extends BroadcastReceiver {

	private NotificationManager notificationManager = null;
	private int notificationId = 0;
	public GeiTuiBaseBean geiTuiBaseBean;
	private String type;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The manager is looked up only on the first broadcast this instance receives.
		if (notificationManager == null) {
		    notificationManager = (NotificationManager) context  
		            .getSystemService(Context.NOTIFICATION_SERVICE); 
		}

		Bundle bundle = intent.getExtras();
		// Only action 10001 is handled; all other action codes are ignored.
		switch (bundle.getInt("action")) {
		case 10001:// 获取个推透传消息
			byte[] payload = bundle.getByteArray("payload");
			
			if (payload != null) {
				// The bytes are decoded with the platform default charset.
				String json = new String(payload);
				Log.i("adolph", json);
				
				try {
					JSONObject jsonObject=new JSONObject(json);
					 // A payload that is not valid JSON, or that lacks a type field, stops
					 // handling here with no notification.
					 type=jsonObject.getString("type");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				Gson gson=new Gson();
				switch (type) {
				// Type 1 always posts a notification and then runs case 2. Case 2 parses the JSON
				// again and, when the app is in the background, posts a second notification under
				// the next id.
				case "1":
					geiTuiBaseBean=gson.fromJson(json, GeiTuiBaseBean.class);
					Intent shopIntnet = new Intent();
					shopIntnet.setClass(context,
							ShopMainActivity.class);
					notificationManager.notify(++notificationId, createNotification(context,
							geiTuiBaseBean.getDescription(), shopIntnet));
					// falls through to the background notification below
				case "2":
					geiTuiBaseBean=gson.fromJson(json, GeiTuiBaseBean.class);
					Intent appActive = new Intent();
					if (isApplicationBroughtToBackground(context)) {
						appActive.setClass(context,
								ShopMainActivity.class);
						notificationManager.notify(++notificationId, createNotification(context,
								geiTuiBaseBean.getDescription(), appActive));
					}
					break;
				// Type 3 notifies only in the background, and it parses the bean only in that
				// case.
				case "3":
					Intent examineIntnet = new Intent();
					if (isApplicationBroughtToBackground(context)) {
						geiTuiBaseBean=gson.fromJson(json, GeiTuiBaseBean.class);
						examineIntnet.setClass(context,
								ShopMainActivity.class);
						notificationManager.notify(++notificationId, createNotification(context,
								geiTuiBaseBean.getDescription(), examineIntnet));
					}
					break;
				// Unknown types are dropped with no notification.
				default:
					break;
				}
			}
			break;
		}
	}

	/**
	 * Builds an auto-cancelling notification that uses the default sound, vibration and lights.
	 * Because of request code 0 and FLAG_UPDATE_CURRENT, intents to the same activity share one
	 * PendingIntent, and each new notification replaces that intent's extras.
	 */
	private Notification createNotification(Context context, String contentText,
			Intent intent) {

		return new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)		
				.setTicker("智慧社区-您有新的消息")
				.setContentTitle("智慧社区")
				.setContentText(contentText)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(
						PendingIntent.getActivity(context, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT)).getNotification();
	}
	
	private Notification createStackNotification(Context context, String contentText,
			PendingIntent intent) {

		return new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker("车e福-您有新的消息")
				.setContentTitle("车e福")
				.setContentText(contentText)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(intent).getNotification();
	}
	
	/**
	 * Checks only the single topmost running task. Returns true when its top activity belongs to
	 * another package, and false when it belongs to this app or the task list is empty.
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {   
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);   
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);   
	    if (!tasks.isEmpty()) {   
	        ComponentName topActivity = tasks.get(0).topActivity;  
	        if (!topActivity.getPackageName().equals(context.getPackageName())) {   
	            return true;   
	        }   
	    }   
	    return false;   
	}
}
