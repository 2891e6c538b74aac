/*
 * Shows the user's reward points, the count of consecutive sign-in days, and a month calendar of
 * sign-ins. onCreate requests the points summary. Each month change reported by the calendar
 * through changeDate posts a message to mHandler, which requests that month's sign-in data. All
 * requests share one loading dialog tracked by dl_count: it is shown when the count rises from
 * zero and dismissed when callback brings it back to zero. Month paging is limited to the range
 * from firstYear/firstMonth (January 2015) to January 2050.
 */
package com.galdarix.intelligent.community.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_1.GetMyRewardpointAndSignin;
import com.galdarix.intelligent.community.common.api2_1.GetMySigninCalendar;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.calendar.CalendarCard;
import com.galdarix.intelligent.community.view.calendar.CalendarLayout;
import com.galdarix.intelligent.community.view.calendar.CustomDate;

public class MyPointsActivity extends Activity implements OnClickListener,
		HttpRest.HttpClientCallback, CalendarCard.OnCellClickListener {
	private CalendarLayout calendar;

	private TextView textView_nowPoints;
	private TextView textView_nowDay;
	private TextView textView_pointsInd;

	private NavigationBarView view;
	private UserSharePrefence sharePrefence;
	private String userId;
	private String communityId;
	private Dialog dl;
	/**
	 * Number of requests still waiting for a callback; it controls the lifetime of dl.
	 */
	private int dl_count = 0;

	private int year;
	private int month;
	private int firstYear = 2015;
	private int firstMonth = 1;
	/**
	 * Message 1 requests the current year and month with a two-digit month, so month 3 becomes
	 * "03" and month 11 stays "11".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (month > 9) {
					getMessage(year + "", "" + month);
				} else {
					getMessage(year + "", "0" + month);
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypoints);
		sharePrefence = new UserSharePrefence(this);
		userId = sharePrefence.getUserId();
		communityId = sharePrefence.getCommunityIdId();
		initView();
		getNetData();
	}

	private void initView() {
		calendar = (CalendarLayout) findViewById(R.id.calendar);
		textView_nowPoints = (TextView) findViewById(R.id.mypoints_nowpoints);
		textView_nowDay = (TextView) findViewById(R.id.mypoints_alot);
		textView_pointsInd = (TextView) findViewById(R.id.mypoints_look);
		view = (NavigationBarView) findViewById(R.id.mypoints_NavigationBarView);
		calendar.init(this);
		calendar.getPreImgBtn().setOnClickListener(this);
		calendar.getNextImgBtn().setOnClickListener(this);
		view.getLeftBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyPointsActivity.this.finish();
			}
		});
		textView_pointsInd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPointsActivity.this,
						PointsInstructionActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Fills both texts with the value highlighted through an HTML font tag. Any value that
	 * CommonUtil.isNotEmpty rejects is shown as 0.
	 */
	private void setContent(String points, String days) {
		if (CommonUtil.isNotEmpty(points)) {
			textView_nowPoints
					.setText(Html
							.fromHtml("目前积分：<font color=#fd6600>" + points
									+ "</font>"));
		} else {
			textView_nowPoints
					.setText(Html
							.fromHtml("目前积分：<font color=#fd6600>0</font>"));
		}
		if (CommonUtil.isNotEmpty(days)) {
			textView_nowDay
					.setText(Html
							.fromHtml("亲，您已经连续签到第<font color=#fd6600>"
									+ days
									+ "</font>天啦，连续签到积分多多。另外告诉一个小秘密，在线购物、发帖、发帖回答也有积分拿哦，详细请查看“积分说明”。"));
		} else {
			textView_nowDay
					.setText(Html
							.fromHtml("亲，您已经连续签到第<font color=#fd6600>0</font>天啦，连续签到积分多多。另外告诉一个小秘密，在线购物、发帖、发帖回答也有积分拿哦，详细请查看“积分说明”。"));
		}
	}

	private void getNetData() {
		// The dialog is created only for the first outstanding request; overlapping requests reuse
		// it and only raise the count.
		if (dl_count == 0) {
			dl = CommonUtil.createLoadingDialog(this);
			dl.show();
		}
		dl_count++;
		GetMyRewardpointAndSignin getMyRewardpointAndSignin = new GetMyRewardpointAndSignin(
				userId, communityId);
		HttpRest.httpRequest(getMyRewardpointAndSignin, this);
	}

	private void getMessage(String year, String month) {
		if (dl_count == 0) {
			dl = CommonUtil.createLoadingDialog(this);
			dl.show();
		}
		dl_count++;
		GetMySigninCalendar getMySigninCalendar = new GetMySigninCalendar(
				userId, communityId, year, month, null);
		HttpRest.httpRequest(getMySigninCalendar, this);
	}

	@Override
	public void clickDate(CustomDate date) {
	}

	@Override
	public void changeDate(CustomDate date) {
		// year and month start at 0, so the first change always triggers a fetch. Later calls
		// fetch only when the month really changes, while the title and arrow visibility are
		// refreshed on every call.
		if (year != date.year || month != date.month) {
			year = date.year;
			month = date.month;
			mHandler.sendEmptyMessage(1);
		}
		calendar.getMonthText().setText(date.year + "年" + date.month + "月");
		if (year == firstYear && month == firstMonth) {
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

	@Override
	public void callback(HttpParam param) {
		if (param instanceof GetMyRewardpointAndSignin) {
			GetMyRewardpointAndSignin.Response response = (GetMyRewardpointAndSignin.Response) param
					.getResponse();
			Log.e("su", response.getCode() + "");
			if (response.getCode() == 0) {
				Log.e("su", response.getData().getReward_points() + "");
				setContent(response.getData().getReward_points() + "", response
						.getData().getSign_days()
						+ "");
			} else {
				// For the points request, a failure toast appears only when the message is
				// non-empty, whereas calendar failures always show one.
				if (!response.getMsg().isEmpty()) {
					CommonUtil.ShowToast(this, response.getMsg(),
							Toast.LENGTH_SHORT);
				}
			}
		} else if (param instanceof GetMySigninCalendar) {
			GetMySigninCalendar.Response response = (GetMySigninCalendar.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				// Stores the month's sign-in data under a key such as "2015_3"; the month here is
				// unpadded, unlike the "03" sent in the request.
				CommonUtil.updateSignUpList(year + "_" + month,
						response.getData());
				calendar.updateData();
			} else {
				CommonUtil.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
		// Runs for every handled response, success or failure, so each request started by
		// getNetData or getMessage is counted down exactly once.
		dl_count--;
		if (dl_count == 0) {
			dl.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPreMonth:
			Log.i("", "firstYear--" + firstYear + " firstMonth--" + firstMonth
					+ " year--" + year + " month--" + month);
			// Steps back only while the shown month is later than January 2015, matching the point
			// where changeDate hides this button.
			if (firstYear != -1 && firstMonth != -1) {
				if (year > firstYear
						|| (year == firstYear && month > firstMonth)) {
					calendar.turnToPreMonth();
				}
			}
			break;
		case R.id.btnNextMonth:
			// Blocks paging forward from January 2050, the month at which changeDate hides the
			// next button.
			if ((month == 1 && year == 2050)) {
			} else {
				calendar.turnToNextMonth();
			}
			break;
		default:
			break;
		}

	}

}
