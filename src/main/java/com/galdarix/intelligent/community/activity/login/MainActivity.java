/*
 * Runs the main screen for a signed-in user or a visitor. It shows one of four tab fragments in a
 * container, a left side drawer with the profile, points and account links, and a right popup menu
 * that opens other screens or apps. For non-visitors it binds the IM client service, listens for
 * login and contact broadcasts, and on a fresh login starts the update service. A Handler on the
 * main thread turns service events and broadcasts into UI work. HTTP results come back through
 * callback(), are written to the local user row, and are shown again by initData().
 */
package com.galdarix.intelligent.community.activity.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.mainMenu.RepaireActivity;
import com.galdarix.intelligent.community.activity.shop.MyOrderActivity;
import com.galdarix.intelligent.community.activity.shop.UserCartActivity;
import com.galdarix.intelligent.community.activity.topics.MyTopicsActivity;
import com.galdarix.intelligent.community.adapter.ActionAdapter;
import com.galdarix.intelligent.community.attr.api.UserAddress;
import com.galdarix.intelligent.community.attr.api.UserInfo;
import com.galdarix.intelligent.community.attr.interactive.DeviceInfo;
import com.galdarix.intelligent.community.attr.interactive.ManagerItem;
import com.galdarix.intelligent.community.attr.interactive.UserDetail;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetUserAddress;
import com.galdarix.intelligent.community.common.api.GetUserInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_1.GetMyRewardpointAndSignin;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.fragment.BusinessFragment;
import com.galdarix.intelligent.community.fragment.ContactsFragment;
import com.galdarix.intelligent.community.fragment.InteractionFragment;
import com.galdarix.intelligent.community.fragment.TopicFragment;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.im.service.UpdateRemoteService;
import com.galdarix.intelligent.community.im.service.UpdateService;
import com.galdarix.intelligent.community.im.service.UpdateUkeshiService;
import com.galdarix.intelligent.community.launcher.LoginActivity;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.RoundedImageView;
import com.galdarix.intelligent.community.view.SimpleSideDrawer;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Implements HttpRest.HttpClientCallback, so every request sent with HttpRest.httpRequest(req,
 * this) reports back through callback() below.
 */
