/*
 * Login screen that signs in a resident or a merchant, or lets a visitor enter without an account.
 * onCreate loads the stored preferences and the cached user record, wires the views and binds the
 * chat service, whose binder is kept in the static mService. Tapping login checks the fields,
 * shows a loading dialog and sends a resident or merchant request through HttpRest. The answer
 * comes back in callback, which stores the account data and then opens the next screen or starts
 * the chat login on a worker thread in xmppLogin. That thread reports back through mHandler.
 * isMechant and isChecked mirror toggles saved in UserSharePrefence.
 */
package com.galdarix.intelligent.community.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.SellerLogin;
import com.galdarix.community.merchant.attr.api.Seller;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.util.SQLUtil;
import com.galdarix.community.merchant.view.MerchantForgetPWActivity;
import com.galdarix.community.merchant.view.MerchantRegistionActivity;
import com.galdarix.community.merchant.view.ShopApplyMainActivity;
import com.galdarix.community.merchant.view.ShopMainActivity;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.login.ForgetPWActivity;
import com.galdarix.intelligent.community.activity.login.InfoZoneActivity;
import com.galdarix.intelligent.community.activity.login.MainActivity;
import com.galdarix.intelligent.community.activity.login.RegisterPhoneCheckActivity;
import com.galdarix.intelligent.community.activity.login.RegistionActivity;
import com.galdarix.intelligent.community.attr.api.UserInfo;
import com.galdarix.intelligent.community.attr.interactive.SellerInfo;
import com.galdarix.intelligent.community.attr.interactive.UserDetail;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.HttpRest.HttpClientCallback;
import com.galdarix.intelligent.community.common.api.Login;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.igexin.sdk.PushManager;

/**
 * 这个类是登录activity,可以选择以会员登录还是访客登录
 * 
 */
public class LoginActivity extends Activity implements OnClickListener, HttpClientCallback {
	private EditText userNameEdit, passwordEdit;
	private Button loginBtn;
	private Button registerBtn;
	private Button forgetPWBtn;
	// 游客进入app，可以不用注册，不用登录
	private TextView visitor_login;
	/**
	 * Holds the resident account data and the two toggles, merchant mode and remember user name,
	 * that decide how the form is filled.
	 */
	private UserSharePrefence sharePrefence;
	private LinearLayout remainUserLL,userNamell,userPassWordll;
	private ImageView remainUserIV;
	
