package com.galdarix.community.merchant.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.StoreInit;
import com.galdarix.community.merchant.attr.api.SellerInit;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.util.MerchantUtil;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 店铺信息：从服务端取（storeInit）并显示，可设置或更改收款的支付宝账号
 */
public class ShopInfoActivity extends BaseActivity implements HttpRest.HttpClientCallback {
	private static final int SET_ALIPAY = 1;

	private NavigationBarView barView;
	private ImageView logo;
	private TextView name, sort, owner, community, address, phone, doorService, serviceTime, alipay, desc;
	private RelativeLayout alipayLayout;
	private MerchantSharePrefence sharePrefence;
	// 是否已开通在线支付
	private boolean isSupport = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_activity_shop_info);
		sharePrefence = new MerchantSharePrefence(this);
		findViews();
		HttpRest.httpRequest(new StoreInit(sharePrefence.getStoreId(), sharePrefence.getMerchantId()), this);
	}

	private void findViews() {
		barView = (NavigationBarView) findViewById(R.id.shopInfo_navigationBarView);
		logo = (ImageView) findViewById(R.id.shopInfo_logo_iv);
		name = (TextView) findViewById(R.id.shopInfo_name_tv);
		sort = (TextView) findViewById(R.id.shopInfo_sort_tv);
		owner = (TextView) findViewById(R.id.shopInfo_owner_tv);
		community = (TextView) findViewById(R.id.shopInfo_community_tv);
		address = (TextView) findViewById(R.id.shopInfo_address_tv);
		phone = (TextView) findViewById(R.id.shopInfo_phone_tv);
		doorService = (TextView) findViewById(R.id.shopInfo_doorservice_tv);
		serviceTime = (TextView) findViewById(R.id.shopInfo_servicetime_tv);
		alipay = (TextView) findViewById(R.id.shopInfo_alipay_tv);
		desc = (TextView) findViewById(R.id.shopInfo_desc_tv);
		alipayLayout = (RelativeLayout) findViewById(R.id.shopInfo_alipay_layout);
		barView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		alipayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					Intent intent = new Intent(ShopInfoActivity.this, ChangeAlipayAcitivity.class);
					intent.putExtra("type", isSupport ? MerchantUtil.CHANGE_ALIPAY : MerchantUtil.INIT_ALIPAY);
					startActivityForResult(intent, SET_ALIPAY);
				}
			}
		});
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof StoreInit) {
			StoreInit.Response response = (StoreInit.Response) param.getResponse();
			if (response.getCode() == 0 && response.getData() != null) {
				setData(response.getData());
			} else {
				CommonUtil.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		}
	}

	private void setData(SellerInit info) {
		if (CommonUtil.isNotEmpty(info.getStore_logo_url())) {
			ImageLoader.getInstance().displayImage(info.getStore_logo_url(), logo,
					CommonUtil.imageLoadingListener(R.drawable.default_goods));
		}
		name.setText(info.getStore_name());
		sort.setText(info.getStore_classname());
		owner.setText(info.getStore_ower());
		community.setText(info.getArea_name() + " " + info.getCommunity_name());
		address.setText(info.getStore_address());
		phone.setText(info.getStore_telephone());
		doorService.setText(info.getRoom_service() == 1 ? "是" : "否");
		serviceTime.setText(info.getService_start_time() + " - " + info.getService_end_time());
		desc.setText(info.getStore_info());
		isSupport = info.getAgree() == 1;
		alipay.setText(isSupport ? info.getAccount() : "暂不支持在线支付");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SET_ALIPAY && resultCode == RESULT_OK) {
			isSupport = data.getIntExtra("isSupport", 0) == 1;
			alipay.setText(data.getStringExtra("alipaynum"));
		}
	}
}