public class MainActivity extends FragmentActivity implements
		HttpRest.HttpClientCallback {

	private NavigationBarView titleBar;
	private GridView tabGrid;
	private ListView settingGrid;
	private ActionAdapter rightAdapter, tabAdapter;
	private IMClientService mService;
	private UpdateRemoteService remoteService;
	private UpdateUkeshiService ukeshiService;
	PopupWindow mPopupWindow;
	/**
	 * Static, so the selected tab index outlives this instance within the process and can be read
	 * through getCurrentTab(); values 0 to 3 match the cases in getItemFragment().
	 */
	private static int currentTab = 0;
	/**
	 * The four *_bound flags record which service connections are live, so onDestroy unbinds only
	 * those; visitor is read once in onCreate and decides whether services and the receiver are
	 * set up at all.
	 */
	private boolean mBound = false, update_bound = false, remote_bound = false,
			ukeshi_bound = false, visitor = false;

	private DBHelperUtil mUtil;

	private UserSharePrefence sharePrefence;

	/**
	 * Int extra under the key "sign", read in findViews; it is -1 when the launching intent does
	 * not carry it.
	 */
	private int sign;

	/**
	 * CURRENT_TAB holds the same key, "sign", that findViews reads, so callers can pick the
	 * starting tab with it.
	 */
	public static final String FROM_LOGIN = "fromLogin", CURRENT_TAB = "sign";

	public static int getCurrentTab() {
		return currentTab;
	}

	private SimpleSideDrawer mLeftSideDrawer;

	// 布局中的控件
	private RelativeLayout user_head_layout, rlcourse_LeftDrawer,
			rlappointment_LeftDrawer;
	private RoundedImageView headImageView;
	private TextView textView1_LeftDrawer, textView2_LeftDrawer;
	private RelativeLayout integralLayout;
	private TextView integralNum, signInNum;
	private RelativeLayout orderLayout, shopLayout, topicsLayout,
			settingLayout, button;
	private TextView settingTV, backTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters here: findViews must run before setListener because the listeners attach
		// to titleBar and tabGrid, and ToLeft must build the drawer before onResume and initData
		// touch its views.
		setContentView(R.layout.main_layou);
		startDJService();
		// Stores the display size in DeviceInfo's static fields for other screens to read.
		getScreenInfo();
		UHomeApplication.setFirst(true);
		mUtil = new DBHelperUtil(this);
		sharePrefence = new UserSharePrefence(MainActivity.this);

		// Visitor mode is fixed for the life of this instance; changing the stored flag later, as
		// the exit button does, has no effect until a new MainActivity starts.
		visitor = sharePrefence.getVisitorLogin();

		findViews();
		ToLeft();
		setListener();
		// Visitors get no receiver and no IM binding; onDestroy mirrors this by unregistering the
		// receiver only when visitor is false.
		if (!visitor) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.intelligent.community.data.init.success");
			intentFilter.addAction("com.intelligent.community.contact.statue.change");
			intentFilter.addAction("com.intelligent.community.contact.refresh");
			registerReceiver(loginReceiver, intentFilter);

			Intent mIntent = new Intent(this, IMClientService.class);
			bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);

			// The update service is started and bound only when the launcher passed FROM_LOGIN as
			// true; startService keeps it running after this activity unbinds.
			boolean fromLogin = getIntent().getBooleanExtra(FROM_LOGIN, false);
			if (fromLogin) {
				Intent upintent = new Intent(this, UpdateService.class);
				startService(upintent);
				bindService(upintent, updateConnection, Context.BIND_AUTO_CREATE);
			}
		}

	}

	/**
	 * Starts the external intercom package's start-up service through an action intent limited to
	 * that package, and only if checkApplication finds the package installed.
	 */
	private void startDJService() {
		boolean dj = checkApplication("zhsq.com.haier.uhome.sip");
		if (dj) {
			Intent distIntent = new Intent(
					"zhsq.com.intelligent.community.service.StartUpService");
			distIntent.setPackage("zhsq.com.haier.uhome.sip");
			startService(distIntent);
		}

	}

	// 取设备信息
	private void getScreenInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		DeviceInfo.setHeight(dm.heightPixels);
		DeviceInfo.setWidth(dm.widthPixels);
	}

	/**
	 * Back first closes an open drawer; otherwise the whole task goes to the background instead of
	 * finishing, so this activity and its bound services stay alive.
	 */
	@Override
	public void onBackPressed() {
		if (!mLeftSideDrawer.isClosed()) {
			mLeftSideDrawer.toggleLeftDrawer();
		} else {
			this.moveTaskToBack(true);
		}
	}

	/**
	 * The IM service runs in this process, so the binder can be cast directly to get the service
	 * object; once it is set, message 0 asks the handler to check and continue the login state.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			// service 在同一进程内，可直接将 binder 转换为实际类型以获取服务对象
			Log.i("zxg", "connected");
			IMClientService.IMClientServiceBinder binder = (IMClientService.IMClientServiceBinder) service;
			mService = binder.getService();
			mBound = true;
			mHandler.sendEmptyMessage(0);
		}

		public void onServiceDisconnected(ComponentName name) {

			// Clears mBound after unbinding, so onDestroy does not unbind this connection a second
			// time.
			unbindService(mConnection);
			Log.i("zxg", "disconnected");
			mBound = false;
		}

	};

	/**
	 * Reads FROM_LOGIN from the intent again at connect time; start(true) is called only for a
	 * launch that came straight from login.
	 */
	private ServiceConnection updateConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {

			Log.i("zxg", "UpdateService connected2");
			UpdateService.UpdateServiceBinder binder = (UpdateService.UpdateServiceBinder) service;
			update_bound = true;
			boolean fromLogin = getIntent().getBooleanExtra(FROM_LOGIN, false);
			Log.i("zxg", "UpdateService fromLogin:" + fromLogin);
			if (fromLogin) {
				binder.getService().start(true);
			}
		}

		public void onServiceDisconnected(ComponentName name) {

			unbindService(updateConnection);
			update_bound = false;
			Log.i("zxg", "updateService disconnected");
		}

	};

	/**
	 * Bound on demand from popup item 3 when the monitoring app is not installed; the service
	 * reference is kept so later taps call start(false) directly instead of binding again.
	 */
	private ServiceConnection remoteConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i("zyw", "remoteService connected");
			UpdateRemoteService.UpdateRemoteServiceBinder binder = (UpdateRemoteService.UpdateRemoteServiceBinder) service;
			remote_bound = true;
			remoteService = binder.getService();
			remoteService.start(false);
		}

		public void onServiceDisconnected(ComponentName name) {

			unbindService(remoteConnection);
			remote_bound = false;
			remoteService = null;
			Log.i("zyw", "remoteService disconnected");
		}

	};

	/**
	 * Same pattern as remoteConnection, but for popup item 2 when the intercom app is not
	 * installed.
	 */
	private ServiceConnection ukeshiConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i("zyw", "ukeshiService connected");
			UpdateUkeshiService.UpdateUkeshiServiceBinder binder = (UpdateUkeshiService.UpdateUkeshiServiceBinder) service;
			ukeshi_bound = true;
			ukeshiService = binder.getService();
			ukeshiService.start(false);
		}

		public void onServiceDisconnected(ComponentName name) {

			unbindService(ukeshiConnection);
			ukeshi_bound = false;
			ukeshiService = null;
			Log.i("zyw", "ukeshiService disconnected");
		}

	};

	/**
	 * Handles the three actions registered in onCreate: a status change is only logged, data-init
	 * success triggers handler message 1, and a contact refresh reloads contacts on a new thread
	 * so the main thread is not blocked.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals("com.intelligent.community.contact.statue.change")) {
				Log.d("zhyw", "mainActivity:" + "com.intelligent.community.contact.statue.change");
			} else if (intent.getAction().equals("com.intelligent.community.data.init.success")) {
				// 登陆成功
				mHandler.sendEmptyMessage(1);
			} else if (intent.getAction().equals("com.intelligent.community.contact.refresh")) {
				// 刷新联系人
				if (mService != null) {
					new Thread() {
						public void run() {
							mService.reLoadContactInfo();
						};
					}.start();
				}

			}

		}
	};

	/**
	 * Runs on the main thread and dispatches on msg.what: 0 checks login state after the IM
	 * binding, 1 fetches user info and address, 2 redraws the drawer and title, 3 shows a notice
	 * and schedules 4, and 4 logs out and finishes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Trace: login_community -1 reports the user id to analytics if it is non-empty,
				// then calls loginCommunity(); 0 does nothing; 1 with an unauthenticated IM client
				// and login_im -1 calls reLogin() if both user id and IM password are stored, and
				// otherwise opens LoginActivity and finishes.
				if (mService.login_community == -1) {
					if (sharePrefence.getUserId() != null
							&& !sharePrefence.getUserId().equals("")) {
						MobEvent.onUserLogin(MainActivity.this,
								sharePrefence.getUserId());

					}
					mService.loginCommunity();
				} else {
					if (mService.login_community != 0) {
						if (mService.login_community == 1) {
							if (!mService.getIMClient().isAuthenticated()) {
								if (mService.login_im == -1) {
									if (sharePrefence.getUserId() != null
											&& !sharePrefence.getUserId()
													.equals("")
											&& sharePrefence.getIMPassword() != null
											&& !sharePrefence.getIMPassword()
													.equals("")) {
										mService.reLogin();
									} else {
										Intent in = new Intent();
										in.setClass(MainActivity.this,
												LoginActivity.class);
										startActivity(in);
										finish();
									}
								}
							}
						}
					}
				}
				break;
			// Sent by the data-init-success broadcast; the two requests are answered separately in
			// callback(), and each one updates the stored user and calls initData().
			case 1:
				if (sharePrefence.getUserId() != null) {
					GetUserInfo req = new GetUserInfo(
							sharePrefence.getUserId());
					HttpRest.httpRequest(req, MainActivity.this);
					// 获取用户地址信息
					GetUserAddress reqAddress = new GetUserAddress(
							sharePrefence.getUserId());
					HttpRest.httpRequest(reqAddress, MainActivity.this);
				}
				break;
			case 2:
				initData();
				break;
			// Shows a long toast centred on screen, then sends message 4 after 4 * 1000 ms, which
			// is 4 seconds.
			case 3:
				Toast toast = Toast.makeText(MainActivity.this,
						"您的是测试版本，请从官网下载正式版本，谢谢。", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				sendEmptyMessageDelayed(4, 4 * 1000);
				break;
			case 4:
				// Visitors have no IM session, so they skip logout() and only finish.
				if (!visitor) {
					logout();
				}
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);

		}
	};

	@Override
	protected void onResume() {
		// Points are refreshed only when the drawer is already open on return and the user is not
		// a visitor.
		if (!mLeftSideDrawer.isClosed()) {
			if (!sharePrefence.getVisitorLogin()) {
				getPoints();
			}
		}
		// Both click guards are cleared on every resume, so menu and drawer entries that blocked
		// repeat taps while a screen opened work again after the user comes back.
		isClick = true;
		isClickLeftDrawer = true;
		// Restores the colours dimmed when the settings and exit items were tapped: settings text
		// goes from alpha 77 back to 128, and exit text from 204 back to 255.
		settingTV.setTextColor(Color.argb(128, 255, 255, 255));
		backTV.setTextColor(Color.argb(255, 250, 97, 37));
		// Message 2 calls initData(), so profile changes made in other screens show on return.
		mHandler.sendEmptyMessage(2);// 刷新主界面信息
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Each connection is unbound only if its flag says it is live; the remote and ukeshi
		// references are nulled as well, so the menu would bind again rather than call a stale
		// service.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
		if (!visitor) {
			if (update_bound) {
				unbindService(updateConnection);
				update_bound = false;
			}
			if (remote_bound) {
				unbindService(remoteConnection);
				remoteService = null;
				remote_bound = false;
			}
			if (ukeshi_bound) {
				unbindService(ukeshiConnection);
				ukeshi_bound = false;
				ukeshiService = null;
			}
			unregisterReceiver(loginReceiver);
		}
		super.onDestroy();
	}

	/**
	 * The right button toggles the popup menu and the left button toggles the drawer; both
	 * broadcast "hide_pulldown", and the left one also hides the keyboard, closes the popup and
	 * refreshes points for non-visitors.
	 */
	private void setListener() {
		titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenu();
				sendBroadcast(new Intent("hide_pulldown"));
			}
		});

		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendBroadcast(new Intent("hide_pulldown"));
				hideInputWindow();
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				mLeftSideDrawer.toggleLeftDrawer();
				if (!visitor) {
					getPoints();
				}
			}
		});
		tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Tapping the tab that is already selected does nothing, so its fragment is not
				// rebuilt.
				if (currentTab != position) {
					currentTab = position;
					tabAdapter.setSelected(currentTab);
					tabAdapter.notifyDataSetChanged();
					getItemFragment();
				}
			}
		});

	}

	/**
	 * The reply is handled in the GetMyRewardpointAndSignin branch of callback(), which fills the
	 * points and sign-in labels in the drawer.
	 */
	protected void getPoints() {
		// 获取我的积分和签到信息
		GetMyRewardpointAndSignin req = new GetMyRewardpointAndSignin(
				sharePrefence.getUserId(), sharePrefence.getCommunityIdId());
		HttpRest.httpRequest(req, this);
	}

	/**
	 * Each call builds a new fragment and replaces whatever is in R.id.container; an index outside
	 * 0 to 3 leaves the container unchanged.
	 */
	protected void getItemFragment() {
		switch (currentTab) {
		case 0:
			InteractionFragment interactionFragment = new InteractionFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, interactionFragment).commit();

			break;
		case 1:
			BusinessFragment businessFragment = new BusinessFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, businessFragment).commit();
			break;
		case 2:
			TopicFragment topicFragment = new TopicFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, topicFragment).commit();
			break;
		case 3:
			ContactsFragment contactsFragment = new ContactsFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, contactsFragment).commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the soft keyboard only when some view holds focus, because its window token is needed
	 * to hide it.
	 */
	private void hideInputWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Works only while the drawer is closed. The popup is built once, on first use, and reused;
	 * each later call toggles it between shown and dismissed.
	 */
	private void showMenu() {
		hideInputWindow();
		if (mLeftSideDrawer.isClosed()) {
			if (mPopupWindow == null) {
				View popView = LayoutInflater.from(this).inflate(
						R.layout.right_layout, null);
				mPopupWindow = new PopupWindow(
						popView,
						(int) getResources().getDimension(
								R.dimen.right_menu_width),
						(int) getResources().getDimension(
								R.dimen.dialog_feedbacklayout_heigh));
				settingGrid = (ListView) popView.findViewById(R.id.settingGrid);
				rightAdapter = new ActionAdapter(this, R.layout.right_grid_item,
						0);
				settingGrid.setAdapter(rightAdapter);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow
						.setBackgroundDrawable(new PaintDrawable(
								android.R.color.transparent));
				mPopupWindow.setFocusable(true);

				settingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// isClick blocks repeat taps: it is set false when a screen or app is
						// launched and reset in onResume. For a visitor on item 0 it is set back
						// to true right after the dialog, so the menu stays usable.
						if (isClick) {
							if (position == 0) {
								if (visitor) {
									isClick = false;
									CommonUtil.showDialogLogin(MainActivity.this);
									isClick = true;
								} else {
									isClick = false;
									Intent repaire = new Intent();
									repaire.setClass(MainActivity.this,
											RepaireActivity.class);
									startActivity(repaire);

								}
							}

							// Item 1 has no visitor check, so visitors can open it too.
							if (position == 1) {

								isClick = false;

								Intent comPhone = new Intent();
								comPhone.setClass(MainActivity.this,
										ConvenientinformationActivity.class);
								startActivity(comPhone);
							}

							// If the intercom app is installed, its call settings screen opens
							// with the stored token. Otherwise the update service is started and
							// bound on the first tap, and later taps call start(false) on it
							// directly.
							if (position == 2) {// 视频对讲
								if (visitor) {
									CommonUtil.showDialogLogin(MainActivity.this);
								} else {
									boolean check = checkApplication("zhsq.com.haier.uhome.sip");
									if (check) {

										isClick = false;
										Intent uhomeIntent = new Intent(
												"zhsq.com.haier.uhome.videointercom.ui.CallSettingActivity");
										uhomeIntent.setPackage("zhsq.com.haier.uhome.sip");
										uhomeIntent
												.putExtra(
														"uhome_token",
														sharePrefence
																.getUhomeToken());
										startActivity(uhomeIntent);

									} else {

										if (ukeshiService == null) {
											Intent upintent = new Intent(
													MainActivity.this,
													UpdateUkeshiService.class);
											startService(upintent);
											bindService(
													upintent,
													ukeshiConnection,
													Context.BIND_AUTO_CREATE);
										} else {
											ukeshiService.start(false);
										}
									}
								}

							} else if (position == 3) {// 远程监控
								if (visitor) {
									CommonUtil.showDialogLogin(MainActivity.this);
								} else {
									boolean check = checkApplication("com.galdarix.remote.monitoring");
									if (check) {
										isClick = false;
										Intent i = new Intent(
												"com.galdarix.remote.monitoring.activity");
										i.setPackage("com.galdarix.remote.monitoring");
										i.putExtra("userid",
												sharePrefence.getUserId());
										i.putExtra("uhome_token",
												sharePrefence.getUhomeToken());
										startActivity(i);
									} else {
										if (remoteService == null) {
											Intent upintent = new Intent(
													MainActivity.this,
													UpdateRemoteService.class);
											startService(upintent);
											bindService(
													upintent,
													remoteConnection,
													Context.BIND_AUTO_CREATE);
										} else {
											remoteService.start(false);
										}
									}
								}

							}
						}

					}
				});
			}
			// The same right button opens the popup when it is hidden and closes it when it is
			// showing.
			if (!mPopupWindow.isShowing()) {
				mPopupWindow
						.showAsDropDown(
								titleBar.getRightBtn(),
								(int) getResources().getDimension(
										R.dimen.right_menu_x),
								(int) getResources().getDimension(
										R.dimen.right_menu_y));
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	/**
	 * Returns false for a null or empty name, and true when the package manager knows the package.
	 * The GET_UNINSTALLED_PACKAGES flag also matches apps that were uninstalled but kept their
	 * data.
	 */
	public boolean checkApplication(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {

			return false;
		}
	}

	/**
	 * Boxed Boolean guarding the popup menu items against repeat taps; see the item click listener
	 * and onResume.
	 */
	private Boolean isClick = true;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * A sign extra of 0 to 3 selects that tab, marks it in the adapter and loads its fragment. Any
	 * other value, including the default -1, leaves the static currentTab as it was, and no
	 * fragment is loaded here.
	 */
	private void findViews() {

		titleBar = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		tabGrid = (GridView) findViewById(R.id.menu_grid);
		tabAdapter = new ActionAdapter(this, R.layout.tab_menu_item_main, 1);
		tabGrid.setAdapter(tabAdapter);
		Intent intent = getIntent();
		if (intent != null) {
			sign = intent.getIntExtra("sign", -1);
			if (1 == sign) {
				currentTab = 1;
				tabAdapter.setSelected(currentTab);
				tabAdapter.notifyDataSetChanged();
				getItemFragment();

			} else if (sign == 0) {
				currentTab = 0;
				tabAdapter.setSelected(currentTab);
				tabAdapter.notifyDataSetChanged();
				getItemFragment();
			} else if (2 == sign) {

				currentTab = 2;
				tabAdapter.setSelected(currentTab);
				tabAdapter.notifyDataSetChanged();
				getItemFragment();

			} else if (3 == sign) {

				currentTab = 3;
				tabAdapter.setSelected(currentTab);
				tabAdapter.notifyDataSetChanged();
				getItemFragment();

			}
		}
	}

	/**
	 * Visitors see the community name from preferences, a fixed guest label and the default
	 * avatar. Otherwise the stored user row decides the title, nickname, address line and avatar;
	 * if no row exists, nothing is changed.
	 */
	private void initData() {
		if (visitor) {
			titleBar.setTitle(sharePrefence.getCommunityName());
			textView1_LeftDrawer.setText("游客");
			textView2_LeftDrawer.setText(sharePrefence.getCommunityName());
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.zh_defalt_image, headImageView);

		} else {
			UserDetail userDetail = mUtil.queryUser(sharePrefence.getUserId());
			if (userDetail != null) {
				String c_name = userDetail.getCommunity();
				if (c_name != null && !c_name.equals("")) {
					titleBar.setTitle(c_name);
				} else {
					titleBar.setTitle("未绑定小区");
				}
				textView1_LeftDrawer.setText(userDetail.getNick_name());

				// A one-character room is zero-padded to two. Example: community "C", area "A",
				// building "3", unit "2", floor "5", room "1" gives "C A3-2-501". When area is
				// null, only the community name is shown.
				String address = "";
				if (userDetail.getArea() != null) {
					String room = userDetail.getRoom();
					if (room != null && room.length() == 1) {
						room = "0" + room;
					}
					address = userDetail.getCommunity() + " "
							+ userDetail.getArea() + userDetail.getBuilding()
							+ "-" + userDetail.getUnit() + "-"
							+ userDetail.getFloor() + room;
				} else {
					address = userDetail.getCommunity();
				}

				textView2_LeftDrawer.setText(address);

				String userImg = userDetail.getUser_img();
				if (userImg == null || userImg.startsWith("drawable://")) {
					userImg = "drawable://" + R.drawable.zh_defalt_image;
				}
				Log.i("initLeftUI", "userImg:" + userImg);
				ImageLoader.getInstance().displayImage(userImg, headImageView,
						UHomeApplication.imageLoadingListener);
			}
		}

	}

	/**
	 * Builds the side drawer from its layout and then looks up its views; initData and the click
	 * handlers depend on these views, so this must run before them.
	 */
	private void ToLeft() {
		mLeftSideDrawer = new SimpleSideDrawer(this);
		mLeftSideDrawer.setLeftBehindContentView(R.layout.zh_y_leftdrawer);
		initLeftUI();
	}

	/**
	 * Every drawer item uses isClickLeftDrawer the same way isClick works for the popup: it turns
	 * false once a screen opens and is reset in onResume. The visitor branches keep it true, so
	 * the login dialog can be shown again.
	 */
	private void initLeftUI() {
		user_head_layout = (RelativeLayout) mLeftSideDrawer
				.findViewById(R.id.user_head_layout);
		textView1_LeftDrawer = (TextView) mLeftSideDrawer
				.findViewById(R.id.textView1_LeftDrawer);
		textView2_LeftDrawer = (TextView) mLeftSideDrawer
				.findViewById(R.id.textView2_LeftDrawer);
		headImageView = (RoundedImageView) mLeftSideDrawer
				.findViewById(R.id.imageView1_LeftDrawer);

		integralNum = (TextView) mLeftSideDrawer
				.findViewById(R.id.Integral_textview);
		signInNum = (TextView) mLeftSideDrawer
				.findViewById(R.id.sign_in_textview);

		integralLayout = (RelativeLayout) mLeftSideDrawer
				.findViewById(R.id.rl_integral_LeftDrawer);
		integralLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				if (isClickLeftDrawer) {
					if (visitor) {
						CommonUtil.showDialogLogin(MainActivity.this);
						isClickLeftDrawer = true;
					} else {
						Intent inter = new Intent(MainActivity.this,
								MyPointsActivity.class);
						inter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(inter);
						isClickLeftDrawer = false;
					}

				}

			}
		});
		// The profile header has no visitor check and opens PersonalInfoActivity for visitors as
		// well.
		user_head_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (isClickLeftDrawer) {

					Intent mIntent = new Intent(MainActivity.this,
							PersonalInfoActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(mIntent);
					isClickLeftDrawer = false;

				}
			}
		});

		topicsLayout = (RelativeLayout) mLeftSideDrawer
				.findViewById(R.id.rl_Topics_LeftDrawer);
		topicsLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				if (isClickLeftDrawer) {
					if (visitor) {
						CommonUtil.showDialogLogin(MainActivity.this);
						isClickLeftDrawer = true;

					} else {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this,
								MyTopicsActivity.class);
						startActivity(intent);
						isClickLeftDrawer = false;
					}

				}

			}
		});

		settingLayout = (RelativeLayout) mLeftSideDrawer
				.findViewById(R.id.rl_Setting_LeftDrawer);
		settingTV = (TextView) mLeftSideDrawer.findViewById(R.id.settingTV);
		settingLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (isClickLeftDrawer) {
					settingTV.setTextColor(Color.argb(77, 255, 255, 255));
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, SettingActivity.class);
					startActivity(intent);
					isClickLeftDrawer = false;
				}

			}
		});
		orderLayout = (RelativeLayout) mLeftSideDrawer
				.findViewById(R.id.rl_Order_LeftDrawer);
		orderLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (isClickLeftDrawer) {
					if (visitor) {
						CommonUtil.showDialogLogin(MainActivity.this);
						isClickLeftDrawer = true;
					} else {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, MyOrderActivity.class);
						startActivity(intent);
						isClickLeftDrawer = false;
					}
				}
			}
		});
		shopLayout = (RelativeLayout) mLeftSideDrawer
				.findViewById(R.id.rl_Shopping_LeftDrawer);
		shopLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (isClickLeftDrawer) {
					if (visitor) {
						CommonUtil.showDialogLogin(MainActivity.this);
						isClickLeftDrawer = true;
					} else {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, UserCartActivity.class);
						startActivity(intent);
						isClickLeftDrawer = false;
					}
				}
			}
		});

		// For visitors, exit clears the stored visitor flag and marks the stored user row as
		// logged out. For others it runs a full logout(). Both paths then open LoginActivity with
		// CLEAR_TOP and finish this activity.
		button = (RelativeLayout) mLeftSideDrawer.findViewById(R.id.btn_Main);
		backTV = (TextView) mLeftSideDrawer.findViewById(R.id.backTV);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isClickLeftDrawer) {
					backTV.setTextColor(Color.argb(204, 250, 97, 37));
					if (visitor) {
						sharePrefence.setVisitorLogin(false);

						UserDetail detail = mUtil.queryUser(sharePrefence
								.getUserId());
						if (detail != null) {
							detail.setIslogin(0);
							mUtil.insertOrUpdateUser(detail);
						}

					} else {
						logout();
					}
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					isClickLeftDrawer = false;
				}
			}
		});

	}

	/**
	 * Boxed Boolean guarding the drawer items against repeat taps until the next onResume.
	 */
	private Boolean isClickLeftDrawer = true;

	/**
	 * Cancels the IM service's notifications for every contact id, plus each manager id offset by
	 * 100000 (manager "7" becomes 100007). Manager ids must be numeric strings, because parseInt
	 * throws otherwise. It then logs out of the service, marks the user row logged out and reports
	 * the logout to analytics.
	 */
	private void logout() {

		List<Integer> ids = mUtil.queryAllContactsID(sharePrefence.getUserId());
		List<ManagerItem> mans = mUtil.queryAllManagers();
		for (ManagerItem item : mans) {
			ids.add(Integer.parseInt(item.getManager_id()) + 100000);
		}
		for (Integer id : ids) {
			mService.getNotificationManager().cancel(id);
		}
		mService.logout();
		// Resetting login_community to -1 makes the next message 0 call loginCommunity() again
		// instead of skipping the login.
		mService.login_community = -1;
		UserDetail detail = mUtil.queryUser(sharePrefence.getUserId());
		detail.setIslogin(0);
		mUtil.insertOrUpdateUser(detail);
		MobEvent.onUserLogout(this);
	}

	/**
	 * Dispatches on the request type; a response code of 0 is treated as success. User info and
	 * address replies are each merged into the same stored UserDetail row, which is then saved and
	 * redrawn.
	 */
	@Override
	public void callback(HttpParam param) {
		if (param instanceof GetUserInfo) {
			GetUserInfo.Response res = (GetUserInfo.Response) param.getResponse();
			if (res.getCode() == 0) {

				UserInfo userInfo = res.getData();
				UserDetail userDetail = mUtil.queryUser(sharePrefence
						.getUserId());
				// address, community_id and room_id are set by both the user info reply and the
				// address reply, so whichever reply is handled last decides them.
				userDetail.setAddress(userInfo.getAddress());
				userDetail.setMobile(userInfo.getMobile());
				userDetail.setSex(userInfo.getSex() + "");
				userDetail.setTrueName(userInfo.getTrueName());
				userDetail.setNick_name(userInfo.getNick_name());
				userDetail.setUser_img(userInfo.getPhoto());
				userDetail.setWork(userInfo.getWork());
				userDetail.setHabit(userInfo.getHabit());
				userDetail.setCommunity_id(userInfo.getCommunity_id());
				userDetail.setRoom_id(userInfo.getRoom_id());
				userDetail.setStatus(userInfo.getStatus());
				userDetail.setOwner_name(userInfo.getHost_name());

				mUtil.insertOrUpdateUser(userDetail);
				initData();
			}
		} else if (param instanceof GetUserAddress) {
			GetUserAddress.Response res = (GetUserAddress.Response) param
					.getResponse();
			if (res.getCode() == 0) {
				UserAddress userAddress = res.getData();
				UserDetail userDetail = mUtil.queryUser(sharePrefence
						.getUserId());
				userDetail.setAddress(userAddress.getAddress());
				userDetail.setProvince(userAddress.getProvince());
				userDetail.setProvince_id(userAddress.getProvince_id());
				userDetail.setCity(userAddress.getCity());
				userDetail.setCity_id(userAddress.getCity_id());
				userDetail.setDistrict(userAddress.getDistrict());
				userDetail.setDistrict_id(userAddress.getDistrict_id());
				userDetail.setCommunity(userAddress.getCommunity());
				userDetail.setCommunity_id(userAddress.getCommunity_id());
				userDetail.setArea(userAddress.getArea());
				userDetail.setBuilding(userAddress.getBuilding());
				userDetail.setUnit(userAddress.getUnit());
				userDetail.setFloor(userAddress.getFloor());
				userDetail.setRoom(userAddress.getRoom());
				userDetail.setRoom_id(userAddress.getRoom_id());
				userDetail.setUnion_id(userAddress.getUnion_id());
				mUtil.insertOrUpdateUser(userDetail);

				initData();

			}

		} else if (param instanceof GetMyRewardpointAndSignin) {
			GetMyRewardpointAndSignin.Response res = (GetMyRewardpointAndSignin.Response) param
					.getResponse();
			if (res.getCode() == 0) {
				// A non-zero code shows the server message in a short toast and leaves the labels
				// as they were.
				integralNum.setText(res.getData().getReward_points() + "");
				signInNum.setText("连续签到" + res.getData().getSign_days() + "天");
			} else {
				Toast.makeText(this, res.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
