/*
 * Runs the merchant's main shop screen. A tab grid swaps one of three fragments into a single
 * container, and a left side drawer shows store details from the local login cache and opens the
 * other merchant screens. In onCreate the activity binds the IM client service, whose connection
 * posts message 0 to mHandler to pick the next login step. It also binds the download service,
 * whose connection starts an app version check over HTTP. A receiver for "sendmsg" re-queries the
 * seller's login and, on store status 3, clears login state and shows a blocking dialog. findViews
 * must run before getItemFragment and ToLeft before any drawer access, and onDestroy undoes the
 * bindings and the receiver registration.
 */
package com.galdarix.community.merchant.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.update.AppUpdate;
import com.app.update.AppUtils;
import com.app.update.DownloadService;
import com.google.gson.Gson;
import com.galdarix.community.mercha.common.api.SellerLogin;
import com.galdarix.community.mercha.common.api.StoreInit;
import com.galdarix.community.merchant.attr.api.Seller;
import com.galdarix.community.merchant.fragment.GoodsListFragment;
import com.galdarix.community.merchant.fragment.ReleaseGoodsFragment;
import com.galdarix.community.merchant.fragment.ShopOrderListFragment;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.util.SQLUtil;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.ActionAdapter;
import com.galdarix.intelligent.community.attr.interactive.SellerInfo;
import com.galdarix.intelligent.community.bean.VersionUpdateBean;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.Logout;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.im.service.UpdateService;
import com.galdarix.intelligent.community.launcher.Loading;
import com.galdarix.intelligent.community.launcher.LoginActivity;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.SimpleSideDrawer;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorriro.app.dialog.ShowAlertDialog;
import com.dorriro.app.listener.DialogOnClickListener;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements HttpRest.HttpClientCallback so that _logout can pass this activity as the callback
 * for its Logout request.
 */
