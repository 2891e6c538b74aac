/*
 * Verifies a phone number by SMS code and then logs the user in. onCreate binds IMClientService,
 * reads the phone and password from the intent, sends the SMS request and starts a 45-second
 * resend countdown. Once six digits are typed, the confirm button sends VerifyCode with the
 * transaction id from the SMS response. On success the activity calls Login, saves the returned
 * user data to shared preferences and the local database, then logs in to the chat service on a
 * background thread before opening InfoZoneActivity. All three HTTP replies arrive in callback,
 * and a Handler moves timer ticks and the final dialog dismissal onto the UI thread.
 */
package com.galdarix.intelligent.community.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.UserInfo;
import com.galdarix.intelligent.community.attr.interactive.UserDetail;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.HttpRest.HttpClientCallback;
import com.galdarix.intelligent.community.common.api.Login;
import com.galdarix.intelligent.community.common.api.SendVerifySms;
import com.galdarix.intelligent.community.common.api.VerifyCode;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.uhome.uAnalytics.MobEvent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class RegisterPhoneCheckActivity extends Activity implements OnClickListener , HttpClientCallback{

	private TextView tv_registerphone_phonenumber;
	private Button registerphoneBtu,getIdentifyBtn;
	private NavigationBarView navigationBarView;
	private EditText registerPhoneCheckNum;
	private ImageView verify_result_icon;
	/**
	 * Set from a successful SendVerifySms reply and sent with VerifyCode; it stays null until that
	 * reply arrives.
	 */
	private String transaction_id=null;
	private String phone= "";
	private  String  password;
	private boolean from_login = false;
	private Dialog dl;
	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbHelperUtil;
	/**
	 * Static field holding the bound chat service, assigned in onServiceConnected; callback and
	 * xmppLogin use it, and mBound tells whether it is connected.
	 */
	public static IMClientService mService;
	private boolean mBound = false;
	private boolean isClick = false;
	
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			
			Log.i("zxg", "connected");
			IMClientService.IMClientServiceBinder binder = (IMClientService.IMClientServiceBinder) service;
			mService = binder.getService();
			mBound = true;
		}
		
		public void onServiceDisconnected(ComponentName className) {
			unbindService(mConnection);
			Log.i("zxg", "disconnected");
			mBound = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_login_registerphone);
		sharePrefence = new UserSharePrefence(this);
		dbHelperUtil = new DBHelperUtil(this);
		
		Intent intent = new Intent(this, IMClientService.class);
		// Binding is asynchronous, so mService is set only once onServiceConnected runs; onDestroy
		// unbinds while mBound is true.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		init();
	    Intent intent1=getIntent();
	    if(intent1!=null){
	    	// Requires the launching intent to carry extras with "phone"; "password" is kept for
	    	// the Login call made after verification.
	    	phone = intent1.getExtras().getString("phone");
	    	password = intent1.getExtras().getString("password");
			from_login =intent1.getBooleanExtra("from_login", false);
	    }

	    // Sends the first code immediately; init has already started the countdown that hides the
	    // resend button.
	    sendVerifySms(phone); //发送请求
	    
	    String phoneNumber = phone;
	    // Masks characters 3 to 6, so the phone must have at least seven characters; for example,
	    // 12345678901 is shown as 123****8901.
	    char[] tempStr = phoneNumber.toCharArray();
	    tempStr[3]='*';
		tempStr[4]='*';
		tempStr[5]='*';
		tempStr[6]='*';
	    phoneNumber = String.valueOf(tempStr);
		tv_registerphone_phonenumber = (TextView) findViewById(R.id.tv_registerphone_phonenumber);
		tv_registerphone_phonenumber.setText("验证码已发送至" + phoneNumber + "，请查收！");
		Log.i("RegisterPhoneCheckActivity", "phone:" + phone);
	}
	
	@Override
	protected void onDestroy() {
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
		super.onDestroy();
	}


	/**
	 * 初始化按钮和其他组件 
	 * 
	 * */
	public void init() {
		registerphoneBtu = (Button) findViewById(R.id.registerphoneBtu);
		navigationBarView = (NavigationBarView) findViewById(R.id.register_phone_NavigationBarView);
		registerPhoneCheckNum = (EditText) findViewById(R.id.registerCheckNum);
		getIdentifyBtn = (Button) findViewById(R.id.getIdentifyBtn);
		countDown = (TextView) findViewById(R.id.countdown);
		verify_result_icon = (ImageView) findViewById(R.id.verify_result_icon);

		
		registerphoneBtu.setOnClickListener(registerClickListener);
		navigationBarView.getLeftBtn().setOnClickListener(this);
		registerPhoneCheckNum.addTextChangedListener(textWatcher);
		getIdentifyBtn.setOnClickListener(this);
		getIdentifyCode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.getIdentifyBtn:
			// Resend requests a new code and clears the typed code, which disables the confirm
			// button through the watcher. It then restarts the countdown.
			sendVerifySms(phone); //发送请求
			registerPhoneCheckNum.setText("");
			getIdentifyCode();
			break;
		}
	}

	View.OnClickListener registerClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// isClick blocks repeat taps until the verify or login path reports failure, or until
			// the chat login thread posts message 2.
			if(!isClick){
				isClick =true;
				if (registerPhoneCheckNum.getText().toString().trim().equals("")) {// 验证码
					Toast.makeText(RegisterPhoneCheckActivity.this, "手机验证码不能为空", Toast.LENGTH_SHORT).show();
					isClick =false;
				} else {
					dl = CommonUtil.createLoadingDialog(RegisterPhoneCheckActivity.this);
					if (dl != null && !dl.isShowing()) {
						dl.show();
					}
					// Sends the code with the transaction id from the latest successful SMS reply;
					// the reply is handled in callback.
					verifyCode(phone, registerPhoneCheckNum.getText().toString(), transaction_id);
				}
			}
		}
	};
	
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String code = registerPhoneCheckNum.getText().toString().trim();
			// Only exactly six digits enable confirm: "123456" passes, while "12345" and "1234567"
			// do not. The icon is shown in both cases, and its selected state marks the input as
			// valid or invalid.
			if(code != null && Pattern.matches("^\\d{6}$", code)){
				registerphoneBtu.setEnabled(true);
				verify_result_icon.setSelected(true);
				verify_result_icon.setVisibility(View.VISIBLE);
			} else {
				registerphoneBtu.setEnabled(false);
				verify_result_icon.setSelected(false);
				verify_result_icon.setVisibility(View.VISIBLE);
			}
				
		}

	};

	/**
     * 1毫秒后开始，1000毫秒后循环启动
     */ 
	
    private TextView countDown;
    private Timer timer;
    private MyTask task;
    /**
     * Seconds left in the countdown; it is reset to 45 when it passes below zero or when
     * verification fails.
     */
    int time = 45;
    
    /**
     * Cancels any running task and timer, because a cancelled Timer cannot schedule again. It then
     * schedules a fresh task that ticks every second and swaps the resend button for the countdown
     * text.
     */
    private void getIdentifyCode(){
    	if(task!=null){
    		task.cancel();
    	}
    	task = new MyTask();
    	if(timer!=null){
    		timer.cancel();
    	}
    	task = new MyTask();
    	timer = new Timer();
    	timer.schedule(task, 1, 1000);
    	countDown.setVisibility(View.VISIBLE);
		getIdentifyBtn.setVisibility(View.GONE);
    	getIdentifyBtn.setClickable(false);
    }
    
    /**
     * Runs on the Timer's own thread, so it only posts message 1; the handler updates the views on
     * the thread that created it.
     */
    class MyTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Ticks display 45 down to 0, and the next tick at -1 stops the timer and restores
				// the resend button, about 46 seconds after the first tick.
				if (time == -1) { // 事件结束
					requestAgain();
					time = 45;
				} else {
					countDown.setText("" + time); // 更新时间
					time--;
				}
				break;
				
			// Posted by the chat login thread after mService.login returns, whatever the result,
			// to close the loading dialog and allow another confirm tap.
			case 2:
				if (dl != null && dl.isShowing()) {
					dl.dismiss();
				}
				isClick = false;
			
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Stops the countdown and shows the resend button again; it does not reset time itself.
	 */
	private void requestAgain() {
		if (task != null) {// 取消还存在的任务
			task.cancel();
		}
		if(timer != null){
			timer.cancel();
		}
			countDown.setVisibility(View.GONE);
    		getIdentifyBtn.setVisibility(View.VISIBLE);
    		getIdentifyBtn.setClickable(true);
	}
	private void sendVerifySms(String mobile) {

		SendVerifySms sendVerifySms = new SendVerifySms(mobile);
		HttpRest.httpRequest(sendVerifySms, this);
	}

	private void verifyCode(String mobile, String code , String transation_id) {
		VerifyCode verifyCode = new VerifyCode(mobile, code, transation_id);
		HttpRest.httpRequest(verifyCode, this);
		
	}

	private void login(String user, String password) {
		Login login = new Login(user, password, 1);
		HttpRest.httpRequest(login, this);
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof SendVerifySms) {
			SendVerifySms.Response response = (SendVerifySms.Response) param.getResponse();
			// Keeps the transaction id for VerifyCode; a failed send only shows a toast and leaves
			// any earlier id in place.
			if (response.getCode() == 0) {
				transaction_id = response.getTransaction_id();
			}else {
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}else if(param instanceof VerifyCode){
			VerifyCode.Response response =(VerifyCode.Response) param.getResponse();
			
			// Verification success stops the countdown and moves on to Login with the phone and
			// password from the intent; the loading dialog stays up until the chat login finishes.
			if(response.getCode()==0){ //success
				
				requestAgain();
				login(phone, password);
			}else {
				if (dl != null && dl.isShowing()) {
					dl.dismiss();
				}
				isClick = false;
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
				// On failure the countdown ends early and time is reset, so the user can request a
				// new code at once.
				requestAgain();
				time=45;
			}
			
		}else if (param instanceof Login) {
			
			Login.Response response = (Login.Response) param.getResponse();
			if (response.getCode() == 0) {
				UserInfo userInfo = response.getData();
				// Stores the returned ids, nickname, chat password and token in shared
				// preferences; xmppLogin later reads the user id back from there.
				sharePrefence.setUserId(userInfo.getUser_id());
				sharePrefence.setCommunityId(userInfo.getCommunity_id());
				sharePrefence.setNickName(userInfo.getNick_name());
				sharePrefence.setIMPassword(userInfo.getIm_pwd());
				sharePrefence.setUhomeToken(userInfo.getUhome_token());
				
				dbHelperUtil = new DBHelperUtil(this);
				// Reuses an existing local user row when there is one, so fields absent from the
				// login reply keep their stored values; otherwise it builds a new row with those
				// fields null.
				UserDetail userDetail = dbHelperUtil.queryUser(userInfo.getUser_id());
				if(userDetail == null){
					userDetail = new UserDetail(userInfo.getUser_id(), userInfo.getMobile(), (userInfo.getSex()+""), userInfo.getTrueName(), userInfo.getNick_name(),
							userInfo.getPhoto(), userInfo.getWork(), userInfo.getHabit(), null, null, null,
							userInfo.getCommunity_name(), null, null, null, null, null, null,
							userInfo.getCommunity_id(), userInfo.getRoom_id(), null, null, 0, userInfo.getHost_name(), null, null, userInfo.getStatus(),userInfo.isService());
				}else {
					userDetail.setMobile(userInfo.getMobile());
					userDetail.setSex(userInfo.getSex()+"");
					userDetail.setTrueName(userInfo.getTrueName());
					userDetail.setNick_name(userInfo.getNick_name());
					userDetail.setUser_img(userInfo.getPhoto());
					userDetail.setWork(userInfo.getWork());
					userDetail.setHabit(userInfo.getHabit());
					userDetail.setCommunity_id(userInfo.getCommunity_id());
					userDetail.setCommunity(userInfo.getCommunity_name());
					userDetail.setRoom_id(userInfo.getRoom_id());
					userDetail.setIslogin(0);
					userDetail.setStatus(userInfo.getStatus());
					userDetail.setOwner_name(userInfo.getHost_name());
				}
				// The row is saved with login flag 0; xmppLogin sets it to 1 only after the chat
				// login succeeds.
				dbHelperUtil.insertOrUpdateUser(userDetail);
				// Reads mService directly, so the service must already be bound by the time the
				// login reply arrives.
				RegisterPhoneCheckActivity.mService.login_community = 1;
				xmppLogin(userInfo.getUser_id(),userInfo.getIm_pwd());
			}else {
				if (dl != null && dl.isShowing()) {
					dl.dismiss();
				}
				isClick = false;
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Runs on a new thread, off the UI thread. UI work after the login goes through handler
	 * message 2, while the next activity is started directly from this thread.
	 */
	private void xmppLogin(final String userID,final String password) {
		new Thread() {
			@Override
			public void run() {
				// If the service is not bound, nothing runs and message 2 is not posted.
				if(mBound){//绑定的service可以使用
					boolean result = mService.login(userID,password);
					handler.sendEmptyMessage(2);
					if(result){
						// Re-reads the row saved in callback, using the user id stored in
						// preferences, to set its login flag to 1.
						UserDetail userDetail=dbHelperUtil.queryUser(sharePrefence.getUserId());//查询出user
						userDetail.setIslogin(1);
						dbHelperUtil.insertOrUpdateUser(userDetail);
						MobEvent.onUserLogin(RegisterPhoneCheckActivity.this, sharePrefence.getUserId());
						mService.initContact();
						Intent intent = new Intent(RegisterPhoneCheckActivity.this, InfoZoneActivity.class);
						intent.putExtra("from_login", false);
						startActivity(intent);
					}else {
						Log.i("xmppLogin", "登录聊天服务器失败");
					}
				}
			};
		}.start();
	}
	  @Override
	    protected void onStart() {
	    	// Logs "verification" with flag 0 when the screen becomes visible and with flag 1 in
	    	// onStop, the same pairing the feedback screen uses.
	    	dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "verification",0);
	    	super.onStart();
	    }
	    
	    @Override
	    protected void onStop() {
	    	dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "verification",1);
	    	super.onStop();
	    }

}
