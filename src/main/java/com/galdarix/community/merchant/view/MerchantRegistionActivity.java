/*
 * Runs the merchant sign-up screen. Each of the five text fields is checked on every edit, and the
 * selected state of that field's icon records whether it passes; checkRegisterBtn enables the
 * register button only when all five icons are selected and the protocol box is checked. Asking
 * for an SMS code sends SendVerifySms and starts a Timer whose ticks go to a Handler that counts
 * down and then restores the button. Registering is a chain through callback: VerifyCode is sent
 * with the transaction id saved from the SMS response, and SellerRegister is sent only once that
 * succeeds. The loading dialog stays up across both requests.
 */
package com.galdarix.community.merchant.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.community.mercha.common.api.SellerRegister;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.login.RegisterProtocolActivity;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.SendVerifySms;
import com.galdarix.intelligent.community.common.api.VerifyCode;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Implements both the HTTP callback and the click listener, so HttpRest responses and view clicks
 * all come back to this one instance.
 */
public class MerchantRegistionActivity extends Activity implements HttpRest.HttpClientCallback, View.OnClickListener {

	private NavigationBarView barView;// 标题控件
	private Button registerBtn;// 注册按钮
	private Button getCaptchaBtn;// 获取验证码按钮
	private RelativeLayout userNameLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout pwLayout;
	private RelativeLayout pwSureLayout;
	private LinearLayout captchaLayout;
	private SellerRegister sellerRegister;
	private EditText userNameEdit, phoneEdit, pwEdit, pwSureEdit, captchaEdit;
	private SendVerifySms sendVerifySms;
	private VerifyCode verifyCode;
	private CheckBox isReadCheckBox;// 是否已阅读注册协议
	private TextView protocolLink;// 注册协议
	private TextView protocol_text;
	private ImageView userName_correct_icon;// 登录用户输入正确返回的图标
	private TextView countDown;// 获取验证码倒计时
	private ImageView phone_correct_icon;// 手机号码输入正确返回的图标
	private ImageView captcha_corrent_icon;// 验证码输入正确返回的图标
	private ImageView pw_correct_icon;// 密码输入正确返回的图标
	private ImageView pwSure_correct_icon;// 密码确认输入正确返回的图标
	/**
	 * Loading dialog opened on a register click and closed on a VerifyCode failure or on any
	 * SellerRegister response.
	 */
	private Dialog dl;
	private Timer timer;
	private MyTask task;
	/**
	 * Set only from a successful SendVerifySms response; until then it stays null and is passed to
	 * VerifyCode as it is.
	 */
	private String transaction_id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_activity_merchant_registion);
		findViews();
		// Must run after findViews, because changeBackground attaches focus listeners to the
		// EditText fields that findViews looks up.
		changeBackground();
	}

	private void findViews() {
		barView = (NavigationBarView) findViewById(R.id.m_register_NavigationBarView);
		barView.getLeftBtn().setOnClickListener(this);
		getCaptchaBtn = (Button) findViewById(R.id.m_getCaptchaBtn);
		getCaptchaBtn.setOnClickListener(this);// 获取验证码
		registerBtn = (Button) findViewById(R.id.merchant_registerBtn);// 注册按钮
		registerBtn.setOnClickListener(this);
		userNameEdit = (EditText) findViewById(R.id.m_userName_edittext);// 用户名输入
		userNameEdit.addTextChangedListener(userNameWatcher);
		phoneEdit = (EditText) findViewById(R.id.m_userPhone_edittext);// 手机号码输入
		phoneEdit.addTextChangedListener(phoneWatcher);
		pwEdit = (EditText) findViewById(R.id.m_userPW_edittext);// 输入密码
		pwEdit.addTextChangedListener(pwWatcher);
		pwSureEdit = (EditText) findViewById(R.id.m_userPWSure_edittext);// 确认密码
		pwSureEdit.addTextChangedListener(pwSureWatcher);
		captchaEdit = (EditText) findViewById(R.id.m_captcha_edittext);// 验证码
		captchaEdit.addTextChangedListener(captchaWatcher);
		isReadCheckBox = (CheckBox) findViewById(R.id.merchant_protocal_check);// 注册协议选择
		isReadCheckBox.setOnCheckedChangeListener(checkListener);
		protocolLink = (TextView) findViewById(R.id.merchant_protocal_link);// 注册协议
		protocolLink.setOnClickListener(this);
		protocol_text = (TextView) findViewById(R.id.merchant_protocal_text);
		protocol_text.setOnClickListener(this);
		userName_correct_icon = (ImageView) findViewById(R.id.m_userName_correct_icon);
		phone_correct_icon = (ImageView) findViewById(R.id.m_userphone_correct_icon);
		pw_correct_icon = (ImageView) findViewById(R.id.m_pw_correct_icon);
		pwSure_correct_icon = (ImageView) findViewById(R.id.m_pw_correct_icon2);
		captcha_corrent_icon = (ImageView) findViewById(R.id.m_captcha_correct_icon);
		countDown = (TextView) findViewById(R.id.countdown);
	}

	@Override
	public void onClick(View view) {
		// Clicks that CommonUtil flags as a fast double click are dropped completely, so a quick
		// second tap sends nothing.
		if (!CommonUtil.isFastDoubleClick()) {
			switch (view.getId()) {
			case R.id.m_getCaptchaBtn:
				String phone=phoneEdit.getText().toString().trim();
				// The code is requested only when phoneWatcher has marked the number as eleven
				// digits; otherwise the tap does nothing and shows no message.
				if (phone_correct_icon.isSelected()) {
					sendVerifySms = new SendVerifySms(phone);
					HttpRest.httpRequest(sendVerifySms, this);
					// Clearing the code field re-runs captchaWatcher, which deselects its icon and
					// so disables register until a new six-digit code is typed.
					captchaEdit.setText("");
					// The countdown starts at once and does not wait for the SMS response, so it
					// also runs when the server reports an error.
					getIdentifyCode();
				}
				break;
			case R.id.nav_left:
				MerchantRegistionActivity.this.finish();
				break;
			case R.id.merchant_registerBtn:
				// Any dialog still showing is closed before a new one replaces it, so none is left
				// on screen without a reference.
				if(dl!=null&&dl.isShowing())
				{
					dl.dismiss();
				}
				dl = CommonUtil
						.createLoadingDialog(MerchantRegistionActivity.this);
				dl.show();
				String newphone = phoneEdit.getText().toString().trim();// 手机号码
				String phonecode = captchaEdit.getText().toString().trim();// 验证码
				
				// transaction_id links the typed code to the earlier SMS request; the registration
				// itself happens only in callback, after this check succeeds.
				verifyCode = new VerifyCode(newphone, phonecode, transaction_id);
				HttpRest.httpRequest(verifyCode, this);
				break;
			case R.id.merchant_protocal_link:
				Intent intent = new Intent();
				intent.setClass(MerchantRegistionActivity.this, RegisterProtocolActivity.class);
				intent.putExtra("protocol_type", 2);
				startActivity(intent);
				break;
			case R.id.merchant_protocal_text:
				if (isReadCheckBox.isChecked()) {
					isReadCheckBox.setChecked(false);
				} else {
					isReadCheckBox.setChecked(true);
				}
				checkRegisterBtn();
			default:
				break;
			}
		}
	}

	/**
	 * Responses are routed by the type of request object that HttpRest hands back.
	 */
	@Override
	public void callback(HttpParam param) {
		if (param instanceof SendVerifySms) {
			SendVerifySms.Response response = (SendVerifySms.Response) param
					.getResponse();
			// Code 0 means success; any other code shows the server's message as a toast.
			if (response.getCode() == 0) {
				transaction_id = response.getTransaction_id();
			}else {
				CommonUtil.ShowToast(
						MerchantRegistionActivity.this,
						response.getMsg(), 0);
			}
		} else if (param instanceof VerifyCode) {
			VerifyCode.Response response = (VerifyCode.Response) param
					.getResponse();
			// On success the dialog is left open, because a second request follows; it is closed
			// in the SellerRegister branch.
			if (response.getCode() == 0) {
				// 校验成功,调用注册接口
				String name = userNameEdit.getText().toString().trim();// 用户名
				String newphone = phoneEdit.getText().toString().trim();// 手机号码
				String pw = pwEdit.getText().toString().trim();//新密码
				// Name, phone and password are read again from the fields when the response
				// arrives, so any edits made during verification are what get sent.
				sellerRegister = new SellerRegister(name, newphone,pw);
				HttpRest.httpRequest(sellerRegister, this);

			} else {
				if(dl!=null&&dl.isShowing())
				{
					dl.dismiss();
				}
				CommonUtil.ShowToast(
						MerchantRegistionActivity.this, response.getMsg(), 0);
			}
		} else if (param instanceof SellerRegister) {
			SellerRegister.Response response = (SellerRegister.Response) param
					.getResponse();
			// The dialog is closed before the code is checked, so it goes away on both success and
			// failure.
			if(dl!=null&&dl.isShowing())
			{
				dl.dismiss();
			}
			if (response.getCode() == 0) {
				CommonUtil.ShowToast(
						MerchantRegistionActivity.this, response.getMsg(), 0);
				// After a successful registration the screen closes right after the toast.
				MerchantRegistionActivity.this.finish();
			} else {
				CommonUtil.ShowToast(
						MerchantRegistionActivity.this, response.getMsg(), 0);
			}
		}
	}

	TextWatcher userNameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Visibility of the icon only shows whether there is text; its selected state is the
			// pass flag that checkRegisterBtn reads.
			String userName = userNameEdit.getText().toString();
			if (userName != null && !userName.equals("")) {
				userName_correct_icon.setVisibility(View.VISIBLE);
				// Letters and digits only, 6 to 16 of them: "abc123" passes, "abc_12" fails on the
				// underscore, and any 17-character name fails.
				if (Pattern.matches("^[a-zA-Z0-9]{6,16}$", userName)) {// 用户名
																		// 6-16位
					userName_correct_icon.setSelected(true);
				} else {
					userName_correct_icon.setSelected(false);
				}
				checkRegisterBtn();
			} else {
				userName_correct_icon.setVisibility(View.GONE);
				userName_correct_icon.setSelected(false);
				userNameEdit.setHint("请输入6-16位字符登录用户名");
				checkRegisterBtn();
			}
		}
	};
	TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			String phone = phoneEdit.getText().toString();
			if (phone != null && !phone.equals("")) {
				phone_correct_icon.setVisibility(View.VISIBLE);
				// Exactly eleven digits with no other format check: "12345678901" passes, and the
				// ten-digit "1234567890" fails.
				if (Pattern.matches("^\\d{11}$", phone)) {// 手机号码
					phone_correct_icon.setSelected(true);
				} else {
					phone_correct_icon.setSelected(false);
				}
				checkRegisterBtn();
			} else {
				phone_correct_icon.setVisibility(View.GONE);
				phone_correct_icon.setSelected(false);
				phoneEdit.setHint("请输入手机号");
				checkRegisterBtn();
			}
		}
	};
	TextWatcher pwWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			String pw = pwEdit.getText().toString();
			if (pw != null && !pw.equals("")) {
				pw_correct_icon.setVisibility(View.VISIBLE);
				// Unlike the user name, the password also allows underscores, from 6 to 32
				// characters: "pass_word1" passes and "pass" fails.
				if (Pattern.matches("^[a-zA-Z0-9_]{6,32}$", pw)) {
					pw_correct_icon.setSelected(true);
				} else {
					pw_correct_icon.setSelected(false);
				}
				// The confirmation is checked again here, because editing the password can make or
				// break a match without the confirmation field changing.
				String pswd = pwSureEdit.getText().toString();
				if (pswd != null && !pswd.equals("")) {
					pwSure_correct_icon.setVisibility(View.VISIBLE);
					if (pswd.equals(pw)) {
						pwSure_correct_icon.setSelected(true);
					} else {
						pwSure_correct_icon.setSelected(false);
					}
					checkRegisterBtn();
				} else {
					pwSure_correct_icon.setVisibility(View.GONE);
					pwSureEdit.setHint("请再次确认密码");
				}
			} else {
				pw_correct_icon.setVisibility(View.GONE);
				pw_correct_icon.setSelected(false);
				pwEdit.setHint("请输入密码");
				checkRegisterBtn();
			}
		}
	};
	TextWatcher pwSureWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			String pwsure = pwSureEdit.getText().toString();
			String pw = pwEdit.getText().toString();
			if (pwsure != null && !pwsure.equals("")) {
				pwSure_correct_icon.setVisibility(View.VISIBLE);
				// An exact, case-sensitive, untrimmed comparison with the current password;
				// "Abc123" against "abc123" leaves the icon deselected.
				if (pwsure.equals(pw)) {
					pwSure_correct_icon.setSelected(true);
				} else {
					pwSure_correct_icon.setSelected(false);
				}
				checkRegisterBtn();
			} else {
				pwSure_correct_icon.setVisibility(View.GONE);
				pwSure_correct_icon.setSelected(false);
				pwSureEdit.setHint("请再次确认密码");
				checkRegisterBtn();
			}
		}
	};
	TextWatcher captchaWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Trimmed before matching, so spaces around a six-digit code do not count against it.
			String captcha = captchaEdit.getText().toString().trim();// 验证码
			// Exactly six digits. Unlike the other fields, the icon stays visible even when the
			// field is empty; it is just deselected then.
			if (captcha != null && Pattern.matches("^\\d{6}$", captcha)) {
				captcha_corrent_icon.setSelected(true);
				captcha_corrent_icon.setVisibility(View.VISIBLE);
			} else {
				captcha_corrent_icon.setSelected(false);
				captcha_corrent_icon.setVisibility(View.VISIBLE);
			}
			checkRegisterBtn();
		}
	};
	/**
	 * Toggling the box, whether tapped directly or through setChecked, re-evaluates the register
	 * button.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton checkButton, boolean arg1) {
			checkRegisterBtn();
		}
	};

	/**
	 * Every watcher and the check listener call this, so the button tracks the latest state of all
	 * six conditions after each change.
	 */
	private void checkRegisterBtn() {
		if (userName_correct_icon.isSelected()
				&& captcha_corrent_icon.isSelected()
				&& phone_correct_icon.isSelected()
				&& pw_correct_icon.isSelected()
				&& pwSure_correct_icon.isSelected()
				&& isReadCheckBox.isChecked()) {
			registerBtn.setEnabled(true);
		} else {
			registerBtn.setEnabled(false);
		}

	}

	/**
	 * Swaps the border drawable on each field's surrounding layout as that field gains or loses
	 * focus.
	 */
	private void changeBackground() {
		userNameLayout = (RelativeLayout) findViewById(R.id.m_register_username_relativielayout);
		phoneLayout = (RelativeLayout) findViewById(R.id.m_register_phone_relativelayout);
		pwLayout = (RelativeLayout) findViewById(R.id.m_register_passwd_relativeLayout);
		pwSureLayout = (RelativeLayout) findViewById(R.id.m_register_userPWSure_RelativeLayout);
		captchaLayout = (LinearLayout) findViewById(R.id.m_captcha_LinearLayout);

		userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					userNameLayout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
				} else {
					userNameLayout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				}
			}
		});
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					phoneLayout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
				} else {
					phoneLayout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				}
			}
		});
		pwEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					pwLayout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
				} else {
					pwLayout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				}
			}
		});
		pwSureEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					pwSureLayout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
				} else {
					pwSureLayout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				}
			}
		});
		captchaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					captchaLayout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
				} else {
					captchaLayout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				}
			}
		});
	}

	/**
	 * Runs on the Timer's background thread, so it only posts message 1; the handler, created with
	 * the activity on the main thread, does the view updates.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	// 开始获取验证码
	private void getIdentifyCode() {

		// Any earlier task and timer are cancelled first, so repeated requests never run two
		// countdowns at once.
		if (task != null) {
			task.cancel();
		}

		task = new MyTask();

		if (timer != null) {
			timer.cancel();
		}
		task = new MyTask();
		timer = new Timer();
		// The first tick comes after 1 ms and then one every 1000 ms.
		timer.schedule(task, 1, 1000);// 1ms后启动任务，每1s执行一次
		countDown.setVisibility(View.VISIBLE);
		getCaptchaBtn.setVisibility(View.GONE);
		getCaptchaBtn.setClickable(false);
	}

	// 倒计时结束，恢复获取验证码按钮
	private void requestAgain() {
		// A cancelled Timer cannot be reused, which is why getIdentifyCode builds a new one for
		// each request.
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		countDown.setVisibility(View.GONE);
		getCaptchaBtn.setVisibility(View.VISIBLE);
		// The button comes back with retry text in place of its original label.
		getCaptchaBtn.setText("重新获取验证码");
		getCaptchaBtn.setClickable(true);
	}

	/**
	 * Countdown value shared between the handler ticks; it starts at 45 and is reset there once a
	 * countdown ends.
	 */
	int time = 45;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Ticks display 45 down to 0, which is 46 ticks. The 47th tick, about 46 s after
				// the start, sees -1, restores the button and resets time to 45 for the next
				// request.
				if (time == -1) {
					requestAgain();
					time = 45;
				} else {
					countDown.setText(time + "");
					time--;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
