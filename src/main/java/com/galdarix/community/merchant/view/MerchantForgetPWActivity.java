/*
 * Runs the merchant password-reset screen, where the user enters an account name and a six-digit
 * verification code. The text watchers re-check each field on every edit, mark it valid or invalid
 * through the selected state of its tick icon, and then enable or disable the two buttons from
 * those icons. Tapping "get code" sends the account name to the server, keeps the code it returns
 * in msVerifycode, and at once starts a 45-second countdown that hides the button. A Timer posts a
 * tick to the handler every second; the handler updates the label and finally calls requestAgain
 * to show the button again. Submit compares the typed code with the stored one before it sends the
 * reset request.
 */
package com.galdarix.community.merchant.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.ForgetPassword;
import com.galdarix.community.mercha.common.api.ForgetPasswordUpdate;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class MerchantForgetPWActivity extends BaseActivity {
	private NavigationBarView barView;
	private EditText    userNameEdit,
	                    captchaEdit;
	
	private Button      getCaptchaBtn,
	                    submitBtn;
    private   TextView  countDown;
	private LinearLayout captchaLayout;
	private RelativeLayout userNameLayout;
	private ImageView userName_correct_icon,captcha_corrent_icon;
	private String captchaEditstr;
   
	
	/**
	 * Code returned by the server in getCaptcha. It stays null until a request succeeds, so until
	 * then equals(msVerifycode) in submitListener is false and the user only sees the wrong-code
	 * toast.
	 */
	private String msVerifycode;
	
	/**
	 * Both are replaced on each getIdentifyCode call and cancelled in requestAgain, because a
	 * cancelled Timer cannot schedule again.
	 */
	private Timer timer;
	private MyTask task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_activity_merchant_forgetpw);
		
		findViews();
		changeBackground();
		// The user-name icon starts unselected, so this leaves the get-code button disabled until
		// a valid name is typed.
		checkCaptchaBtn();
	}
	private void findViews() {
		barView = (NavigationBarView) findViewById(R.id.m_forgetPW__NavigationBarView);
		barView.getLeftBtn().setOnClickListener(backListener);
		userNameEdit = (EditText) findViewById(R.id.m_forgetPW_userName_edittext);
		
		userNameEdit.addTextChangedListener(userNameWatcher);
		captchaEdit = (EditText) findViewById(R.id.m_forgetPW_captcha_edittext);
		captchaEdit.addTextChangedListener(captchaWatcher);
		
		getCaptchaBtn = (Button) findViewById(R.id.m_forgetPW_getCaptchaBtn);
		countDown = (TextView) findViewById(R.id.m_forgetPW_countdown);
		getCaptchaBtn.setOnClickListener(getCaptchaListener);
		submitBtn = (Button) findViewById(R.id.merchant_submit_Btn);
		submitBtn.setOnClickListener(submitListener);

		userName_correct_icon = (ImageView) findViewById(R.id.m_forgetPW_userName_correct_icon);
		captcha_corrent_icon = (ImageView)findViewById(R.id.m_forgetPW_captcha_correct_icon);
	}
