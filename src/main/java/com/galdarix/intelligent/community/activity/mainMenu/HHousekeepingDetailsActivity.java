/*
 * Loads and shows the details of one store whose id arrives in the "store_id" extra. onCreate sets
 * up preferences and the database helper, binds and labels the views, and wires back. It then
 * shows a loading dialog and sends a GetStoreInfo request. callback dismisses the dialog and
 * either fills in the store fields and logo, or hides the content and shows the error view.
 * onStart and onStop log the screen under its own key.
 */
package com.galdarix.intelligent.community.activity.mainMenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.StoreDetail;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetStoreInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HHousekeepingDetailsActivity extends Activity implements HttpRest.HttpClientCallback {

	private NavigationBarView titleBar;
	private TextView textview_service;
	private TextView serviceArea;
	private TextView address;
	private TextView contact;
	private TextView contactNum;
	private TextView storeName;
	private TextView other;
	private LinearLayout frame;
	private ScrollView scroll_view;
	private StoreDetail storeDetail;
	private ImageView storePic;
	/**
	 * Loading dialog shown in initDatas and cancelled in callback for both success and failure
	 * replies.
	 */
	private Dialog dl;
	private TextView error;
	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbHelperUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_eeducationdetails);
		// Created first in onCreate so onStart, which runs after onCreate, can read the user id.
		sharePrefence = new UserSharePrefence(HHousekeepingDetailsActivity.this);
		dbHelperUtil = new DBHelperUtil(HHousekeepingDetailsActivity.this);
		findViews();
		setListener();
		initDatas();
	}

	private void setListener() {
		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
	}

	private void initDatas() {
		dl = CommonUtil.createLoadingDialog(HHousekeepingDetailsActivity.this);
		dl.show();
		Intent intent = getIntent();
		// Starts as an empty string so a null intent still gives a non-null id; getStringExtra can
		// return null for an absent key, hence both checks below.
		String storeId = "";
		if (intent != null) {
			storeId = intent.getStringExtra("store_id");
		}
		//提交获取店铺信息请求
		if (storeId != null && !storeId.equals("")) {
			// The request runs with this activity as its callback, so the reply lands in callback.
			GetStoreInfo getStoreInfo = new GetStoreInfo(storeId);
			HttpRest.httpRequest(getStoreInfo, this);
		}
	}

	private void findViews() {
		frame = (LinearLayout) findViewById(R.id.framelayout_EEducationDetails);
		error = (TextView) findViewById(R.id.tv_error_EEducationDetails);
		textview_service = (TextView) findViewById(R.id.textview_service);
		textview_service.setText("店家说明  :");
		titleBar = (NavigationBarView) findViewById(R.id.main_NavigationBarView_EEducationDetails);
		titleBar.setTitle("店铺详情");
		storePic = (ImageView) findViewById(R.id.store_icon_EEducationDetails);
		serviceArea = (TextView) findViewById(R.id.service_area_EEducationDetails);
		address = (TextView) findViewById(R.id.service_address_EEducationDetails);
		contact = (TextView) findViewById(R.id.service_person_EEducationDetails);
		contactNum = (TextView) findViewById(R.id.service_tel_EEducationDetails);
		other = (TextView) findViewById(R.id.textview_middle_EEducationDetails);
		other.setText("店铺描述");
		storeName = (TextView) findViewById(R.id.store_name_EEducationDetails);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		scroll_view.setOverScrollMode(View.OVER_SCROLL_NEVER);// 取消拖动时的渐变

	}

	@Override
	public void callback(HttpParam param) {

		// Only GetStoreInfo replies are handled; other request types are ignored.
		if (param instanceof GetStoreInfo) {
			GetStoreInfo.Response response = ((GetStoreInfo.Response) param
					.getResponse());
			// Code 0 means the reply's data holds the store detail used to fill the fields.
			if (response.getCode() == 0) {
				dl.cancel();
				storeDetail = response.getData();
				storeName.setText(storeDetail.getStore_name());
				serviceArea.setText(storeDetail.getStore_info());
				address.setText(storeDetail.getStore_address());
				contact.setText(storeDetail.getStore_owner());
				contactNum.setText(storeDetail.getStore_telephone());
				if (CommonUtil.isNotEmpty(storeDetail.getStore_logo())) {
					ImageLoader.getInstance()
							.displayImage(storeDetail.getStore_logo(),
									storePic,
									CommonUtil
											.imageLoadingListener(R.drawable.default_store));
				} else {
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.default_store, storePic);
				}
			} else {
				dl.cancel();
				// On a failure code the whole content frame is hidden and only the error text
				// shows.
				frame.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				Log.d("GetStoreInfo", "GetStoreInfo faild");
			}
		}
	}

	@Override
	public void onStart() {
		// Logs flag 0 under this screen's key before the base onStart; onStop logs flag 1 for the
		// same key.
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
				"homemaking_ShopsDetails", 0);
		super.onStart();
	}

	@Override
	public void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
				"homemaking_ShopsDetails", 1);
		super.onStop();
	}

}