	/**
	 * Holds the merchant name, password, ids and login flags, written in login() and in the seller
	 * branch of callback.
	 */
	private MerchantSharePrefence merchantSharePrefence;
	private LinearLayout is_merchant_layout;
	private ImageView is_merchant_IV;
	SharedPreferences userInfo;
	/**
	 * Local database used for the resident record and for the operation log written in onStart and
	 * onStop.
	 */
	private DBHelperUtil dbHelperUtil;
	/**
	 * Static and set in onServiceConnected; callback and xmppLogin read it to record login state
	 * and to sign into chat.
	 */
	public static IMClientService mService;
	/**
	 * Set to the seller's reason when the store status is 4.
	 */
	private String intentMsg;
	/**
	 * Resident record read from the database; callback rebuilds or refreshes it from the server
	 * answer, and xmppLogin or the no-community branch marks it logged in and saves it.
	 */
	private UserDetail userDetail;
	/**
	 * True from onServiceConnected until the service disconnects or is unbound; xmppLogin treats
	 * false as a failed chat login.
	 */
	private boolean mBound = false;
	// 是否记住用户名
	private Boolean isChecked = true;
	/**
	 * Merchant mode flag. It is read again from preferences in the watcher, findViews and
	 * initData, so it stays in step with the stored toggle.
	 */
	private  Boolean isMechant = false;
	/**
	 * Connection to IMClientService; the result arrives after bindService returns, so mService is
	 * not set straight after onCreate.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i("zxg", "connected");
			// We've bound to LocalService, cast the IBinder and get
			// LocalService
			IMClientService.IMClientServiceBinder binder = (IMClientService.IMClientServiceBinder) service;
			// The cast works only because the service hands back its own IMClientServiceBinder, as
			// an in-process service does.
			mService = binder.getService();
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Unbinds and clears mBound, so onDestroy does not unbind a second time.
			unbindService(mConnection);
			Log.i("zxg", "disconnected");
			mBound = false;
		}
	};
	
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there. The
	 * chat-login thread uses it to touch the UI. Code 1 dismisses the dialog with a failure toast,
	 * 2 only dismisses it, and 3 shows a centred notice and posts 4 after 4000 ms, which finishes
	 * the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (dl != null && dl.isShowing()) {
					dl.dismiss();
				}
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (dl != null && dl.isShowing()) {
					dl.dismiss();
				}
				break;
			case 3:
				Toast toast = Toast.makeText(LoginActivity.this, "您的是测试版本，请从官网下载正式版本，谢谢。", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				sendEmptyMessageDelayed(4, 4000);
				break;
			case 4:
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Blocks repeated login taps while a request is in flight; set in login() and cleared on every
	 * finishing path.
	 */
	private boolean isLogining = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		sharePrefence = new UserSharePrefence(LoginActivity.this);
		merchantSharePrefence = new MerchantSharePrefence(LoginActivity.this);
		dbHelperUtil = new DBHelperUtil(LoginActivity.this);
		// The database is queried only for a stored, non-empty user id; otherwise userDetail stays
		// null until callback fills it.
		if (sharePrefence.getUserId() != null&&!sharePrefence.getUserId().equals("")) {
			userDetail = dbHelperUtil.queryUser(sharePrefence.getUserId());
		}
		userInfo= getSharedPreferences("user_info", MODE_PRIVATE); 
		// Must run before changeBackgruoud, which uses the edit fields assigned here.
		findViews();
		changeBackgruoud();
		Intent serviceIntent = new Intent(this, com.galdarix.intelligent.community.im.service.IMClientService.class);
		// BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later in
		// onServiceConnected.
		bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Attaches focus listeners to both input fields; their bodies do nothing, so focus changes
	 * alter no state.
	 */
	private void changeBackgruoud() {
		userNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		passwordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unbinding a connection that is not registered throws IllegalArgumentException, so the
		// call is guarded by mBound.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
		super.onDestroy();
	}

