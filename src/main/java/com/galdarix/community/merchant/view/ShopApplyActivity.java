package com.galdarix.community.merchant.view;

import android.os.Bundle;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.StoreInit;
import com.galdarix.community.merchant.attr.api.SellerInit;
import com.galdarix.community.merchant.fragment.ShopApplyOne;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

/**
 * 商家申请：三步（ShopApplyOne/Two/Three）依次放在 shopApply_container 中，
 * 标题栏由各步设置标题和返回键
 */
public class ShopApplyActivity extends BaseActivity implements HttpRest.HttpClientCallback {
	/** 当前所在的步骤：1、2、3 */
	public static int fragment_type = 1;
	public static NavigationBarView barView;

	//0：从登录界面进入；1：审核未通过，带已保存的申请数据再次申请
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_apply);
		barView = (NavigationBarView) findViewById(R.id.shopApply_navigationBarView);
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			MerchantSharePrefence sharePrefence = new MerchantSharePrefence(this);
			HttpRest.httpRequest(new StoreInit(sharePrefence.getStoreId(), sharePrefence.getMerchantId()), this);
		} else {
			showStepOne(null);
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof StoreInit) {
			StoreInit.Response response = (StoreInit.Response) param.getResponse();
			if (response.getCode() != 0) {
				CommonUtil.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
			showStepOne(response.getData());
		}
	}

	/**
	 * 第一步；再次申请时把已保存的申请数据交给它，它再逐步传给第二、三步
	 */
	private void showStepOne(SellerInit info) {
		Bundle bundle = new Bundle();
		bundle.putInt("fragment1_type", type);
		if (info != null) {
			bundle.putString("fragment1_cityId", info.getArea_id());
			bundle.putString("fragment1_cityName", info.getArea_name());
			bundle.putString("fragment1_zoneId", info.getCommunity_id());
			bundle.putString("fragment1_zoneName", info.getCommunity_name());
			bundle.putString("fragment1_shopOwnerName", info.getStore_ower());
			bundle.putString("fragment1_identity", info.getStore_ower_card());
			bundle.putString("fragment1_detailAddress", info.getStore_address());
			bundle.putString("fragment1_code", info.getStore_zip());
			bundle.putString("fragment1_phone", info.getStore_telephone());
			bundle.putString("fragment2_shopName", info.getStore_name());
			bundle.putString("fragment2_shopTypeId", info.getSc_id());
			bundle.putString("fragment2_shopType", info.getStore_classname());
			bundle.putInt("fragment2_doorService", info.getRoom_service());
			bundle.putString("fragment2_timeS", toHourMinute(info.getService_start_time()));
			bundle.putString("fragment2_timeE", toHourMinute(info.getService_end_time()));
			bundle.putString("fragment2_alipayNum", info.getAccount());
			bundle.putString("fragment2_shopDesc", info.getStore_info());
			bundle.putString("fragment3_logoId", info.getStore_logo());
			bundle.putString("fragment3_logoUrl", info.getStore_logo_url());
			bundle.putString("fragment3_identityId", info.getCard_id());
			bundle.putString("fragment3_identityUrl", info.getCard());
			bundle.putString("fragment3_licenseId", info.getStore_license_id());
			bundle.putString("fragment3_licenseUrl", info.getStore_license());
		}
		ShopApplyOne shopApplyOne = new ShopApplyOne();
		shopApplyOne.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.shopApply_container, shopApplyOne)
				.commitAllowingStateLoss();
	}

	/** 服务端时间为 HH:mm:ss，第二步显示 HH:mm（提交时再补 ":00"） */
	private String toHourMinute(String time) {
		return time != null && time.length() > 5 ? time.substring(0, 5) : time;
	}

	@Override
	public void onBackPressed() {
		// 第一步的返回与标题栏返回键相同，其后各步退回上一步
		if (fragment_type == 1) {
			barView.getLeftBtn().performClick();
		} else {
			super.onBackPressed();
		}
	}
}
