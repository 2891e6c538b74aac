/*
 * Changes the merchant's password with three fields: old, new, and a confirmation. The new and
 * confirmation watchers validate their input and store the outcome in the selected state of two
 * check icons. checkSubmitBtn enables submit only when both icons are selected and the old
 * password is non-empty. submitData sends a ModifyPassword request with the merchant id; the
 * callback always toasts the server message and closes the screen only on code 0.
 */
package com.galdarix.community.merchant.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdarix.community.mercha.common.api.ModifyPassword;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.util.regex.Pattern;

public class ChangeShopPWActivity extends BaseActivity {

	private RelativeLayout oldPWLayout; // 旧密码输入框所在布局
	private RelativeLayout newPWLayout; // 新密码输入框所在布局
	private RelativeLayout surePWLayout; // 确认密码输入框所在布局

	/**
	 * Its selected state doubles as the validity flag that checkSubmitBtn reads, so it is more
	 * than decoration.
	 */
	private ImageView new_correct_icon; // 新密码格式正确图标
	/**
	 * Selected only when the confirmation is non-empty and equals the new password.
	 */
	private ImageView sure_correct_icon; // 确认密码一致图标

	private EditText oldPWEdit; // 旧密码输入框
	private EditText newPWEdit; // 新密码输入框
	private EditText surePWEdit; // 确认密码输入框

	private NavigationBarView barView; // 标题栏

