/*
 * Lets a merchant sign in. The form is pre-filled from MerchantSharePrefence and checked locally,
 * then sent as a SellerLogin request through HttpRest, with this activity as the callback. A busy
 * flag and a loading dialog cover the time from sending until the callback runs. On success the
 * callback stores the returned user and store ids and opens ShopMainActivity; on failure it toasts
 * the server message. The remember toggle writes its state to preferences on every tap.
 */
package com.galdarix.community.merchant.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.SellerLogin;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;

import java.util.regex.Pattern;

@Deprecated
public class MerchantLoginActivity extends Activity implements View.OnClickListener ,
				HttpRest.HttpClientCallback{

	private EditText userNameEdit, passwordEdit;
	private Button loginBtn, registerBtn, forgetPWBtn;
	/**
	 * Mirrors the remember-name preference; the initial true is overwritten in findViews before
	 * any click can read it.
	 */
	private Boolean isChecked = true;
	private MerchantSharePrefence sharePrefence;
	private Dialog dl;
	private LinearLayout userNamell, remainUserLL, userPassWordll;
	private ImageView remainUserIV;
	/**
	 * True from sending a request until callback runs; onClick ignores login taps while it is set,
	 * so only one request is pending at a time.
	 */
	private boolean isLogining = false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_merchant_login);
		sharePrefence = new MerchantSharePrefence(this);
		findViews();
		changeBackgruoud();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	private void findViews() {
		userNameEdit = (EditText) findViewById(R.id.m_username_edit);
		passwordEdit = (EditText) findViewById(R.id.m_password_edit);
		loginBtn = (Button) findViewById(R.id.m_confirm_btn);
		registerBtn = (Button) findViewById(R.id.m_register_btn);
		forgetPWBtn = (Button) findViewById(R.id.forget_pw_btn);
	
		loginBtn.setOnClickListener(this);
		forgetPWBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		
		userNamell = (LinearLayout) findViewById(R.id.login_user_layout);
		userPassWordll = (LinearLayout) findViewById(R.id.login_pw_layout);
		
		remainUserLL = (LinearLayout) findViewById(R.id.remainUser_layout);
		remainUserLL.setOnClickListener(this);
		remainUserIV = (ImageView) findViewById(R.id.remainUser_imageview);
		// Default icon, replaced below once the stored preference is read.
		remainUserIV.setBackgroundResource(R.drawable.zh_login_remain_user_check);
		
		
		// Disables the button and dims its text to half-alpha white (127 of 255) only when the
		// stored name is exactly empty; a null name leaves the button enabled.
		if (sharePrefence.getMerchantName() != null && sharePrefence.getMerchantName().equals("")) {
			loginBtn.setEnabled(false);
			loginBtn.setTextColor(Color.argb(127, 255, 255, 255));
		}
		
		// The stored name is copied into the field only when remembering is on; the watcher is
		// attached after this setText, so pre-filling does not trigger it.
		isChecked = sharePrefence.getRememberMerchantName();
		if (isChecked) {
			remainUserIV.setBackgroundResource(R.drawable.zh_login_remain_user_check);
			userNameEdit.setText(sharePrefence.getMerchantName());
		}else {
			remainUserIV.setBackgroundResource(R.drawable.zh_login_remain_user_uncheck);
		}
		
		userNameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				String userName = userNameEdit.getText().toString();
				// Enables the button once the field holds any text; clearing the field later does
				// not change the button.
				if (!(userName == null || userName.equals("")) ) {
					loginBtn.setEnabled(true);
					loginBtn.setTextColor(Color.rgb(255, 255, 255));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remainUser_layout:
			// Each tap flips the flag, the icon and the stored preference together, keeping the
			// three in step.
			if (!isChecked) {
				sharePrefence.setRememberMerchantName(true);
				remainUserIV.setBackgroundResource(R.drawable.zh_login_remain_user_check);
				isChecked = true;
			}else if (isChecked) {
				sharePrefence.setRememberMerchantName(false);
				remainUserIV.setBackgroundResource(R.drawable.zh_login_remain_user_uncheck);
				isChecked = false;
			}
			break;
		case R.id.forget_pw_btn:
			Intent forget = new Intent(MerchantLoginActivity.this, MerchantForgetPWActivity.class);
			startActivity(forget);
			break;
		case R.id.m_register_btn:
			Intent registion = new Intent(MerchantLoginActivity.this, MerchantRegistionActivity.class);
			startActivity(registion);
			break;
		case R.id.m_confirm_btn:
			if (!isLogining) {
			login();
			}
			break;

		}
	}
	

	
	/**
	 * Both inputs are trimmed first, so " shop2024 " is checked as "shop2024". The checks run in
	 * order (empty name, then format, then empty password), and only the first failure is toasted.
	 */
	private void login() {
		String userName = userNameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();

		boolean check = true;

		if (userName.equals("")) {
			check = false;
			Toast.makeText(MerchantLoginActivity.this, "账户不能为空", Toast.LENGTH_SHORT).show();
		} else if (!Pattern.matches("^[a-zA-Z0-9]{6,32}$", userName)) {
			check = false;
			Toast.makeText(MerchantLoginActivity.this, "账户格式不正确", Toast.LENGTH_SHORT).show();
		} else if (password.equals("")) {
			check = false;
			Toast.makeText(MerchantLoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} 

		if (check) {
			dl = CommonUtil.createLoadingDialog(MerchantLoginActivity.this);
			if (dl != null && !dl.isShowing()) {
				dl.show();
			}
			isLogining = true;
			// Name and password are saved before the server answers, so they remain stored even
			// when the login fails.
			sharePrefence.setMerchantName(userName);
				sharePrefence.setMerchantPassword(password);
			login(userName, password);
		}
	}

	
	/**
	 * The request is sent asynchronously, and the result arrives in callback.
	 */
	private void login(String userName, String password) {
		HttpRest.httpRequest(new SellerLogin(userName, password), this);
	}

	@Override
	public void callback(HttpParam param) {
		// The flag is cleared before the response is examined, so after either outcome the user
		// can tap login again.
		isLogining = false;
		dl.dismiss();
		SellerLogin.Response response = (SellerLogin.Response) param.getResponse();
		// This activity sends only SellerLogin requests, so the response is read as
		// SellerLogin.Response. Code zero means success and stores both ids before opening the
		// shop screen; any other code shows the server's message.
		if (response.getCode() == 0) {
			sharePrefence.setMerchantId(response.getData().getUser_id());
			sharePrefence.setStoreId(response.getData().getStore_id());
			startActivity(new Intent(MerchantLoginActivity.this, ShopMainActivity.class));
		} else {
			Toast.makeText(MerchantLoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 当编辑框获取焦点，焦点边框颜色改变
	 */
	private void changeBackgruoud() {
		// Each field swaps its surrounding layout's border drawable when it gains or loses focus.
		// onCreate calls this after findViews because it uses the views that findViews looks up.
		userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					userNamell.setBackgroundResource(R.drawable.zh_login_linearlayout_border_focus);//设置编辑框获取焦点后的背景框颜色
				} else {
					userNamell.setBackgroundResource(R.drawable.zh_login_linearlayout_border);//设置编辑框未获取焦点时的背景框颜色
				}
			}
		});
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					userPassWordll.setBackgroundResource(R.drawable.zh_login_linearlayout_border_focus);//设置编辑框获取焦点后的背景框颜色
					
				} else {
					userPassWordll.setBackgroundResource(R.drawable.zh_login_linearlayout_border);//设置编辑框未获取焦点时的背景框颜色
					
				}
			}
		});
	}
	
}
