/*
 * Collects a nickname, true name, job, hobby and sex, and posts them to the server as a
 * SetUserInfo request through HttpRest. On a success code, callback writes the same values to the
 * preferences and the local user record, then opens InfoHouseActivity. Sex can be picked from the
 * Spinner or from a SpinnerWindow popup over sex_layout. The popup hands its pick to the spinner,
 * so the spinner's item-selected listener is where the `sex` code gets set. The isClick flag
 * blocks a second submit from the moment of the click until the callback or validation re-arms it.
 */
package com.galdarix.intelligent.community.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.UserDetail;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.SetUserInfo;
import com.galdarix.intelligent.community.common.api.SetUserInfo.Response;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.SpinnerWindow;
import com.galdarix.intelligent.community.view.SpinnerWindow.OnDateSetListener;

import java.util.ArrayList;
import java.util.List;

public class InfoIdentifyActivity extends Activity implements
		OnClickListener, HttpRest.HttpClientCallback {
	private Button identifyBtu;
	private NavigationBarView navigationBarView;
	private UserSharePrefence sharePrefence;
	/**
	 * Sex code sent to the server; it starts as "-1", the same code as the third choice, so it is
	 * sent as-is if no selection changes it.
	 */
	private String sex = "-1";
	private EditText nickName, trueName, job, hobby;
	private Spinner sexSpinner;
	private LinearLayout sex_layout, nickname_layout, truename_layout,
			job_layout, hobby_layout;
	/**
	 * Submit gate: cleared when a submit begins and set back to true on an empty nickname or when
	 * either branch of callback runs; while it is false, taps on identifyBtu do nothing.
	 */
	private boolean isClick = true;
	private DBHelperUtil dbHelperUtil;
	/**
	 * Labels for the popup. The popup passes the tapped index to sexSpinner.setSelection, so this
	 * order must match R.array.spinner_sex or the wrong sex is selected.
	 */
	private List<String> sexList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_login_complete_identity);
		sharePrefence = new UserSharePrefence(this);
		dbHelperUtil = new DBHelperUtil(this);
		init();
		changeBackgruoud();
	}

	/**
	 * Swaps each row's border between selected and unselected drawables as focus moves. When any
	 * text field gains focus it also resets sex_layout, because sex_layout is given focus by hand
	 * when the spinner is used and would otherwise stay highlighted next to the new row.
	 */
	private void changeBackgruoud() {
		sex_layout.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					sex_layout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
				} else {
					sex_layout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				}

			}
		});

		nickName.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					nickname_layout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
					sex_layout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				} else {
					nickname_layout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				}

			}
		});
		trueName.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					truename_layout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
					sex_layout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				} else {
					truename_layout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				}

			}
		});
		job.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					job_layout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
					sex_layout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				} else {
					job_layout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				}

			}
		});
		hobby.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hobby_layout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
					sex_layout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				} else {
					hobby_layout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				}

			}
		});
	}

	/**
	 * Binds the views, caps all four text fields at 16 characters and fills the spinner from
	 * R.array.spinner_sex. The watcher is attached only to nickName, so only the nickname decides
	 * whether the submit button is enabled.
	 */
	public void init() {
		sexList.clear();
		sexList.add("男");
		sexList.add("女");
		sexList.add("保密");
		identifyBtu = (Button) findViewById(R.id.identifyBtu);
		navigationBarView = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		nickName = (EditText) findViewById(R.id.nickName);
		nickName.addTextChangedListener(new EditTextWatcherListener());
		trueName = (EditText) findViewById(R.id.trueName);
		job = (EditText) findViewById(R.id.job);
		hobby = (EditText) findViewById(R.id.hobby);

		nickName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		trueName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		job.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		hobby.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		sexSpinner = (Spinner) findViewById(R.id.sex_spinner);
		sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
		nickname_layout = (LinearLayout) findViewById(R.id.ll_nickName_identity);
		truename_layout = (LinearLayout) findViewById(R.id.ll_trueName_identity);
		job_layout = (LinearLayout) findViewById(R.id.ll_job_identity);
		hobby_layout = (LinearLayout) findViewById(R.id.ll_hobby_identity);

		String[] mItems = getResources().getStringArray(R.array.spinner_sex);
		ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_text_view, mItems);
		_Adapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
		sexSpinner.setAdapter(_Adapter);
		identifyBtu.setOnClickListener(this);
		navigationBarView.getLeftBtn().setOnClickListener(this);
		sex_layout.setOnClickListener(this);
		// Hides the keyboard and moves focus to sex_layout so its border lights up. Returning
		// false lets the spinner still handle the touch and open its own dropdown.
		sexSpinner.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				dispalyInput();
				sex_layout.requestFocus();
				return false;
			}
		});
		sexSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Maps the position to the server code: 0 gives "1", 1 gives "0" and 2 gives "-1".
				// For example, picking the second entry sets sex to "0"; any other position leaves
				// sex unchanged.
				switch (arg2) {
				case 0:
					sex = "1";
					break;
				case 1:
					sex = "0";
					break;
				case 2:
					sex = "-1";
					break;

				default:
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.nav_left:
			finish();

			break;
		case R.id.sex_layout:
			showSpinnerPop(sex_layout, sexList);
			dispalyInput();
			sex_layout.requestFocus();
			break;
		case R.id.identifyBtu:
			if (isClick) {
				isClick = false;
				// Blank input, including spaces only, is rejected with a toast. isClick is
				// re-armed here because no request was sent, so no callback will reset it.
				if (nickName.getText().toString().trim().equals("")) {
					Toast.makeText(InfoIdentifyActivity.this, "昵称不能为空",
							Toast.LENGTH_SHORT).show();
					isClick = true;
				} else {
					setUserInfo();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Sizes the popup. The height is the item count times spinner_item_height, capped at
	 * userinfo_spinner_height; with three items it is 3 × item height unless that exceeds the cap.
	 * The horizontal offset is -(line_height - userinfo_spinner_offx2).
	 */
	private void showSpinnerPop(LinearLayout view, List<String> list) {
		int x = (int) getResources().getDimension(R.dimen.line_height);
		int width = (int) getResources().getDimension(
				R.dimen.userinfo_spinner_maxwidth);
		x += -(int) getResources().getDimension(R.dimen.userinfo_spinner_offx2);
		int height = (int) (list.size() * getResources().getDimension(
				R.dimen.spinner_item_height));
		if (height > (int) getResources().getDimension(
				R.dimen.userinfo_spinner_height)) {
			height = (int) getResources().getDimension(
					R.dimen.userinfo_spinner_height);
		}

		SpinnerWindow spWindow = new SpinnerWindow(this, list, view, -x, 0,
				width, height);
		spWindow.init();
		spWindow.setCallBackListener(new OnDateSetListener() {

			@Override
			public void setDate(int position) {
				// Routes the popup choice through the spinner so that its selection listener
				// updates sex.
				sexSpinner.setSelection(position);
			}
		});
		spWindow.openPopupWindow();
	}

	/**
	 * Sends the trimmed field values with the current sex code; the final argument is null. The
	 * result arrives asynchronously in callback.
	 */
	private void setUserInfo() {
		String userId = sharePrefence.getUserId();
		String nick_name = nickName.getText().toString().trim();
		String true_name = trueName.getText().toString().trim();
		String work = job.getText().toString().trim();
		String habit = hobby.getText().toString().trim();

		SetUserInfo setUserInfo = new SetUserInfo(userId, nick_name, sex,
				true_name, work, habit, null);
		HttpRest.httpRequest(setUserInfo, this);
	}

	@Override
	public void callback(HttpParam param) {

		// Only SetUserInfo results are handled here. On success the fields are read again from the
		// EditTexts rather than taken from the request, so any edit made while the request was
		// pending is what gets saved locally.
		if (param instanceof SetUserInfo) {
			SetUserInfo.Response response = (Response) param.getResponse();
			if (response.getCode() == 0) {
				String nick_name = nickName.getText().toString().trim();
				String true_name = trueName.getText().toString().trim();
				String work = job.getText().toString().trim();
				String habit = hobby.getText().toString().trim();
				sharePrefence.setNickName(nick_name);
				DBHelperUtil dbHelperUtil = new DBHelperUtil(
						InfoIdentifyActivity.this);
				// Loads the stored record for this user, overwrites the profile fields, marks it
				// logged in (Islogin 1) and writes it back.
				UserDetail userDetail = dbHelperUtil
						.queryUser(sharePrefence.getUserId());
				userDetail.setSex(sex);
				userDetail.setTrueName(true_name);
				userDetail.setNick_name(nick_name);
				userDetail.setWork(work);
				userDetail.setHabit(habit);
				userDetail.setIslogin(1);
				dbHelperUtil.insertOrUpdateUser(userDetail);
				isClick = true;

				Intent intent = new Intent(InfoIdentifyActivity.this,
						InfoHouseActivity.class);
				// This activity is not finished, so pressing back from InfoHouseActivity returns
				// to this form.
				startActivity(intent);
			} else {
				isClick = true;
				Toast.makeText(InfoIdentifyActivity.this, response.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Hides the soft keyboard using the window token of whichever view currently has focus.
	 */
	private void dispalyInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onStart() {
		// Records entry into this screen under "identity_Setttings" with flag 0; onStop records
		// the exit with flag 1.
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
				"identity_Setttings", 0);
		super.onStart();
	}

	@Override
	protected void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
				"identity_Setttings", 1);
		super.onStop();
	}

	private class EditTextWatcherListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
			// The nickname counts as filled only if it is still non-empty after trimming spaces
			// and then stripping a leading or trailing '\n'; otherwise the submit button is
			// disabled.
			String content = CommonUtil.trimFirstAndLastChar(arg0.toString()
					.trim(), '\n');
			if (!content.equals("")) {
				identifyBtu.setEnabled(true);
			} else {
				identifyBtu.setEnabled(false);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}
	}
}
