/*
 * Settings screen: four rows open message settings, an update check, online service and an about
 * page, and two switches save the sound and shake preferences straight into UserSharePrefence. In
 * visitor mode, the message, update and online-service rows show a login prompt instead. The
 * update row starts and binds UpdateService on first use and afterwards calls the bound instance.
 * mConnection records the binding in onbind and mService, which onDestroy reads to unbind.
 */
package com.galdarix.intelligent.community.activity.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.service.UpdateService;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.SwitchView;

public class SettingActivity extends Activity implements
		android.view.View.OnClickListener {
	private LinearLayout tvmessage_Setting_layout;
	private LinearLayout tvupdate_Setting_layout;
	private LinearLayout tvopion_Setting_layout;
	private LinearLayout tvabout_Setting_layout;

	private SwitchView switchsound_Setting;
	private SwitchView switchshake_Setting;
	private NavigationBarView navigationBarView;

	private UserSharePrefence sharePrefence;

	private DBHelperUtil dbHelperUtil;

	/**
	 * Blocks repeated taps on the rows. A tap clears it; it is set again after a login prompt,
	 * after the update action, and in onResume when the user returns from an opened screen.
	 */
	private Boolean isClick = true;
	private Boolean onbind = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_setting);
		sharePrefence = new UserSharePrefence(this);

		dbHelperUtil = new DBHelperUtil(this);
		initView();
	}

	private void initView() {
		navigationBarView = (NavigationBarView) findViewById(R.id.main_NavigationBarView_Setting);
		tvmessage_Setting_layout = (LinearLayout) findViewById(R.id.tvmessage_Setting_layout);
		tvupdate_Setting_layout = (LinearLayout) findViewById(R.id.tvupdate_Setting_layout);
		tvopion_Setting_layout = (LinearLayout) findViewById(R.id.tvopion_Setting_layout);
		tvabout_Setting_layout = (LinearLayout) findViewById(R.id.tvabout_Setting_layout);

		switchsound_Setting = (SwitchView) findViewById(R.id.switchsound_Setting);
		switchshake_Setting = (SwitchView) findViewById(R.id.switchshake_Setting);

		navigationBarView.getLeftBtn().setOnClickListener(SettingActivity.this);
		tvmessage_Setting_layout.setOnClickListener(this);
		tvupdate_Setting_layout.setOnClickListener(this);
		tvopion_Setting_layout.setOnClickListener(this);
		tvabout_Setting_layout.setOnClickListener(this);

		navigationBarView.setTitle("设置");
		
		// Switches start from the stored preferences, and their listeners save each later change
		// immediately.
		switchsound_Setting.setChecked(sharePrefence.getShowSound());
		switchshake_Setting.setChecked(sharePrefence.getShowShake());

		switchsound_Setting.setOnClickChangedListener(new SwitchView.OnClickChangedListener() {

			@Override
			public void OnClickChanged(SwitchView wiperSwitch, boolean checkState) {
				sharePrefence.setShowSound(checkState);

			}
		});
		switchshake_Setting
				.setOnClickChangedListener(new SwitchView.OnClickChangedListener() {

					@Override
					public void OnClickChanged(SwitchView wiperSwitch,
							boolean checkState) {
						sharePrefence.setShowShake(checkState);

					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.tvmessage_Setting_layout:
			if (isClick) {
				isClick = false;
				if (sharePrefence.getVisitorLogin()) {
					CommonUtil.showDialogLogin(SettingActivity.this);
					isClick = true;
				} else {
					Intent intent2 = new Intent();
					intent2.setClass(SettingActivity.this,
							CommunityMessageActivity.class);
					startActivity(intent2);
				}
			}
			break;
		case R.id.tvupdate_Setting_layout:
			if (isClick) {
				isClick = false;
				if (sharePrefence.getVisitorLogin()) {
					CommonUtil.showDialogLogin(SettingActivity.this);
					isClick = true;
				} else {
					// With no bound service, the first tap starts and binds UpdateService, and the
					// check itself runs in onServiceConnected; later taps call start on the bound
					// instance directly. In both cases isClick is restored at once because no new
					// screen opens.
					if (mService == null) {
						Intent updateIntent = new Intent(SettingActivity.this,
								UpdateService.class);
						startService(updateIntent);
						bindService(updateIntent, mConnection,
								Context.BIND_AUTO_CREATE);
					} else {
						mService.start(false);
					}
					isClick = true;
				}
			}
			break;
		case R.id.tvopion_Setting_layout:
			if (isClick) {
				isClick = false;
				if (sharePrefence.getVisitorLogin()) {
					CommonUtil.showDialogLogin(SettingActivity.this);
					isClick = true;
				} else {
					Intent intent1 = new Intent();
					intent1.setClass(SettingActivity.this,
							OnlineServiceActivity.class);
					startActivity(intent1);
				}

			}
			break;
		// The about row is also reachable in visitor mode; isClick stays false until onResume.
		case R.id.tvabout_Setting_layout:
			if (isClick) {
				isClick = false;
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, AboutActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		isClick = true;
		super.onResume();
	}

	@Override
	public void onStart() {
		// Entry and exit are logged, with flags 0 and 1, only when getVisitorLogin returns true.
		if (sharePrefence.getVisitorLogin()) {
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
					"settings_Main", 0);
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		if (sharePrefence.getVisitorLogin()) {
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
					"settings_Main", 1);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unbinds only if a connection was made, since onbind is set only in onServiceConnected.
		if (onbind) {
			unbindService(mConnection);
			mService = null;
			onbind = false;
		}
		super.onDestroy();
	}

	private UpdateService mService;

	/**
	 * On connect, casts the binder to UpdateServiceBinder, keeps the service and immediately runs
	 * start(false) for the tap that caused the bind; on disconnect, clears the reference and the
	 * flag.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			Log.i("zxg", "connected");
			UpdateService.UpdateServiceBinder updateBinder = (UpdateService.UpdateServiceBinder) binder;
			onbind = true;
			mService = updateBinder.getService();
			mService.start(false);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			unbindService(mConnection);
			mService = null;
			onbind = false;
			Log.i("zxg", "disconnected");
		}
	};
}