/**
 * 用户名输入监听
 */
    private TextWatcher userNameWatcher = new TextWatcher() {
    	
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			String userNamestr = userNameEdit.getText().toString();
			// Empty text hides the tick icon and returns before checkCaptchaBtn and checkSubmitBtn
			// run.
			if (userNamestr == null || userNamestr.equals("")) {
				userName_correct_icon.setVisibility(View.GONE);
				return;
			} else {
				userName_correct_icon.setVisibility(View.VISIBLE);
				// Accepts 1 to 255 ASCII letters or digits. For example, "shop01" selects the
				// icon, while "shop_01" shows it unselected, and checkCaptchaBtn then disables the
				// get-code button.
				if (Pattern.matches("^[a-zA-Z0-9]{1,255}$", userNamestr)) {
					userName_correct_icon.setSelected(true);
				} else {
					userName_correct_icon.setSelected(false);
				}
				checkCaptchaBtn();
				checkSubmitBtn();
			}
			userNameEdit.getText().toString();
		}
	};
	
	/**
	 * 校验码输入监听
	 */
		TextWatcher captchaWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				captchaEditstr =  captchaEdit.getText().toString().trim();
				// Input is trimmed and must be exactly six digits: "123456 " passes, "12345"
				// fails. The icon is shown in both cases and only its selected state marks it
				// valid.
				if(captchaEditstr != null && Pattern.matches("^\\d{6}$", captchaEditstr)){
					captcha_corrent_icon.setSelected(true); 
					captcha_corrent_icon.setVisibility(View.VISIBLE);
				}else{
					captcha_corrent_icon.setSelected(false); 
					captcha_corrent_icon.setVisibility(View.VISIBLE);
				}
				checkSubmitBtn();
			}
	   };
			
    /**
     * 获取验证码点击事件
     */
    private View.OnClickListener getCaptchaListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			getCaptcha();  //请求后台，得到正确的检验码
			// The countdown starts at the same moment the asynchronous request is sent, whatever
			// the response turns out to be.
			getIdentifyCode();
		}
	};
	
	/**
	 * 提交按钮点击事件
	 */
	private View.OnClickListener submitListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Submission goes ahead only when the trimmed input equals the code the server last
			// returned.
			if (captchaEdit.getText().toString().trim().equals(msVerifycode) ) {
				submitData();//提交
			}else {
				CommonUtil.ShowToast(MerchantForgetPWActivity.this, "验证码不正确", Toast.LENGTH_SHORT);
			}
		}
	};
	
	/**
	 * 导航栏左侧按钮点击事件
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	
	/**
	 * 获取验证码校验按钮数据请求
	 */
	protected void getCaptcha() {
		ForgetPassword forgetPassword = new ForgetPassword(userNameEdit.getText().toString());
		HttpRest.httpRequest(forgetPassword, new HttpRest.HttpClientCallback() {//异步
			
			@Override
			public void callback(HttpParam param) {
				ForgetPassword.Response result = (ForgetPassword.Response) param.getResponse();
				// A response code of 0 means success, and only then is the code stored. Otherwise
				// the server message is toasted and any earlier code stays in place.
				if (result.getCode() == 0) {
				   msVerifycode = result.getData().getSmsVerifyCode();
				   CommonUtil.ShowToast(MerchantForgetPWActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
				} else {
					CommonUtil.ShowToast(MerchantForgetPWActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
				}
			}
		});
	
	}
    /**
     * 提交数据
     */
	protected void submitData() {
		ForgetPasswordUpdate forgetPasswordUpdate = new ForgetPasswordUpdate(userNameEdit.getText().toString());
		HttpRest.httpRequest(forgetPasswordUpdate, new HttpRest.HttpClientCallback() {//异步
			
			@Override
			public void callback(HttpParam param) {
				ForgetPasswordUpdate.Response result = (ForgetPasswordUpdate.Response) param.getResponse();
				// On success the server message is shown and the screen closes; on failure the
				// user stays on the form.
				if (result.getCode() == 0) {
					CommonUtil.ShowToast(MerchantForgetPWActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
					finish();
				} else {
					CommonUtil.ShowToast(MerchantForgetPWActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
					
				}
			}
		});
	
		
	}
	
	/**
	 * 当用户名输入框中符合输入要求时，"获取验证码"可以被点击，反之，验证码禁用。
	 */
	protected void checkCaptchaBtn() {
		// Reads the validity that userNameWatcher records in the icon's selected state, so it must
		// run after that state is set.
		if (userName_correct_icon.isSelected()) {
			getCaptchaBtn.setEnabled(true);
			getCaptchaBtn.setClickable(true);
		} else {
			getCaptchaBtn.setEnabled(false);
			getCaptchaBtn.setClickable(false);
		}
		
		
	}
	/**
	 * 当用户名输入框和校验码输入框中符合输入要求时，提交按钮可以被点击，反之。
	 */
	protected void checkSubmitBtn() {
		if (userName_correct_icon.isSelected()&&captcha_corrent_icon.isSelected()) {
			submitBtn.setEnabled(true);
		} else {
			submitBtn.setEnabled(false);
		}
	}
	/**
	 * 当编辑框获取焦点，焦点边框颜色改变
	 */
	private void changeBackground() {
		userNameLayout = (RelativeLayout) findViewById(R.id.m_forgetPW__username_relativielayout);
		captchaLayout = (LinearLayout) findViewById(R.id.m_forgetPW_captcha_LinearLayout);
		userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					userNameLayout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);//设置编辑框获取焦点后的背景框颜色
				} else {
					userNameLayout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);//设置编辑框未获取焦点时的背景框颜色
				}
			}
		});
		captchaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					captchaLayout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);//设置编辑框获取焦点后的背景框颜色
					
				} else {
					captchaLayout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);//设置编辑框未获取焦点时的背景框颜色
					
				}
			}
		});
	}
	
	
/**
 * 开始45秒倒计时，倒计时期间不允许重新获取验证码
 */
	private void getIdentifyCode() {

		// Any running task and timer are cancelled first, so two timers never tick into the
		// handler together.
		if (task != null) {
			task.cancel();
		}
		task = new MyTask();
		if (timer != null) {
			timer.cancel();
		}
		task = new MyTask();
		timer = new Timer();
		// The first tick comes after 1 ms and later ticks every 1000 ms.
		timer.schedule(task, 1, 1000);
		countDown.setVisibility(View.VISIBLE);
		getCaptchaBtn.setVisibility(View.GONE);
		getCaptchaBtn.setClickable(false);
	}

	/**
	 * Shared by every tick and changed only inside handleMessage. From 45, the label shows 45 down
	 * to 0 over 46 ticks; the next tick finds -1, calls requestAgain and resets the count to 45.
	 */
	int time = 45; //倒计时剩余秒数
	class MyTask extends TimerTask {
		@Override
		public void run() {
			// run executes on the Timer's background thread, so it posts message 1 to the handler
			// instead of touching views.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so messages are
	 * handled on the main thread, where views may be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (time == -1) {
					requestAgain();
					time = 45;
				} else {
					countDown.setText(time + "");
					time--;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
    
	/**
	 * 重新发送
	 */
	private void requestAgain() {
		// Stops the ticks and puts the button, now relabelled, back in place of the countdown so
		// the user can request a new code.
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		countDown.setVisibility(View.GONE);
		getCaptchaBtn.setText("重新获取验证码");
		getCaptchaBtn.setVisibility(View.VISIBLE);
		getCaptchaBtn.setClickable(true);
	}
}
