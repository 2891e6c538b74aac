/*
 * Splash screen that records the screen size, resets a few stored preferences, loads the saved
 * user record, logs an app-start event and starts the IM client service, then routes onward after
 * one second. onCreate fills the preference and database fields that the delayed handler message
 * later reads to choose the next screen. Visitors and logged-in residents who have chosen a
 * community go to MainActivity. Approved merchants go to ShopMainActivity, and everyone else goes
 * to LoginActivity.
 */
package com.galdarix.intelligent.community.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.view.ShopMainActivity;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.login.MainActivity;
import com.galdarix.intelligent.community.attr.interactive.DeviceInfo;
import com.galdarix.intelligent.community.attr.interactive.UserDetail;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.uhome.uAnalytics.MobEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

/*启动页*/
public class Loading extends Activity {
	private String TAG = "Loading";
	private UserSharePrefence sharePrefence;
	private MerchantSharePrefence merchantSharePrefence;
	private DBHelperUtil dbHelperUtil;
	private UserDetail userDetail;

	/**
	 * Handles message 1 posted by onCreate; any other message code skips the switch and navigates
	 * nowhere. Each branch starts the next screen and finishes this one, so pressing back does not
	 * return to the splash.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (sharePrefence.getVisitorLogin()) {// 如果是游客登录，跳转到主界面
					Intent intent = new Intent();
					intent.putExtra("sign", 2);
					intent.setClass(Loading.this, MainActivity.class);
					startActivity(intent);
					finish();
				}else {
					if (sharePrefence.getMechantLogin()) {// 如果商户登录
						// A merchant opens the shop screen only when both the saved login flag and
						// the passed-review flag are true; if either is false, the merchant goes
						// to login.
						if (merchantSharePrefence.getIsLogin()&&merchantSharePrefence.getIsPass()) {//如果登录成功，且审核已经通过
							Intent intent = new Intent();
							intent.setClass(Loading.this,
									ShopMainActivity.class).putExtra("logined", true);
							startActivity(intent);
							finish();
						}else {//跳转到登录页面
							Intent intent = new Intent();
							intent.setClass(Loading.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
						
					} else if (userDetail!=null&&userDetail.getIslogin() == 1
							&& userDetail.getCommunity_id() != null) {                                                                           //如果是普通用户身份，且登录过，且已经选择了小区
						// Reached only when a user record was loaded in onCreate, its login flag
						// equals 1 and a community id is set; a null userDetail, meaning no stored
						// user id, falls to the login branch below.
						Intent intent = new Intent();
						intent.putExtra("sign", 2);
						intent.setClass(Loading.this, MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent();
						intent.setClass(Loading.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lancher);
		Log.i(TAG, "onCreate");
		// The DeviceInfo instance is not kept; only its construction with this activity happens
		// here.
		new DeviceInfo(this);
		getScreenInfo();
		merchantSharePrefence = new MerchantSharePrefence(this);
		sharePrefence = new UserSharePrefence(this);
		// The advert time, topic time and pay flag are reset on every launch, before any routing
		// happens.
		sharePrefence.setAdvertTime("");
		sharePrefence.setTopicTime("");
		sharePrefence.setIsPay(false);
		dbHelperUtil = new DBHelperUtil(this);
		// userDetail stays null when the stored user id is null or empty, and the handler then
		// treats the user as not logged in.
		if (sharePrefence.getUserId() != null && !sharePrefence.getUserId().equals("")) {
			userDetail = dbHelperUtil.queryUser(sharePrefence.getUserId());
		}

		// Builds a year-month-day, 24-hour time string of the launch moment for the app-start
		// analytics event.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String currentTime = sDateFormat.format(new Date());
		MobEvent.onAppStartEvent(this, MobEvent.VERSION, currentTime);


		//更改本地用户开机自启动标记
		Intent intent = new Intent(this, IMClientService.class);
		// The boot-start flag is cleared before the IM service starts, and message 1 is then
		// posted with a 1000 ms delay to run the routing in mHandler.
		sharePrefence.setBootStart(false);
		startService(intent);
		//延时跳转
		mHandler.sendEmptyMessageDelayed(1, 1000L);



	}

	/**
	 * 获取屏幕信息
	 */
	private void getScreenInfo() {
		// Reads the default display's pixel size into DeviceInfo's static height and width.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		DeviceInfo.setHeight(metric.heightPixels);
		DeviceInfo.setWidth(metric.widthPixels);
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

}