	private Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_change_shop_password);
		findViews();
		changeBackground();
	}

	// 点击提交按钮
	private void submitData() {

		// The merchant id is read fresh at each submit rather than kept in a field.
		MerchantSharePrefence merchantSharePrefence = new MerchantSharePrefence(
				this);
		ModifyPassword modifyPassword = new ModifyPassword(
				oldPWEdit.getText().toString(), newPWEdit.getText().toString(),
				merchantSharePrefence.getMerchantId());

		// The callback casts without a type check because this anonymous callback serves only this
		// one request.
		HttpRest.httpRequest(modifyPassword, new HttpRest.HttpClientCallback() {

			@Override
			public void callback(HttpParam httpparam) {
				ModifyPassword.Response result = (ModifyPassword.Response) httpparam
						.getResponse();
				// Code 0 means success and closes the screen; otherwise the message is shown and
				// the fields stay filled so the user can retry.
				if (result.getCode() == 0) {
					CommonUtil.ShowToast(ChangeShopPWActivity.this,
							result.getMsg(), 0);
					finish();

				} else {
					CommonUtil.ShowToast(ChangeShopPWActivity.this,
							result.getMsg(), 0);
				}

			}
		});
	}

	// 查找布局中的组件并设置监听
	private void findViews() {

		barView = (NavigationBarView) findViewById(R.id.m_changePW__NavigationBarView);
		barView.getLeftBtn().setOnClickListener(backListener);

		newPWEdit = (EditText) findViewById(R.id.m_changePW_newPW_edittext);
		newPWEdit.addTextChangedListener(pwNewWatcher);

		oldPWEdit = (EditText) findViewById(R.id.m_changePW_oldPW_edittext);
		oldPWEdit.addTextChangedListener(pwOldWatcher);

		surePWEdit = (EditText) findViewById(R.id.m_changePW_sure_edittext);
		surePWEdit.addTextChangedListener(pwSureWatcher);

		// 密码输入框后的正确图片，在密码输入正确时显示，同时判断下一步是否被点击
		new_correct_icon = (ImageView) findViewById(R.id.m_changePW_newPW_correct_icon);
		sure_correct_icon = (ImageView) findViewById(R.id.m_changePW_sure_correct_icon);

		submitBtn = (Button) findViewById(R.id.merchant_changePW_submit_Btn);
		submitBtn.setOnClickListener(submitListener);

	}

	/**
	 * Example: new "abc_12", confirmation "abc_12" and old "x" enable the button; clearing the old
	 * field, or a new password of 5 characters, disables it.
	 */
	protected void checkSubmitBtn() {
		String oldPW = oldPWEdit.getText().toString();
		if (new_correct_icon.isSelected() && sure_correct_icon.isSelected()
				&& oldPW != null && oldPW.length() != 0) {
			submitBtn.setEnabled(true);
		} else {
			submitBtn.setEnabled(false);
		}

	}

	// 根据焦点改变背景框的样式
	private void changeBackground() {

		// Each field's wrapping layout gets the selected border while its field has focus and the
		// unselected border otherwise.
		newPWLayout = (RelativeLayout) findViewById(R.id.m_changePW__newPW_relativielayout);
		oldPWLayout = (RelativeLayout) findViewById(R.id.m_changePW__oldPW_relativielayout);
		surePWLayout = (RelativeLayout) findViewById(R.id.m_changePW__sure_relativielayout);

		newPWEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// getFocus为false时代表失去焦点，为true时获得焦点
				if (hasFocus) {
					newPWLayout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
				} else {
					newPWLayout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				}
			}
		});

		oldPWEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// getFocus为false时代表失去焦点，为true时获得焦点
				if (hasFocus) {
					oldPWLayout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
				} else {
					oldPWLayout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				}
			}
		});

		surePWEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// getFocus为false时代表失去焦点，为true时获得焦点
				if (hasFocus) {
					surePWLayout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
				} else {
					surePWLayout
							.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				}
			}
		});

	}

	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener submitListener = new View.OnClickListener() {

		public void onClick(View v) {
			submitData();
		}
	};

	// 判断旧密码输入框中的输入情况
	TextWatcher pwOldWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// The old password has no format rule; only its emptiness matters to checkSubmitBtn.
		@Override
		public void afterTextChanged(Editable s) {
			// 判断提交按钮是否可用
			checkSubmitBtn();
		}
	};

	TextWatcher pwNewWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

			String newPW = newPWEdit.getText().toString();
			// Clearing the field hides and deselects its icon; the confirmation icon is left as
			// is, but the button still disables because this icon is no longer selected.
			if (newPW == null || newPW.equals("")) {
				new_correct_icon.setVisibility(View.GONE);
				new_correct_icon.setSelected(false);
				checkSubmitBtn();
			} else {
				// The icon shows for any non-empty input; selection alone tells whether the format
				// is valid.
				new_correct_icon.setVisibility(View.VISIBLE);

				// 密码的长度只能是6-32位的大小写字母数字下划线
				if (Pattern.matches("^[a-zA-Z0-9_]{6,32}$", newPW)) {
					new_correct_icon.setSelected(true);
				} else {
					new_correct_icon.setSelected(false);
				}

				// 确认密码不为空时显示图标，两次输入一致则选中
				String pw2 = surePWEdit.getText().toString();
				if (pw2 == null || pw2.equals("")) {
					sure_correct_icon.setVisibility(View.GONE);
					sure_correct_icon.setSelected(false);
					checkSubmitBtn();
				} else {
					sure_correct_icon.setVisibility(View.VISIBLE);
					if (pw2.equals(newPW)) {
						sure_correct_icon.setSelected(true);
					} else {
						sure_correct_icon.setSelected(false);
					}
					checkSubmitBtn();
				}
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

		// Checks only that the confirmation equals the new password; the new password's format
		// comes from the other icon.
		public void afterTextChanged(Editable s) {

			String pw2 = surePWEdit.getText().toString();
			String pw1 = newPWEdit.getText().toString();
			if (pw2 == null || pw2.equals("")) {
				sure_correct_icon.setVisibility(View.GONE);
				sure_correct_icon.setSelected(false);
				checkSubmitBtn();
			} else {
				sure_correct_icon.setVisibility(View.VISIBLE);
				// The comparison is exact and case-sensitive, so "Abc123" and "abc123" do not
				// match.
				if (pw2.equals(pw1)) {
					sure_correct_icon.setSelected(true);
				} else {
					sure_correct_icon.setSelected(false);
				}
				checkSubmitBtn();
			}

		}
	};
}
