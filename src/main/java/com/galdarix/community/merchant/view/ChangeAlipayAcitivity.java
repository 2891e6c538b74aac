/*
 * Lets a merchant enter or change a store's Alipay account, in a mode chosen by the "type" intent
 * extra. onCreate reads that extra and the merchant and store ids from MerchantSharePrefence, then
 * wires the views; one text watcher on both fields calls checkSubmitBtn after every edit.
 * submitData either sends a StoreAlipayAccountUpdate request behind a loading dialog (change and
 * init modes) or returns the typed account to the caller at once. The HTTP callback saves the
 * store status and finishes with the account in the result on success, or shows the server message
 * on failure.
 */
package com.galdarix.community.merchant.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.StoreAlipayAccountUpdate;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.util.MerchantUtil;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

public class ChangeAlipayAcitivity extends BaseActivity implements HttpRest.HttpClientCallback {


	private RelativeLayout	oldLayout;				// 包裹editText的Layout
	private RelativeLayout	newLayout;				// 包裹editText的Layout
	private EditText	oldEdit;
	private EditText	newEdit;
	private NavigationBarView	barView;				// 标题栏

	private Button	submitBtn;

	// 状态
	private int type = 1;

	private MerchantSharePrefence sharePrefence;
	private String userId;
	private String storeId;

	private RelativeLayout alipayProtocolLayout;