public class ShopMainActivity extends FragmentActivity implements
		HttpRest.HttpClientCallback {

	/**
	 * Holds the fragment created the last time tab 0 was shown, so menuListener can switch its
	 * edit mode; it is replaced each time tab 0 is rebuilt.
	 */
	private GoodsListFragment goodsListFragment;
	private ActionAdapter tabAdapter;
	/**
	 * user_id is the merchant id from preferences; parent_id comes from the cached login row, and
	 * when the two are equal the account may open user management.
	 */
	private String user_id,parent_id;
	private MerchantSharePrefence sharePrefence;

	/**
	 * Selected tab index (0 to 2). Its string form is also the fragment tag, which lets
	 * onActivityResult find the visible fragment.
	 */
	private int currentTab = 0;
	private GridView tabGridView;
	private RelativeLayout headLayout;

	private RelativeLayout stopLayout;
	private ImageView headPic;
	private TextView shopName, shopCommint, shopPoint;
	/**
	 * Intent extra key; when true, onCreate starts and binds UpdateService and updateConnection
	 * starts its work.
	 */
	public static final String FROM_LOGIN = "fromLogin";
	/**
	 * The navigation bar's left button has two jobs: while the edit button is not visible it opens
	 * or closes the drawer, otherwise it forwards to the goods list fragment's edit mode.
	 */
	private View.OnClickListener menuListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (barView.getEditBtn().getVisibility() != View.VISIBLE) {
				// Hides any open soft keyboard before the drawer slides, using the decor view's
				// window token.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				mLeftSideDrawer.toggleLeftDrawer();
				if(!mLeftSideDrawer.isActivated()){
					getStoreInit();
				}
			} else {
				// Depends on goodsListFragment having been set by an earlier visit to tab 0.
				goodsListFragment.changeEditStatus();
			}

		}

		// Requests store info for the stored store id and merchant id. On code 0 with data, it
		// copies only the returned integral into the cached SellerInfo and redraws the drawer
		// header through setData.
		private void getStoreInit() {
			StoreInit storeInit = new StoreInit(sharePrefence.getStoreId(),sharePrefence.getMerchantId());
			HttpRest.httpRequest(storeInit, new HttpRest.HttpClientCallback() {
				@Override
				public void callback(HttpParam param) {
					if(param instanceof StoreInit){
						StoreInit.Response o_respone = (StoreInit.Response) param.getResponse();
						if(o_respone.getCode() == 0){
							if(o_respone.getData()!=null){
								// Read-modify-write on the cached row, so every other cached field
								// keeps its value and only integral changes.
								SellerInfo info = SQLUtil.getLoginInfo(user_id);
								info.setIntegral(o_respone.getData().getIntegral());
								SQLUtil.loginInfoUpdate(info);
								setData();
							}
						}
					}
				}
			});
		}
	};

	/**
	 * Static and reassigned in each onCreate, so goneRightBtn and any outside caller act on the
	 * most recently created activity's bar and drawer.
	 */
	public static NavigationBarView barView;
	public static SimpleSideDrawer mLeftSideDrawer;

	/**
	 * Ignores taps on the tab already shown so its fragment is not rebuilt. For example, tapping
	 * position 2 while on tab 0 sets currentTab to 2, highlights it and loads
	 * ReleaseGoodsFragment.
	 */
	private AdapterView.OnItemClickListener tabListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (currentTab != arg2) {
				currentTab = arg2;

				tabAdapter.setSelected(currentTab);
				tabAdapter.notifyDataSetChanged();
				getItemFragment();
			}

		}

	};
	private RelativeLayout mesLayout, inforLayout, userLayout, passwLayout,
			integralloyout;

	private LinearLayout loyoutbutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the update dialog builder and the push alias unbinding, which run inside
		// callbacks where this is not the activity.
		mContext = this;
		setContentView(R.layout.m_activity_shop_main);
		sharePrefence = new MerchantSharePrefence(this);
		user_id = sharePrefence.getMerchantId();
		// Read once here; the user management check compares it with user_id.
		parent_id = SQLUtil.getLoginInfo(user_id,"parent_id");
		// Must come before getItemFragment, which uses barView to set the buttons and title.
		findViews();

		getItemFragment();
		// Builds the drawer; initLeftUI, onBackPressed and menuListener all assume mLeftSideDrawer
		// exists.
		ToLeft();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("sendmsg");
		// Paired with unregisterReceiver in onDestroy; removing either half leaves the
		// registration unbalanced.
		registerReceiver(broadcastReceiver, intentFilter);
		Intent i = new Intent(this, IMClientService.class);
		this.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
		// Set as soon as the bind call is made, not on connection, so onDestroy still unbinds if
		// the service never connected.
		ismConnection = true;

		// 绑定登陆后开始自动版本检测服务
		boolean isStrartVersionUpdate = getIntent().getBooleanExtra(FROM_LOGIN,
				false);
		// Only a launch from the login screen starts the update service; other launches skip both
		// the start and the bind.
		if (isStrartVersionUpdate) {
			Intent updateIntent = new Intent(this, UpdateService.class);
			this.startService(updateIntent);
			this.bindService(updateIntent, updateConnection,
					Context.BIND_AUTO_CREATE);
			isupdateConnection = true;
		}
		// Always bound, and unbound unconditionally in onDestroy; its connection callback triggers
		// checkAppVersionUpdate.
		mDownloadServiceConnection = new DownloadServiceConnection();
		bindService(new Intent(this, DownloadService.class),
				mDownloadServiceConnection, Context.BIND_AUTO_CREATE);
	}




	/**
	 * Runs the version check only when no download is in progress, so the user is not prompted
	 * again mid-download. A null binder also leads to a check.
	 */
	class DownloadServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service != null) {
				DownloadService downloadService = ((DownloadService.MyBinder) service).getService();
				if (!downloadService.isDownLoading) {
					checkAppVersionUpdate();
				}
			} else {
				checkAppVersionUpdate();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	}
	private DownloadServiceConnection mDownloadServiceConnection;
	private ShowAlertDialog mUpdateDialog;
	private VersionUpdateBean mVersionUpdateBean;
	private Context mContext;
	/**
	 * Sends a GET with the installed version name as the version query parameter. A code of "0" in
	 * the parsed reply shows a two-button dialog with the new version name, and its right button
	 * hands the reply's URL to AppUpdate.update. onError does nothing, so a failed check is
	 * silent.
	 */
	public void checkAppVersionUpdate() {
		String url = "http://www.community-shop.example:7531/IntelligentCommunity/api/androidVersion/getAndroidVersionStore.json";
		OkHttpUtils
				.get()
				.url(url + "?version=" + AppUtils.getVersionName(this))
				.build()
				.execute(new VersionUpdateCallBack() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(VersionUpdateBean versionUpdateBean, int id) {
						Log.d("adolph",versionUpdateBean.getMsg());
						// Stored in a field because the dialog's button listener reads the
						// download URL later.
						mVersionUpdateBean = versionUpdateBean;
						// The code is compared as a string; any value other than "0", including
						// null, shows no dialog.
						if ("0".equals(versionUpdateBean.getCode())) {
							mUpdateDialog = new ShowAlertDialog
									.Builder(mContext)
									.setTitleVisible(true)
									.setTitleText("版本更新")
									.setContentText(mVersionUpdateBean.getData().getVersion_name())
									.setLeftButtonText("稍后再说")
									.setRightButtonText("立即更新")
									.setOnclickListener(new DialogOnClickListener() {
										@Override
										public void clickLeftButton(View view) {
											mUpdateDialog.dismiss();
										}

										@Override
										public void clickRightButton(View view) {
											mUpdateDialog.dismiss();
											AppUpdate.update(ShopMainActivity.this,mVersionUpdateBean.getData().getUrl());
										}
									})
									.build();
							mUpdateDialog.show();
						}
					}
				});
	}


	/**
	 * Supplies the parsing step for the OkHttp callback: the whole body is read once as a string
	 * and mapped to VersionUpdateBean with Gson. Subclasses only implement onError and onResponse.
	 */
	abstract class VersionUpdateCallBack extends
			com.zhy.http.okhttp.callback.Callback<VersionUpdateBean> {
		@Override
		public VersionUpdateBean parseNetworkResponse(Response response, int id)
				throws Exception {
			String string = response.body().string();
			VersionUpdateBean versionUpdateBean = new Gson().fromJson(string, VersionUpdateBean.class);
			return versionUpdateBean;
		}
	}
	/**
	 * On each "sendmsg" broadcast it logs in again with the stored name and password to read the
	 * store's current status. Status 3 posts a notification, marks every login flag as logged out,
	 * clears the saved login and shows a dialog that only its button can close.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			// 向服务器请求用户状态，判断状态是否为3
			SellerLogin storeInit = new SellerLogin(sharePrefence.getMerchantName(),sharePrefence.getMerchantPassword());
			HttpRest.httpRequest(storeInit, new HttpRest.HttpClientCallback() {
				@Override
				public void callback(HttpParam param) {
					if (param instanceof SellerLogin) {
						SellerLogin.Response o_respone = (SellerLogin.Response) param
								.getResponse();
						if (o_respone.getCode() == 0) {
							Seller sellerInit = o_respone.getData();
							if(sellerInit.getStore_status() == 3) {
								Notification n = new Notification();
								n.defaults = Notification.DEFAULT_ALL;
								n.icon = ShopMainActivity.this.getApplicationInfo().icon;
								NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
								nm.notify(0, n);
								// The receiver's filter holds only "sendmsg", so this check
								// matches every broadcast it receives.
								if ("sendmsg".equals(intent.getAction())) {
									final Dialog dialog = new Dialog(
											ShopMainActivity.this, R.style.MySmileDialog);
									dialog.setContentView(R.layout.zh_y_dialog_feedback);
									Window dialogWindow = dialog.getWindow();
									// Uses the system alert window type, so the dialog is shown as
									// a system-level window rather than an ordinary activity
									// dialog.
									dialogWindow
											.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
									// With both cancel paths off, the button is the only way out,
									// and it always leads to the Loading screen.
									dialog.setCanceledOnTouchOutside(false);
									dialog.setCancelable(false);
									ImageView tvsmile1 = (ImageView) dialog
											.findViewById(R.id.imageView1_feedback);
									Button btnsmile=(Button) dialog.findViewById(R.id.button1_feedback);
									TextView tvsmile3=(TextView) dialog.findViewById(R.id.textView1_feedback);
									tvsmile1.setBackgroundResource(R.drawable.zh_shop_tanhao);
									tvsmile3.setText("尊敬的商户您好,您的店铺已被封禁,原因:"+sellerInit.getReason());
									MobEvent.onUserLogout(mService);
									// -1 in all three flags is the logged-out state; mHandler
									// treats login_merchant of -1 as the signal to log in again.
									mService.login_community = -1;
									mService.login_im = -1;
									mService.login_merchant = -1;
									sharePrefence.setIsLogin(false);
									mService.logout();
									MobEvent.onUserLogout(ShopMainActivity.this);
									btnsmile.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {

											Intent intent = new Intent();
											intent.setClass(ShopMainActivity.this,
													Loading.class);
											// NEW_TASK with CLEAR_TASK discards the existing back
											// stack, so Back cannot return to this screen
											// afterwards.
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
											startActivity(intent);
											dialog.cancel();
										}
									});
									dialog.show();
								}

							}

						}
					}
				}
			});

		};


	};

	/**
	 * Sends the Logout request, answered in callback, then logs out the IM service locally,
	 * unbinds the push alias for the merchant id, resets login_community and the saved login flag,
	 * and records the logout.
	 */
	private void _logout() {
		HttpRest.httpRequest(new Logout(sharePrefence.getMerchantId()), this);
		mService.logout();
		new SellerInfo();
		Log.i("adolph","unBindAlias:"+sharePrefence.getMerchantId());
		// 解绑推送别名
		PushManager.getInstance().unBindAlias(mContext,sharePrefence.getMerchantId(), true);
		mService.login_community = -1;
		sharePrefence.setIsLogin(false);
		// 统计用户登出
		MobEvent.onUserLogout(this);
	}

	// the binder
	private IMClientService mService;
	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// service一绑定就执行这个代码，它会判断各个属性的值，可能执行这个初始化或者下一步各种页面转的东西
				// -1 means no merchant login yet, so it logs in, recording a login event first
				// when a merchant id is stored.
				if (mService.login_merchant == -1) {// 尝试去登陆社区api
					if (sharePrefence.getMerchantId()!=null &&
							!sharePrefence.getMerchantId().equals("")) {
						// 统计用户登录
						MobEvent.onUserLogin(ShopMainActivity.this,
								sharePrefence.getMerchantId());
					}
					mService.loginMerchant();

				} else if (mService.login_merchant == 1) {
					// The merchant is logged in but the IM client is neither authenticated nor
					// attempted (-1). It re-logs in when a cached IM password exists; otherwise it
					// opens LoginActivity and closes this screen.
					if (!mService.getIMClient().isAuthenticated() && mService.login_im == -1) {
						if (sharePrefence.getMerchantId()!=null &&
								!sharePrefence.getMerchantId().equals("") &&
										SQLUtil.getLoginInfo(sharePrefence.getMerchantId(),"im_pwd")!=null &&
										!SQLUtil.getLoginInfo(sharePrefence.getMerchantId(),"im_pwd").equals("")) {
							mService.reLoginMerchant();
						}else{
							Intent intent_login = new Intent();
							intent_login.setClass(ShopMainActivity.this,
									LoginActivity.class);
							ShopMainActivity.this.startActivity(intent_login);
							ShopMainActivity.this.finish();
						}
					}
				}

				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Record which bindings are still live so onDestroy and the disconnect callbacks do not unbind
	 * the same connection twice.
	 */
	private boolean ismConnection = false;
	private boolean isupdateConnection = false;
	/**
	 * Passes the service to mHandler via message 0 instead of acting here, so all login decisions
	 * run in handleMessage.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i("zxg", "connected");
			IMClientService.IMClientServiceBinder binder = (IMClientService.IMClientServiceBinder) service;
			mService = binder.getService();
			mHandler.sendEmptyMessage(0);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Unbinds and clears the flag so onDestroy will not unbind it again.
			ShopMainActivity.this.unbindService(mConnection);
			ismConnection = false;
			Log.i("zxg", "disconnected");
		}
	};
	/**
	 * Re-reads the FROM_LOGIN extra at connect time and starts the update service's work with true
	 * only when it is set.
	 */
	private ServiceConnection updateConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder service) {
			Log.i("zxg", "UpdateService connected2");
			UpdateService.UpdateServiceBinder binder = (UpdateService.UpdateServiceBinder) service;
			boolean fromLogin = ShopMainActivity.this.getIntent()
					.getBooleanExtra(FROM_LOGIN, false);
			Log.i("zxg", "UpdateService fromLogin:" + fromLogin);
			// 登陆后才启动
			if (fromLogin) {
				binder.getService().start(true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Same pattern as mConnection: unbind here and clear the flag so onDestroy skips it.
			ShopMainActivity.this.unbindService(updateConnection);
			isupdateConnection = false;
			Log.i("zxg", "updateService disconnected");
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ismConnection) {
			this.unbindService(mConnection);
		}
		if (isupdateConnection) {
			this.unbindService(updateConnection);
		}
		unregisterReceiver(broadcastReceiver);
		// Unconditional because onCreate always binds the download connection.
		this.unbindService(mDownloadServiceConnection);
	}

	/**
	 * For each tab it sets the bar's buttons and title, then replaces the container with a new
	 * fragment tagged with the tab index. Tabs 0 and 1 take the store name from the login cache,
	 * tab 2 has a fixed title, and any other index changes nothing.
	 */
	protected void getItemFragment() {
		switch (currentTab) {
		case 0:
			barView.getRightBtn().setVisibility(View.VISIBLE);
			barView.getEditBtn().setVisibility(View.GONE);
			barView.setTitle(SQLUtil.getLoginInfo(sharePrefence.getMerchantId(),"store_name"));
			// A fresh instance on every visit; the field is updated so menuListener targets the
			// one on screen.
			goodsListFragment = new GoodsListFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.shop_goods_container_layout, goodsListFragment, currentTab+"")
					.commit();
			break;
		case 1:
			barView.getRightBtn().setVisibility(View.GONE);
			barView.getEditBtn().setVisibility(View.GONE);
			barView.setTitle(SQLUtil.getLoginInfo(sharePrefence.getMerchantId(),"store_name"));
			ShopOrderListFragment orderFragment = new ShopOrderListFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.shop_goods_container_layout,orderFragment,currentTab+"").commit();
			break;
		case 2:
			barView.getRightBtn().setVisibility(View.GONE);
			barView.getEditBtn().setVisibility(View.GONE);
			barView.setTitle("发布商品");
			ReleaseGoodsFragment fragment = new ReleaseGoodsFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.shop_goods_container_layout,fragment,currentTab+"").commit();
			break;
		default:
			break;
		}
	}
	/**
	 * Static so other classes can hide both bar buttons without a reference to the activity.
	 */
	public static void goneRightBtn(){
		barView.getRightBtn().setVisibility(View.GONE);
		barView.getEditBtn().setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int arg0, int resultcode, Intent arg2) {
		super.onActivityResult(arg0, resultcode, arg2);
		// The tag is currentTab as a string, e.g. "1" for the order list. The result is forwarded
		// to the fragment that is on screen.
		Fragment f = this.getSupportFragmentManager().findFragmentByTag(currentTab+"");
		Log.e("su", "resultcode-->"+resultcode);
		f.onActivityResult(arg0, resultcode, arg2);
	}
	@Override
	protected void onResume() {
		// Looks up the drawer views again and reloads their text from the cache each time the
		// screen returns, so changes saved on other screens appear.
		initLeftUI();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; otherwise the task goes to the background and the
		// activity is kept instead of finished.
		if (!mLeftSideDrawer.isClosed()) {
			mLeftSideDrawer.toggleLeftDrawer();
		} else {
			moveTaskToBack(true);
		}
	}

	// inflate left draw bar
	private void ToLeft() {
		// The drawer wraps this activity and takes m_leftdrawer as the layout behind the content.
		mLeftSideDrawer = new SimpleSideDrawer(this);
		mLeftSideDrawer.setLeftBehindContentView(R.layout.m_leftdrawer);
		initLeftUI();
	}

	/**
	 * Finds each drawer view, attaches the one shared layoutOnClickListener that dispatches by
	 * view id, then fills the header through setData.
	 */
	private void initLeftUI() {
		mesLayout = (RelativeLayout) mLeftSideDrawer
				.findViewById(R.id.m_leftdrawer_message_rl);
		inforLayout = (RelativeLayout) mLeftSideDrawer
				.findViewById(R.id.m_leftdrawer_information_rl);
		userLayout = (RelativeLayout) mLeftSideDrawer
				.findViewById(R.id.m_leftdrawer_user_rl);
		stopLayout = (RelativeLayout) mLeftSideDrawer
				.findViewById(R.id.m_leftdrawer_stop_rl);
		passwLayout = (RelativeLayout) mLeftSideDrawer
				.findViewById(R.id.m_leftdrawer_password_rl);
		headLayout = (RelativeLayout) mLeftSideDrawer
				.findViewById(R.id.user_head_layout);

		integralloyout = (RelativeLayout) mLeftSideDrawer
				.findViewById(R.id.m_leftdrawer_integral_rl);

		loyoutbutton = (LinearLayout) mLeftSideDrawer
				.findViewById(R.id.m_loginout_layout);

		headPic = (ImageView) mLeftSideDrawer
				.findViewById(R.id.m_leftdrawer_head_riv);
		shopName = (TextView) mLeftSideDrawer
				.findViewById(R.id.m_leftdrawer_head_name);
		shopCommint = (TextView) mLeftSideDrawer
				.findViewById(R.id.m_leftdrawer_head_commint);
		shopPoint = (TextView) mLeftSideDrawer
				.findViewById(R.id.m_leftdrawer_integral_textview);
		mesLayout.setOnClickListener(layoutOnClickListener);
		inforLayout.setOnClickListener(layoutOnClickListener);
		userLayout.setOnClickListener(layoutOnClickListener);
		stopLayout.setOnClickListener(layoutOnClickListener);
		passwLayout.setOnClickListener(layoutOnClickListener);
		headLayout.setOnClickListener(layoutOnClickListener);
		integralloyout.setOnClickListener(layoutOnClickListener);
		loyoutbutton.setOnClickListener(layoutOnClickListener);

		setData();
	}

	private void setData() {
		String shopNameStr = SQLUtil.getLoginInfo(user_id, "store_name");
		String shopCommintStr = SQLUtil.getLoginInfo(user_id,
				"community_name");
		String shopPointStr = SQLUtil.getLoginInfo(user_id, "integral");
		String picStr = SQLUtil.getLoginInfo(user_id, "store_logo");

		shopName.setText(shopNameStr);
		shopCommint.setText(shopCommintStr);
		shopPoint.setText(shopPointStr);
		
		if (CommonUtil.isNotEmpty(picStr)) {
			ImageLoader.getInstance().displayImage(picStr,
					headPic, CommonUtil.imageLoadingListener(R.drawable.default_goods));
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_goods,headPic);
		}
	}

	private View.OnClickListener layoutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.user_head_layout:
				// The header only opens shop info while the drawer is not closed.
				if (!mLeftSideDrawer.isClosed()) {

					Intent myMsg = new Intent();
					myMsg.setClass(ShopMainActivity.this,
							ShopInfoActivity.class);
					ShopMainActivity.this.startActivity(myMsg);
				}
				break;
			case R.id.m_leftdrawer_message_rl:
				Intent myInfor = new Intent();
				myInfor.setClass(ShopMainActivity.this,
						ShopMyMsgActivity.class);
				ShopMainActivity.this.startActivity(myInfor);

				break;
			case R.id.m_leftdrawer_information_rl:
				Intent info = new Intent();
				info.setClass(ShopMainActivity.this,
						ServiceCommunitisActivity.class);
				ShopMainActivity.this.startActivity(info);

				break;
			case R.id.m_leftdrawer_user_rl:	
				// Only the main account, whose id equals its parent id, can open user management;
				// a sub-account gets the feedback dialog instead.
				if(user_id.equals(parent_id)) {
				Intent account = new Intent();
				account.setClass(ShopMainActivity.this,
						UserManageActivity.class);
				ShopMainActivity.this.startActivity(account);

			}else {
					showDialogInFeedBackJ(ShopMainActivity.this, "此功能对子用户不开放");
				}
				
				break;
			case R.id.m_leftdrawer_stop_rl:
				Toast.makeText(ShopMainActivity.this, "亲，暂停营业功能暂不支持",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.m_leftdrawer_password_rl:
				Intent changePw = new Intent();
				changePw.setClass(ShopMainActivity.this,
						ChangeShopPWActivity.class);
				ShopMainActivity.this.startActivity(changePw);

				break;
			case R.id.m_leftdrawer_integral_rl:
				Intent integral = new Intent();
				integral.setClass(ShopMainActivity.this,
						IntegralIntegralActivity.class);
				ShopMainActivity.this.startActivity(integral);
				break;
			// Logs out locally and on the server, then opens LoginActivity with NEW_TASK and
			// CLEAR_TOP and finishes this screen.
			case R.id.m_loginout_layout:
				_logout();
				Intent intent = new Intent();
				intent.setClass(ShopMainActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ShopMainActivity.this.startActivity(intent);
				ShopMainActivity.this.finish();

				break;

			default:
				break;
			}

		}
	};

	private void findViews() {
		barView = (NavigationBarView) findViewById(R.id.m_shopmain_navigationBarView);
		// The left button gets menuListener, which either toggles the drawer or forwards to the
		// goods list edit mode.
		barView.getLeftBtn().setOnClickListener(menuListener);

		tabGridView = (GridView) findViewById(R.id.shopmain_tab_grid);
		tabAdapter = new ActionAdapter(this,
				R.layout.tab_menu_item, 8);
		tabGridView.setAdapter(tabAdapter);
		// Taps go to tabListener, which swaps the fragment only when the position differs from
		// currentTab.
		tabGridView.setOnItemClickListener(tabListener);
	}

	/**
	 * Handles only the Logout reply: code 0 finishes the activity, any other code shows the server
	 * message as a toast.
	 */
	@Override
	public void callback(HttpParam param) {
		if (param instanceof Logout) {
			Logout.Response response = (Logout.Response) param.getResponse();
			if (response.getCode() == 0) {
				finish();
			} else {
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}
	/**
	 * Static so any Context can show it: a one-button dialog with a warning icon and the given
	 * text, and the button just cancels it.
	 */
	public static void showDialogInFeedBackJ(Context context, String con) {
		final Dialog dialog = new Dialog(context,
				R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_y_dialog_feedback);
		dialog.show();
		ImageView    tvsmile1=(ImageView)dialog. findViewById(R.id.imageView1_feedback);
		Button btnsmile=(Button) dialog.findViewById(R.id.button1_feedback);
		TextView tvsmile3=(TextView) dialog.findViewById(R.id.textView1_feedback);
		tvsmile1.setBackgroundResource(R.drawable.zh_shop_tanhao);
		tvsmile3.setText(con);
		btnsmile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


}
