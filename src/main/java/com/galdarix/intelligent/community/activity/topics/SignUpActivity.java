/*
 * Daily sign-in screen showing a month calendar, the current run of consecutive sign-in days and a
 * notice, with a button to sign in. When the calendar changes month it calls changeDate, which
 * stores year and month and posts message 1 to mHandler; the handler then requests that month's
 * records. A successful sign-in also posts message 1, so the shown month is reloaded. callback
 * stores the month's records through CommonUtil.updateSignUpList and refreshes the calendar.
 * Visitor logins fetch no records and get a login dialog when they try to sign in.
 */
package com.galdarix.intelligent.community.activity.topics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_1.GetMySigninCalendar;
import com.galdarix.intelligent.community.common.api2_1.SignIn;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.calendar.CalendarCard;
import com.galdarix.intelligent.community.view.calendar.CalendarLayout;
import com.galdarix.intelligent.community.view.calendar.CustomDate;

/**
 * 签到界面
 * 
 */
public class SignUpActivity extends Activity implements View.OnClickListener, HttpRest.HttpClientCallback, CalendarCard.OnCellClickListener {
	private Dialog loadingDialog;
	private NavigationBarView titleBar;
	private CalendarLayout calendar;
	private TextView signup_notice;
	private TextView signup_daynum;
	private TextView check_signup_notice;
	private FrameLayout signup_btn;
	/**
	 * year and month start at 0 and are only set by changeDate; they drive both the request and
	 * the storage key.
	 */
	private int year;
	private int month;
	/**
	 * Defaults to 0 and is sent as a string with every calendar request.
	 */
	private int banner_id;
	private String userId;
	private String communityId;
	private SignIn signIn;
	private UserSharePrefence sharePrefence;
	private GetMySigninCalendar getMySigninCalendar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		banner_id = getIntent().getIntExtra("banner_id", 0);
		initViews();
	}

	private void initViews() {
		calendar = (CalendarLayout) findViewById(R.id.calendar);
		titleBar = (NavigationBarView) findViewById(R.id.signup_top_bar);
		signup_notice = (TextView) findViewById(R.id.signup_notice);
		signup_daynum = (TextView) findViewById(R.id.signup_daynum);
		check_signup_notice = (TextView) findViewById(R.id.check_signup_notice);
		signup_btn = (FrameLayout) findViewById(R.id.signup_btn);
		calendar.init(this);
		check_signup_notice.getPaint().setAntiAlias(true);
		check_signup_notice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		signup_btn.setOnClickListener(this);
		check_signup_notice.setOnClickListener(this);
		calendar.getPreImgBtn().setOnClickListener(this);
		calendar.getNextImgBtn().setOnClickListener(this);
		titleBar.getLeftBtn().setOnClickListener(this);
		sharePrefence=new UserSharePrefence(this);
		userId=sharePrefence.getUserId();
		communityId=sharePrefence.getCommunityIdId();
	}
	
	private void getMessage(String currentYear, String currentMonth){
		// Visitors send no request and see no loading dialog.
		if (!sharePrefence.getVisitorLogin()) {
			// loadingDialog is one field shared by both requests; callback dismisses whichever
			// dialog was created last.
			loadingDialog = CommonUtil.createLoadingDialog(SignUpActivity.this);
			loadingDialog.show();
			getMySigninCalendar = new GetMySigninCalendar(userId, communityId, currentYear, currentMonth,""+banner_id);
			HttpRest.httpRequest(getMySigninCalendar, this);
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Pads the month to two digits for the request, e.g. 3 becomes "03" and 10 stays
				// "10".
				if (month>9) {
					getMessage(""+year, ""+month);
				}else {
					getMessage(""+year, "0"+month);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Repeated fast taps are ignored, which keeps sign-in and month turns from firing twice.
		if (!CommonUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.nav_left:
				finish();
				break;
			case R.id.check_signup_notice:
				Intent intent = new Intent(this, NewNoticeActivity.class);
				intent.putExtra("title","签到说明");
				startActivity(intent);
				break;
			case R.id.btnPreMonth:// 点击上一月
				// Earliest month is January 2015; going back is allowed from February 2015 onward.
				if (year > 2015 || (year == 2015 && month > 1)) {
					calendar.turnToPreMonth();
				} 
				break;
			case R.id.btnNextMonth:// 点击下一月
				// Latest month is January 2050; only that month blocks turning forward.
				if ((month == 1 && year == 2050)) {
				} else {
					calendar.turnToNextMonth();
				}
				break;
			case R.id.signup_btn:
				// Visitors get a login prompt instead of a sign-in request.
				if (sharePrefence.getVisitorLogin()) {
					CommonUtil.showDialogLogin(SignUpActivity.this);
				} else {
					loadingDialog = CommonUtil.createLoadingDialog(SignUpActivity.this);
					loadingDialog.show();
					signIn = new SignIn(userId, communityId);
					HttpRest.httpRequest(signIn, this);
				}
			}
		}
	}
	/**
	 * 签到提交和获取数据
	 */
	@Override
	public void callback(HttpParam param) {
		if (param instanceof SignIn) {
			loadingDialog.dismiss();
			SignIn.Response response = (SignIn.Response)param.getResponse();
			if (response.getCode() == 0) {
				// Reloads the current month so the new sign-in and the updated day count appear.
				mHandler.sendEmptyMessage(1);
			}else {
				CommonUtil.ShowToast(SignUpActivity.this, response.getMsg(),0);
			}
		}else if (param instanceof GetMySigninCalendar) {
			loadingDialog.dismiss();
			GetMySigninCalendar.Response response = (GetMySigninCalendar.Response)param.getResponse();
			if (response.getCode() == 0) {
				signup_daynum.setText(Html
						.fromHtml("<font color='#333333'>连续签到第</font><font color='#fd6600'>"
								+ response.getSign_days()
								+ "</font><font color='#333333'>天</font>"));
				if (!TextUtils.isEmpty(response.getTextContent())) {
					signup_notice.setText(response.getTextContent());
				}
				// The key uses the unpadded month, e.g. year 2016 and month 3 give "2016_3",
				// unlike the padded month in the request.
				CommonUtil.updateSignUpList("" + year+"_" + month, response.getData());
				calendar.updateData();
			}else {
				CommonUtil.ShowToast(SignUpActivity.this, response.getMsg(),
						0);
				// On failure the day count is shown as 0.
				signup_daynum
						.setText(Html
								.fromHtml("<font color='#333333'>连续签到第</font><font color='#fd6600'>0</font><font color='#333333'>天</font>"));
			}
		}
	}
	@Override
	public void clickDate(CustomDate date) {

	}
    /**
     * 切换月份时动态获取数据
     */
	@Override
	public void changeDate(CustomDate date) {
		// A request is sent only when the month actually changes, so repeated callbacks for the
		// same month do not refetch.
		if (year !=  date.year || month != date.month) {
			year = date.year;
			month = date.month;
			mHandler.sendEmptyMessage(1);
		}
		calendar.getMonthText().setText(date.year + "年" + date.month + "月");

		// Hides the arrows at the same bounds that onClick enforces: January 2015 backward and
		// January 2050 forward.
		if (year == 2015 && month == 1) {
			calendar.getPreImgBtn().setVisibility(View.GONE);
		} else {
			calendar.getPreImgBtn().setVisibility(View.VISIBLE);
		}

		if (year == 2050 && month == 1) {
			calendar.getNextImgBtn().setVisibility(View.GONE);
		} else {
			calendar.getNextImgBtn().setVisibility(View.VISIBLE);
		}
	}

}