	/**
	 * Loading dialog, created once in findViews and reused for every request; the callback
	 * dismisses it in both branches.
	 */
	private Dialog dl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_activity_change_alipay);
		// 获取传递过来的type的值，未传递时为-1
		Intent intent = getIntent();
		if (intent != null) {
			// With no extra, type becomes -1; the default of 1 survives only when getIntent()
			// returns null.
			type = intent.getIntExtra("type", -1);
		}

		sharePrefence = new MerchantSharePrefence(this);
		// Both ids are read once here and sent with every update request from submitData.
		userId = sharePrefence.getMerchantId();
		storeId = sharePrefence.getStoreId();

		findViews();
		// Must run after findViews, because it puts focus listeners on oldEdit and newEdit, which
		// findViews assigns; called earlier they would still be null and throw
		// NullPointerException.
		changeBackground();
	}

	private void findViews() {

		dl = CommonUtil.createLoadingDialog(this);

		barView = (NavigationBarView) findViewById(R.id.m_changeAlipay__NavigationBarView);
		barView.getLeftBtn().setOnClickListener(backListener);

		oldLayout = (RelativeLayout) findViewById(R.id.m_changeAlipay__oldAccount_relativielayout);
		newLayout = (RelativeLayout) findViewById(R.id.m_changeAlipay__newAccount_relativielayout);

		submitBtn = (Button) findViewById(R.id.changeAlipay_submit_Btn);
		submitBtn.setOnClickListener(submitListener);

		oldEdit = (EditText) findViewById(R.id.m_changeAlipay_oldAccount_edittext);
		newEdit = (EditText) findViewById(R.id.m_changeAlipay_newAccount_edittext);

		oldEdit.addTextChangedListener(textWatcher);
		newEdit.addTextChangedListener(textWatcher);

		// Register and init modes use only the first field, so the second one is hidden and the
		// button reads "save"; checkSubmitBtn matches this by testing only the first field outside
		// change mode.
		if (type == MerchantUtil.REGISTER_ALIPAY || type == MerchantUtil.INIT_ALIPAY) {
			newLayout.setVisibility(View.GONE);
			submitBtn.setText("保存");
		}

		alipayProtocolLayout = (RelativeLayout) findViewById(R.id.alipay_protocol_layout);
		alipayProtocolLayout.setOnClickListener(protocolListener);
		
	}

	/**
	 * 提交数据
	 */
	protected void submitData() {

		// Change mode sends the old and new accounts, init mode sends only the typed account, and
		// any other type, register included, sends no request and returns the account directly.
		if (type == MerchantUtil.CHANGE_ALIPAY) {
			String oldString = oldEdit.getText().toString();
			String newString = newEdit.getText().toString();
			
			// show() is skipped when the dialog is already up.
			if (dl != null && !dl.isShowing()) {
				dl.show();
			}
			
			StoreAlipayAccountUpdate storeAlipayAccountUpdate = new StoreAlipayAccountUpdate(
					storeId, oldString, newString,1, userId); 
			HttpRest.httpRequest(storeAlipayAccountUpdate, this);
		} else if (type == MerchantUtil.INIT_ALIPAY) {
			// 保存注册账号
			if (dl != null && !dl.isShowing()) {
				dl.show();
			}
			
			String oldString = oldEdit.getText().toString();
			// The old account goes as null because in init mode the single visible field holds the
			// new account.
			StoreAlipayAccountUpdate requset = new StoreAlipayAccountUpdate(storeId,null, oldString, 1,userId);
			HttpRest.httpRequest(requset, this);
		} else {
			// No server call here: the caller reads the account from the "alipaynum" extra; unlike
			// the server path, no "isSupport" extra is added.
			String alipayNum  = oldEdit.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("alipaynum", alipayNum);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	/**
	 * Enables submit only when every field the current mode uses is non-empty. Example: in change
	 * mode, old "abc" and new "" leaves it disabled; in init mode, old "abc" alone enables it.
	 */
	protected void checkSubmitBtn() {
		if (type  == MerchantUtil.CHANGE_ALIPAY) {
			if (!oldEdit.getText().toString().isEmpty()&& ! newEdit.getText().toString().isEmpty()) {
				submitBtn.setEnabled(true);
			} else {
				submitBtn.setEnabled(false);
			}
		} else {
			if (!oldEdit.getText().toString().isEmpty()) {
				submitBtn.setEnabled(true);
			} else {
				
				submitBtn.setEnabled(false);
			}
		}
	}

	/**
	 * Swaps the border drawable of each field's wrapping layout as focus enters or leaves that
	 * field.
	 */
	private void changeBackground() {

		oldLayout = (RelativeLayout) findViewById(R.id.m_changeAlipay__oldAccount_relativielayout);
		newLayout = (RelativeLayout) findViewById(R.id.m_changeAlipay__newAccount_relativielayout);

		oldEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// getFocus为false时代表失去焦点，为true时获得焦点
				if (hasFocus) {
					oldLayout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
				} else {
					oldLayout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
				}
			}
		});

		newEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// getFocus为false时代表失去焦点，为true时获得焦点
				if (hasFocus) {
					newLayout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
				} else {
					newLayout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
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

	/**
	 * Shared by both fields, so an edit to either re-evaluates the button; until the first edit,
	 * the button keeps the enabled state set in the layout.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			checkSubmitBtn();

		}

	};

	@Override
	public void callback(HttpParam httpparam) {
		// Responses of any other request type are ignored, and the dialog stays showing for them.
		if (httpparam instanceof StoreAlipayAccountUpdate) {
			StoreAlipayAccountUpdate.Response response = (StoreAlipayAccountUpdate.Response) httpparam
					.getResponse();
			// Code 0 means success; any other code only shows the server's message, leaving the
			// fields as typed for another try.
			if (response.getCode() == 0) {
				// 请求成功，保存商户状态并返回支付宝账号
				sharePrefence.setMerchantStatus(response.getData().getStore_status());
				// The account is read from the field that mode sent as the new account; for any
				// other type it stays null.
				String  alipayNum = null;
				if (type == MerchantUtil.CHANGE_ALIPAY) {
					alipayNum= newEdit.getText().toString();
				} else if (type == MerchantUtil.INIT_ALIPAY) {
					alipayNum  = oldEdit.getText().toString();
				}
				Intent intent = new Intent();
				intent.putExtra("alipaynum", alipayNum);
				intent.putExtra("isSupport", 1);
				setResult(RESULT_OK, intent);
				finish();
				dl.dismiss();
			} else {
				Toast.makeText(ChangeAlipayAcitivity.this,
						response.getMsg(), 0).show();
				dl.dismiss();
			}
		}
	}

	/**
	 * Opens the Alipay protocol screen on top of this one; no result is expected back.
	 */
	private View.OnClickListener protocolListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ChangeAlipayAcitivity.this, AlipayProtocolActivity.class);
			startActivity(intent);
		}
	};

}
