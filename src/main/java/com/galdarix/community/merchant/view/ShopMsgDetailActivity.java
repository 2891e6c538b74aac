/*
 * Shows one shop message in full. It reads a SellerMessage passed under the "messagedetail" extra
 * and copies its sender name, time, contact number and content into four text views. The screen
 * closes when the navigation bar's left button is tapped. findViews must run before initData,
 * because initData writes into the views that findViews looks up.
 */
package com.galdarix.community.merchant.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galdarix.community.merchant.attr.api.SellerMessage;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.view.NavigationBarView;

/**
 * 商铺查看某条留言的活动
 */
public class ShopMsgDetailActivity extends BaseActivity {
	private NavigationBarView barView;
	private TextView people, time, phone, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_msg_detail);
		findViews();
		initData();
	}

	private void findViews() {
		barView = (NavigationBarView) findViewById(R.id.shopMyMsg_detail_navbar);


		people = (TextView) findViewById(R.id.msg_detail_people_textview);
		time = (TextView) findViewById(R.id.msg_detail_time_textview);
		phone = (TextView) findViewById(R.id.msg_detail_contactNum_textview);
		content = (TextView) findViewById(R.id.msg_detail_MsgContent_textview);
		barView.getLeftBtn().setOnClickListener(backListener);
	}

	// 初始化数据
	private void initData() {
		Intent intent = getIntent();
		SellerMessage sellerMessage = (SellerMessage) intent
				.getSerializableExtra("messagedetail");
		// When the extra is missing, the views are left untouched and only an error is logged; the
		// screen still opens.
		if (sellerMessage != null) {
			// Concatenating an empty string turns each value into text, so a null field shows as
			// the word null instead of throwing.
			people.setText(sellerMessage.getTrueName()+"");
			time.setText(sellerMessage.getTime() + "");
			content.setText(sellerMessage.getContent() + "");// 留言内容
			phone.setText(sellerMessage.getMobile() + "");

		} else {
			Log.e("su", "messagedetail-->SellerMessage is null");
		}
	}

	// 返回监听处理事件
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