	/**
	 * 初始化页面组件
	 */
	private void findViews() {
		userNameEdit = (EditText) findViewById(R.id.username_edit);

		passwordEdit = (EditText) findViewById(R.id.password_edit);

		loginBtn = (Button) findViewById(R.id.confirm_btn);

		registerBtn = (Button) findViewById(R.id.register_btn);

		forgetPWBtn = (Button) findViewById(R.id.forget_btn);

		visitor_login = (TextView) findViewById(R.id.visitor_login);

		// All clickable views share this activity as listener, and onClick tells them apart by
		// view id.
		loginBtn.setOnClickListener(this);
		forgetPWBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		visitor_login.setOnClickListener(this);
		userNamell=(LinearLayout) findViewById(R.id.ll_login_username);
		userPassWordll=(LinearLayout) findViewById(R.id.ll_login_password);
		remainUserLL = (LinearLayout) findViewById(R.id.remainUser_LL);
		remainUserLL.setOnClickListener(this);
		remainUserIV = (ImageView) findViewById(R.id.remainUser_IV);
		// Starting images for both checkboxes; initData then sets them from the stored toggles.
		remainUserIV.setBackgroundResource(R.drawable.zh_login_remain_user_check);
		
		is_merchant_layout = (LinearLayout) findViewById(R.id.is_merchant_layout);
		is_merchant_layout.setOnClickListener(this);
		is_merchant_IV= (ImageView) findViewById(R.id.is_merchant_IV);
		is_merchant_IV.setBackgroundResource(R.drawable.zh_login_remain_user_check);
		
		userNameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Any text enables the login button at full white; initData is where an empty
				// field disables it.
				String userName = userNameEdit.getText().toString();
				if(userName!=null&&!userName.equals("")){
					loginBtn.setEnabled(true);
					loginBtn.setTextColor(Color.rgb(255, 255, 255));
				}
				// The hint follows the stored merchant toggle on every edit: user name for
				// merchants, phone number for residents.
				isMechant  = sharePrefence.getMechantLogin();
				if(isMechant){
					userNameEdit.setHint("请输入用户名");
				}else{
					userNameEdit.setHint("请输入手机号");
				}
			}
		});
		
		// Prefills the name from the merchant or resident store when remember is on. setText fires
		// the watcher above, so a non-empty saved name enables the button.
		isMechant = sharePrefence.getMechantLogin();
		isChecked = sharePrefence.getRememberUserName();
		if(isMechant){
			if (isChecked) {
				userNameEdit.setText(merchantSharePrefence.getMerchantName());
			} else {
				userNameEdit.setText("");
			}
		}else{
			
		if (isChecked) {
			userNameEdit.setText(sharePrefence.getUserName());
		} else {
			userNameEdit.setText("");
		}
		}
		// Runs after the prefill so that initData sees the restored text when deciding whether to
		// disable the button.
		initData();
	}

	/**
	 * Syncs the merchant checkbox image, disables the button when the name field is empty, and
	 * shows the remember toggle. Both mode branches do the same work, so the mode does not change
	 * this result.
	 */
	private void initData() {
		isMechant = sharePrefence.getMechantLogin();
		if(isMechant){
			is_merchant_IV.setBackgroundResource(R.drawable.zh_login_remain_user_check);
		}else{
			is_merchant_IV.setBackgroundResource(R.drawable.zh_login_remain_user_uncheck);
		}
		if(isMechant){
			String userName = userNameEdit.getText().toString();
			if(userName!=null&&userName.equals("")){
				loginBtn.setEnabled(false);
				// Alpha 127 of 255 draws the label at about half opacity, so the disabled button
				// looks dimmed.
				loginBtn.setTextColor(Color.argb(127, 255, 255, 255));
			}
			isChecked = sharePrefence.getRememberUserName();
			if (isChecked) {
				remainUserIV.setBackgroundResource(R.drawable.zh_login_remain_user_check);
			} else {
				remainUserIV.setBackgroundResource(R.drawable.zh_login_remain_user_uncheck);
			}
		}else{
			String userName = userNameEdit.getText().toString();
			if(userName!=null&&userName.equals("")){
				loginBtn.setEnabled(false);
				loginBtn.setTextColor(Color.argb(127, 255, 255, 255));
			}
			isChecked = sharePrefence.getRememberUserName();
			if (isChecked) {
				remainUserIV.setBackgroundResource(R.drawable.zh_login_remain_user_check);
			} else {
				remainUserIV.setBackgroundResource(R.drawable.zh_login_remain_user_uncheck);
			}
		}
		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 按钮点击监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Flips the remember toggle and saves it at once; the saved value decides the prefill the
		// next time findViews runs.
		case R.id.remainUser_LL:
			if (!isChecked) {
				sharePrefence.setRememberUserName(true);
				remainUserIV.setBackgroundResource(R.drawable.zh_login_remain_user_check);
				isChecked = true;
			} else {
				if(isChecked){
					sharePrefence.setRememberUserName(false);
					remainUserIV.setBackgroundResource(R.drawable.zh_login_remain_user_uncheck);
					isChecked = false;
				}
			}
			break;
		// Opens the merchant or the resident password reset screen, depending on the current mode.
		case R.id.forget_btn:
			if(!isMechant){
				Intent intent = new Intent(LoginActivity.this, ForgetPWActivity.class);
				startActivity(intent);
			}
			else{
				Intent forget = new Intent(LoginActivity.this, MerchantForgetPWActivity.class);
				startActivity(forget);
			}
			break;
		case R.id.register_btn:
			// Clears the shared sign-up list before registration starts, so an earlier attempt's
			// entries are not carried over.
			CommonUtil.clearSignUpList();
			if(!isMechant){
				Intent intent2 = new Intent(LoginActivity.this, RegistionActivity.class);
				startActivity(intent2);
			}
			else{
				Intent registion = new Intent(LoginActivity.this, MerchantRegistionActivity.class);
				startActivity(registion);
			}
			break;
		case R.id.confirm_btn:
			// Taps are ignored while a resident request or its chat login is still running.
			if (!isLogining) {
				 login();
			}
			break;
		case R.id.visitor_login:
			// Visitor entry exists only in resident mode; in merchant mode the tap does nothing.
			// The extra tells InfoZoneActivity it was opened as a visitor.
			if(!isMechant){
				CommonUtil.clearSignUpList();
			Intent intent3 = new Intent(LoginActivity.this, InfoZoneActivity.class);
			intent3.putExtra("visitor", true);
			startActivity(intent3);
			}
			break;
		// Flips merchant mode, saves it and swaps the hint; initData then re-syncs the button and
		// both images for the new mode.
		case R.id.is_merchant_layout:
			if (!isMechant) {
				sharePrefence.setMechantLogin(true);
				is_merchant_IV.setBackgroundResource(R.drawable.zh_login_remain_user_check);
				userNameEdit.setHint("请输入用户名");
				isMechant = true;
			} else {
				if(isMechant){
				sharePrefence.setMechantLogin(false);
				is_merchant_IV.setBackgroundResource(R.drawable.zh_login_remain_user_uncheck);
				userNameEdit.setHint("请输入手机号");
				isMechant = false;
				}
			}
			initData();
			break;
		}
	}

	/**
	 * Loading dialog created fresh for each attempt; the handler or callback dismisses it when the
	 * attempt ends.
	 */
	private Dialog dl;

	/**
	 * 登录
	 */
	private void login() {
		// Both fields are trimmed, so input made only of spaces is rejected as empty.
		String userName = userNameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		if (userName.equals("")) {
			Toast.makeText(LoginActivity.this, "账户不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else if (password.equals("")) {
			Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog may come back null, so it is shown only when present and not already showing.
		dl = CommonUtil.createLoadingDialog(LoginActivity.this);
		if (dl != null && !dl.isShowing()) {
			dl.show();
		}

		isLogining = true;
		// The typed credentials are saved first; a resident failure with code 1 later reads them
		// back from preferences.
		if(!isMechant){
		sharePrefence.setUserName(userName);
		sharePrefence.setUserPassword(password);
		login(userName, password);
		}
		else{
		  merchantSharePrefence.setMerchantName(userName);
		  merchantSharePrefence.setMerchantPassword(password);
	      mechantLogin(userName, password);
		  // The merchant path clears the flag right after sending, so the guard in onClick does
		  // not hold back further merchant taps.
		  isLogining = false;
		}
	}
	
	

	/**
	 * Holds the seller's store status once a merchant login succeeds; it starts at -2 before any
	 * answer.
	 */
	private int intentCode = -2;

	/**
	 * 用户登录请求
	 * 
	 * @param userName
	 * @param password
	 */
	private void login(String userName, String password) {
		// HttpRest answers through callback, because this activity is the HttpClientCallback.
		Login login = new Login(userName, password, 1);
		HttpRest.httpRequest(login, this);
	}

	/**
	 * Sends the merchant credentials; the answer comes back in the SellerLogin branch of callback.
	 */
	private void mechantLogin(String userName, String password) {
		SellerLogin login = new SellerLogin(userName, password);
		HttpRest.httpRequest(login, this);
	}
	
	/**
	 * 登录聊天服务器；住户(sign 1)登录成功后进入主界面，商户(sign 2)的页面由调用处打开
	 */
	private void xmppLogin(final String userID, final String password, final int sign) {
		// mService.login runs on a new thread, and the result goes back to the UI through
		// mHandler.
		new Thread() {
			@Override
			public void run() {
				// If the service is not bound, the service login is never called and the attempt
				// is reported as failure code 1.
				if (mBound && mService.login(userID, password)) {
					mHandler.sendEmptyMessage(2);
					// Only residents (sign 1) are marked logged in, saved, logged to analytics and
					// sent to MainActivity on tab 2 before the contact list is loaded; merchants
					// get nothing more here.
					if (sign == 1) {
						userDetail.setIslogin(1);
						dbHelperUtil.insertOrUpdateUser(userDetail);
						MobEvent.onUserLogin(LoginActivity.this, userID);
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						intent.putExtra(MainActivity.FROM_LOGIN, true);
						intent.putExtra(MainActivity.CURRENT_TAB, 2);
						startActivity(intent);
						mService.initContact();
					}
				} else {
					mHandler.sendEmptyMessage(1);
				}
				// Cleared on both success and failure, so a new login tap is accepted once the
				// thread finishes.
				isLogining = false;
			}
		}.start();
	}
	

	@Override
	public void callback(HttpParam param) {
		// The class of the request that finished tells a resident answer from a merchant answer.
		if (param instanceof Login) {
			Login.Response response = (Login.Response) param.getResponse();
			// Code 0 is success; the returned ids, chat password, nickname and token go into
			// preferences before anything else uses them.
			if (response.getCode() == 0) {
				CommonUtil.clearSignUpList();
				UserInfo user = response.getData();
				sharePrefence.setUserId(user.getUser_id());
				sharePrefence.setIMPassword(user.getIm_pwd());
				sharePrefence.setNickName(user.getNick_name());
				sharePrefence.setUhomeToken(user.getUhome_token());
				// 此时数据库中暂未查询到这账号信息，检查是否有房号，有则可以直接登录，没有则需要验证
				userDetail = dbHelperUtil.queryUser(user.getUser_id());

				// A user not yet cached is built from the server answer; a cached one is refreshed
				// field by field and set to not logged in until the chat login confirms.
				if (userDetail == null) {
					userDetail = new UserDetail(user.getUser_id(), user.getMobile(), "" + user.getSex(),
							user.getTrueName(), user.getNick_name(), user.getPhoto(), user.getWork(),
							user.getHabit(), null, null, null, user.getCommunity_name(), null, null, null, null, null,
							null, user.getCommunity_id(), user.getRoom_id(), null, user.getAddress(), 0,
							user.getHost_name(), null, null, user.getStatus(), user.isService());
				} else {
					userDetail.setMobile(user.getMobile());
					userDetail.setSex("" + user.getSex());
					userDetail.setTrueName(user.getTrueName());
					userDetail.setNick_name(user.getNick_name());
					userDetail.setUser_img(user.getPhoto());
					userDetail.setWork(user.getWork());
					userDetail.setHabit(user.getHabit());
					userDetail.setCommunity_id(user.getCommunity_id());
					userDetail.setCommunity(user.getCommunity_name());
					userDetail.setRoom_id(user.getRoom_id());
					userDetail.setAddress(user.getAddress());
					userDetail.setIslogin(0);
					userDetail.setStatus(user.getStatus());
					userDetail.setOwner_name(user.getHost_name());
				}
				mService.login_community = 1;
				// A user with no community id is marked logged in and sent to InfoZoneActivity
				// with from_login, and no chat login is made; a user with a community saves it and
				// goes on to xmppLogin.
				if (user.getCommunity_id() == null || user.getCommunity_id().equals("")) {
					userDetail.setIslogin(1);
					dbHelperUtil.insertOrUpdateUser(userDetail);
					if (dl != null && dl.isShowing()) {
						dl.dismiss();
					}

					Intent intent = new Intent(LoginActivity.this, InfoZoneActivity.class);
					intent.putExtra("from_login", true);
					startActivity(intent);
					
					isLogining = false;

				} else {
					dbHelperUtil.insertOrUpdateUser(userDetail);

					sharePrefence.setCommunityId(user.getCommunity_id());
					sharePrefence.setCommunityName(user.getCommunity_name());
					xmppLogin(user.getUser_id(), user.getIm_pwd(), 1);
				}

			} else {
				// On failure the community flag is set to -1, the guard is cleared and the server
				// message is shown.
				mService.login_community = -1;
				isLogining = false;
				if (dl != null && dl.isShowing()) {
					dl.dismiss();
				}
				Toast.makeText(LoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
				// Code 1 with a message opens phone verification, passing the phone and password
				// saved in login().
				if (response.getMsg() != null && response.getCode() == 1) {
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, RegisterPhoneCheckActivity.class);
					intent.putExtra("phone", sharePrefence.getUserName());
					intent.putExtra("password", sharePrefence.getUserPassword());
					intent.putExtra("from_login", true);
					startActivity(intent);
				}
			}

		}else if(param instanceof SellerLogin){
			SellerLogin.Response response = (SellerLogin.Response) param.getResponse();
			// On merchant success the dialog is dismissed first, because what follows may open a
			// screen or a blocking dialog.
			if (response.getCode() == 0) {
				if (dl != null && dl.isShowing()) {
					dl.dismiss();
				}
				Seller seller = response.getData();
				mService.login_merchant = 1;
				intentCode = seller.getStore_status();
	            Log.i("adolph", "bindAlias: "+seller.getUser_id());
	            // Binds the push alias to the seller's user id, so pushes can target this merchant
	            // account.
	            PushManager.getInstance().bindAlias(LoginActivity.this, seller.getUser_id());
				// Both branches save the seller to the merchant ids and the SQLUtil table,
				// updating an existing row or inserting a new one; the status -1 branch also
				// starts the chat login.
				if(seller!=null&& seller.getStore_status()!=-1){
			        merchantSharePrefence.setMerchantId(seller.getUser_id());
			        merchantSharePrefence.setStoreId(seller.getStore_id());
			        merchantSharePrefence.setMerchantCommunityId(seller.getCommunity_id());

					SellerInfo sellerInfo  = new SellerInfo();
					
					sellerInfo.setAccount(seller.getAccount());
					sellerInfo.setArea_id(seller.getArea_id());
					sellerInfo.setArea_name(seller.getArea_name());
					sellerInfo.setCard(seller.getCard());
					sellerInfo.setCommunity_id(seller.getCommunity_id());
					sellerInfo.setCommunity_name(seller.getCommunity_name());
					sellerInfo.setIm_pwd(seller.getIm_pwd());
					sellerInfo.setIntegral(seller.getIntegral());
					sellerInfo.setMobile(seller.getMobile());
					sellerInfo.setParent_id(seller.getParent_id());
					sellerInfo.setRoom_service(seller.getRoom_service());
					sellerInfo.setSc_id(seller.getSc_id());
					sellerInfo.setService_end_time(seller.getService_end_time());
					sellerInfo.setService_start_time(seller.getService_start_time());
					sellerInfo.setStore_address(seller.getStore_address());
					sellerInfo.setStore_id(seller.getStore_id());
					sellerInfo.setStore_info(seller.getStore_info());
					sellerInfo.setStore_license(seller.getStore_license());
					sellerInfo.setStore_logo(seller.getStore_logo());
					sellerInfo.setStore_name(seller.getStore_name());
					sellerInfo.setStore_ower(seller.getStore_ower());
					sellerInfo.setStore_status(seller.getStore_status());
					sellerInfo.setStore_telephone(seller.getStore_telephone());
					sellerInfo.setStore_zip(seller.getStore_zip());
					sellerInfo.setUhome_token(seller.getUhome_token());
					sellerInfo.setUser_id(seller.getUser_id());
					sellerInfo.setUserName(seller.getUserName());
					if(SQLUtil.isLoginInfoExit(seller.getUser_id())){
						SQLUtil.loginInfoUpdate(sellerInfo);
					}else{
					  sellerInfo.save();
					}
					}else{
				        merchantSharePrefence.setMerchantId(seller.getUser_id());
				        merchantSharePrefence.setStoreId(seller.getStore_id());
				        merchantSharePrefence.setMerchantCommunityId(seller.getCommunity_id());

						SellerInfo sellerInfo  = new SellerInfo();
						
						sellerInfo.setAccount(seller.getAccount());
						sellerInfo.setArea_id(seller.getArea_id());
						sellerInfo.setArea_name(seller.getArea_name());
						sellerInfo.setCard(seller.getCard());
						sellerInfo.setCommunity_id(seller.getCommunity_id());
						sellerInfo.setCommunity_name(seller.getCommunity_name());
						sellerInfo.setIm_pwd(seller.getIm_pwd());
						sellerInfo.setIntegral(seller.getIntegral());
						sellerInfo.setMobile(seller.getMobile());
						sellerInfo.setParent_id(seller.getParent_id());
						sellerInfo.setRoom_service(seller.getRoom_service());
						sellerInfo.setSc_id(seller.getSc_id());
						sellerInfo.setService_end_time(seller.getService_end_time());
						sellerInfo.setService_start_time(seller.getService_start_time());
						sellerInfo.setStore_address(seller.getStore_address());
						sellerInfo.setStore_id(seller.getStore_id());
						sellerInfo.setStore_info(seller.getStore_info());
						sellerInfo.setStore_license(seller.getStore_license());
						sellerInfo.setStore_logo(seller.getStore_logo());
						sellerInfo.setStore_name(seller.getStore_name());
						sellerInfo.setStore_ower(seller.getStore_ower());
						sellerInfo.setStore_status(seller.getStore_status());
						sellerInfo.setStore_telephone(seller.getStore_telephone());
						sellerInfo.setStore_zip(seller.getStore_zip());
						sellerInfo.setUhome_token(seller.getUhome_token());
						sellerInfo.setUser_id(seller.getUser_id());
						sellerInfo.setUserName(seller.getUserName());
						if(SQLUtil.isLoginInfoExit(seller.getUser_id())){
							SQLUtil.loginInfoUpdate(sellerInfo);
						}else{
						  sellerInfo.save();
						}
						xmppLogin(seller.getUser_id(), seller.getIm_pwd(), 2);
				}
	    		// Statuses 2 and 5 go to the shop home screen, 1 and 4 go to the application
	    		// screen with that check_type, 3 shows a blocking ban notice, and 6 shows a
	    		// paused-business toast. Other values open nothing.
	    		if (seller.getStore_status() == 2||seller.getStore_status() == 5) {			

				    merchantSharePrefence.setIsLogin(true);
				    merchantSharePrefence.setIsPass(true);
				    xmppLogin(seller.getUser_id(), seller.getIm_pwd(), 2);
		    		Intent intent = new Intent();
	        		intent.setClass(LoginActivity.this, ShopMainActivity.class);
		    		startActivity(intent);			
	        	}else if (seller.getStore_status() == 1){
				    xmppLogin(seller.getUser_id(), seller.getIm_pwd(), 2);
	        		Intent intent = new Intent(LoginActivity.this, ShopApplyMainActivity.class);
	        		intent.putExtra("check_type", 1);
		    		startActivity(intent);
	        	}else if (seller.getStore_status() == 3){
					// The ban dialog cannot be cancelled by touch or back; only its button closes
					// it.
					final Dialog dialog = new Dialog(this,R.style.MySmileDialog);
					dialog.setContentView(R.layout.zh_y_dialog_feedback);
					// A TYPE_SYSTEM_ALERT window needs the system alert window permission from the
					// platform.
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					ImageView imageView1_feedback = (ImageView)dialog.findViewById(R.id.imageView1_feedback);
					final Button btnsmile = (Button)dialog.findViewById(R.id.button1_feedback);
					TextView tvsmile3 = (TextView)dialog.findViewById(R.id.textView1_feedback);
					imageView1_feedback.setBackgroundResource(R.drawable.zh_shop_tanhao);
					tvsmile3.setText("尊敬的商户您好,您的店铺已被封禁,原因:"+seller.getReason());
					// A banned store resets all three service login flags, clears the merchant
					// login flag and logs out of the service before the notice is shown.
					MobEvent.onUserLogout(mService);
					mService.login_community = -1;
					mService.login_im = -1;
					mService.login_merchant = -1;
					merchantSharePrefence.setIsLogin(false);
					mService.logout();
	    			MobEvent.onUserLogout(LoginActivity.this);

					btnsmile.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.cancel();
						}
					});
					dialog.show();
	        	}else if (seller.getStore_status() == 4){
	        		// The reason is kept in intentMsg, but the intent carries response.getMsg() as
	        		// the fail reason.
	        		intentMsg = response.getData().getReason();
				    xmppLogin(seller.getUser_id(), seller.getIm_pwd(), 2);
	        		Intent intent = new Intent(LoginActivity.this, ShopApplyMainActivity.class);
	        		intent.putExtra("check_type", 4);
	        		intent.putExtra("check_fail_reason", response.getMsg());
		    		startActivity(intent);
	        	}else if(seller.getStore_status()==6){
	           CommonUtil.ShowToast(LoginActivity.this, "暂停营业", Toast.LENGTH_SHORT);
	        	}
	    		
			}else {
				// On merchant failure the dialog is dismissed and the server message is shown.
				isLogining = false;
				if (dl != null && dl.isShowing()) {
					dl.dismiss();
				}
				Toast.makeText(LoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
		
	}
	
	@Override
	protected void onStart() {
		// Logs a "login" operation with flag 0 each time the screen starts; onStop logs the same
		// with flag 1, so the two entries bracket each visible period.
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "login", 0);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "login", 1);
		super.onStop();
	}

}
