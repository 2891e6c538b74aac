/*
 * Collects free-text feedback and submits it as a CommitSuggest request carrying the stored user
 * id, the device model, the OS release and the app version name. The navigation bar's edit button
 * serves as the send button, and it is enabled only while the text is non-blank. The activity is
 * its own click listener and HTTP callback. onClick sends the request, and callback handles the
 * reply: on success it shows a thank-you dialog that finishes the activity, and on failure it
 * shows a toast and allows another send. onStart and onStop log a paired user operation entry.
 */
package com.galdarix.intelligent.community.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.CommitSuggest;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.HttpRest.HttpClientCallback;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

public class OnlineServiceActivity extends Activity implements OnClickListener, HttpClientCallback {

	private NavigationBarView suggest_NavigationBarView;
	private EditText editText;
	/**
	 * Guards against duplicate submissions. It is set on the first send click and cleared only
	 * when the server reports failure, so a successful send cannot be repeated.
	 */
	private boolean isClick = false;
	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbHelperUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online);

		sharePrefence = new UserSharePrefence(this);
		dbHelperUtil = new DBHelperUtil(this);
		initView();
	}

	private void initView() {
		suggest_NavigationBarView = (NavigationBarView) findViewById(R.id.suggest_NavigationBarView);
		suggest_NavigationBarView.getLeftBtn().setOnClickListener(this);
		suggest_NavigationBarView.getRightBtn().setVisibility(View.GONE);
		suggest_NavigationBarView.getEditBtn().setVisibility(View.VISIBLE);
		suggest_NavigationBarView.setEditText("发送");
		// Starts disabled and dimmed because the field is empty; afterTextChanged always toggles
		// the enabled state and the color together.
		suggest_NavigationBarView.getEditBtn().setTextColor(Color.parseColor("#80ffffff"));
		suggest_NavigationBarView.getEditBtn().setEnabled(false);
		suggest_NavigationBarView.getEditBtn().setOnClickListener(this);

		editText = (EditText) findViewById(R.id.et_suggest);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Checks the whole trimmed field rather than the edited range, so a field holding
				// only spaces leaves sending disabled.
				if(CommonUtil.isNotEmpty(editText.getText().toString().trim())){
					suggest_NavigationBarView.getEditBtn().setEnabled(true);
					suggest_NavigationBarView.getEditBtn().setTextColor(Color.parseColor("#ffffffff"));
				}else{
					suggest_NavigationBarView.getEditBtn().setEnabled(false);
					suggest_NavigationBarView.getEditBtn().setTextColor(Color.parseColor("#80ffffff"));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.nav_edit_btn:
			if (!isClick) {
				isClick = true;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard using the focused view's window token before the request is
				// built.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Trims whitespace, then strips leading and trailing newline characters with the
				// helper; if nothing remains, no request is sent.
				String content = CommonUtil.trimFirstAndLastChar(editText.getText().toString().trim() , '\n');
				if (!(content.equals(""))) {
					String device = Build.MODEL;
					String sys_version = "android " + Build.VERSION.RELEASE;
					// Stays null when the package lookup fails, and is then passed to the request
					// as null.
					String app_version = null;
					try {
						app_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// The reply arrives in callback below, because this activity is passed as the
					// HttpClientCallback.
					CommitSuggest commitSuggest = new CommitSuggest(sharePrefence.getUserId(), content, device, sys_version, app_version);
					HttpRest.httpRequest(commitSuggest, this);
				}
			}
			break;
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof CommitSuggest) {
			CommitSuggest.Response resp = ((CommitSuggest.Response) param.getResponse());
			// Code 0 is the only success value checked; any other code is treated as failure.
			if (resp.getCode() == 0) {
				final Dialog dialog = new Dialog(this, R.style.MySmileDialog);
				dialog.setContentView(R.layout.zh_y_dialog_feedback);
				// Neither back nor an outside touch can dismiss the dialog, so the button below is
				// the only way out, and it also finishes the activity.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				Button btnsmile = (Button) dialog.findViewById(R.id.button1_feedback);
				TextView wenda = (TextView) dialog.findViewById(R.id.textView1_feedback);
				wenda.setText("已收录，感谢您的反馈");
				btnsmile.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						finish();
					}
				});
			} else {
				// Allows another send so the user can retry with the same text still in the field.
				isClick = false;
				Toast.makeText(this, "意见反馈失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onStart() {
		// Logs the operation with flag 0 when the screen becomes visible; onStop logs the same
		// name with flag 1.
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "feedback_Submit", 0);
		super.onStart();
	}

	@Override
	public void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "feedback_Submit", 1);
		super.onStop();
	}
}
