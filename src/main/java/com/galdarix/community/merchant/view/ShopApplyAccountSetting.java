package com.galdarix.community.merchant.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.galdarix.community.merchant.util.MerchantUtil;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.view.NavigationBarView;

/**
 * 商家申请第二步的收款设置：支持在线支付（填写支付宝账号）或暂不支持，
 * 以 "alipaynum" 返回账号，暂不支持时为空
 */
public class ShopApplyAccountSetting extends BaseActivity implements View.OnClickListener {
	private static final int GET_ALIPAY_INFO = 1;

	private NavigationBarView barView;
	private RadioGroup payGroup;
	private boolean alipayNull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_apply_account_setting);
		alipayNull = getIntent().getBooleanExtra("alipayNull", false);
		barView = (NavigationBarView) findViewById(R.id.accountSetting_navigationBarView);
		payGroup = (RadioGroup) findViewById(R.id.accountSetting_pay_group);
		barView.getLeftBtn().setOnClickListener(this);
		findViewById(R.id.accountSetting_alipay_rb).setOnClickListener(this);
		findViewById(R.id.accountSetting_none_rb).setOnClickListener(this);
		showChecked();
	}

	private void showChecked() {
		payGroup.check(alipayNull ? R.id.accountSetting_none_rb : -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nav_left:
				finish();
				break;
			case R.id.accountSetting_alipay_rb:
				// 填写支付宝账号
				Intent intent = new Intent(this, ChangeAlipayAcitivity.class);
				intent.putExtra("type", MerchantUtil.REGISTER_ALIPAY);
				startActivityForResult(intent, GET_ALIPAY_INFO);
				break;
			case R.id.accountSetting_none_rb:
				Intent data = new Intent();
				data.putExtra("alipaynum", "");
				setResult(RESULT_OK, data);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GET_ALIPAY_INFO) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			} else {
				showChecked();
			}
		}
	}
}
