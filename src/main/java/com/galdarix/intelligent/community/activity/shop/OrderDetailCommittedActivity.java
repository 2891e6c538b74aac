/*
 * Shows the details of one order passed in as the serializable "order" extra: its store, time,
 * remarks, contact, address, price, points, status and goods list. onCreate creates the database
 * helper and then binds the views in findViews, which must run first because initDatas writes to
 * those views. The price and points rows appear only when their value is non-zero, and their
 * maximum widths depend on which of the two is present.
 */
package com.galdarix.intelligent.community.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.OrderDetailAdapter;
import com.galdarix.intelligent.community.attr.api.UserOrder;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.text.DecimalFormat;

public class OrderDetailCommittedActivity extends Activity {
	private NavigationBarView view;
	private ListView cListview;
	private TextView timeOrderDetails;
	private TextView statusOrderDetails;
	private TextView moneyOrderDetails;
	private TextView peopleOrderDetails;
	private TextView telOrderDetails;
	private TextView addressOrderDetails;
	private TextView shopName;
	private TextView note;
	private RelativeLayout detail_score_layout;
	private TextView detail_score;
	private OrderDetailAdapter mAdapter;
	private UserOrder myOrder;
	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbUtil;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_orderdetails_committed);
		dbUtil = new DBHelperUtil(this);
		findViews();
		initDatas();
		setListener();
	}

	private void setListener() {
		view.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	private void initDatas() {
		view.setTitle("\u4ea4\u6613\u8be6\u60c5");
		Intent intent = getIntent();
		myOrder = new UserOrder();
		// The extra replaces the UserOrder created just above, and it must be present because each
		// later line dereferences myOrder.
		myOrder = (UserOrder) intent.getSerializableExtra("order");
		note.setText(myOrder.getRemarks());
		shopName.setText(myOrder.getStore_name());
		timeOrderDetails.setText(CommonUtil
				.getCommonTime(myOrder.getTime()));
		// df gives two decimals, so a price of 12.5 shows as ￥12.50; df1 gives a whole number, so
		// 30 points show as 30.
		DecimalFormat df= new DecimalFormat("0.00");
		DecimalFormat df1= new DecimalFormat("0");
		if (myOrder.getAddress()!=null) {
			addressOrderDetails.setText(myOrder.getAddress());
		}else {
			addressOrderDetails.setText("");
		}
		// When the price is non-zero and the points are zero, the price gets one width cap. When
		// both are non-zero its width is left alone. A zero price hides the row with a different
		// cap.
		if (myOrder.getOrder_price()!=0) {
			moneyOrderDetails.setVisibility(View.VISIBLE);
			moneyOrderDetails.setText("￥"+df.format(myOrder.getOrder_price()));
			if (myOrder.getConsumption_points_sum()==0) {
				moneyOrderDetails.setMaxWidth(getResources().getDimensionPixelOffset(
						R.dimen.newtopic_hidebutton_heigth));
			}
		}else {
			moneyOrderDetails.setMaxWidth(getResources()
					.getDimensionPixelOffset(R.dimen.leftdrawer_settinglayout_item_width));
			moneyOrderDetails.setVisibility(View.GONE);
		}
		
		// Mirrors the price logic: non-zero points show the score row, and they are capped
		// narrower only when the price is zero.
		if (myOrder.getConsumption_points_sum()!=0) {
			detail_score_layout.setVisibility(View.VISIBLE);
			detail_score.setText(df1.format(myOrder.getConsumption_points_sum()));
			if (myOrder.getOrder_price()==0) {
				detail_score.setMaxWidth(getResources().getDimensionPixelOffset(
						R.dimen.newtopic_hidebutton_heigth));
			}
		}else {
			detail_score.setMaxWidth(getResources().getDimensionPixelOffset(
					R.dimen.shop_businesss_adapter_height));
			detail_score_layout.setVisibility(View.GONE);
		}
		// Several codes share a label: 40, 50 and 60 show one text, and 45 and 51 another. Any
		// unlisted code leaves the text from the layout, and a non-numeric status makes parseInt
		// throw NumberFormatException.
		if (Integer.parseInt(myOrder.getOrder_status())==0) {
			statusOrderDetails.setText("已取消");
		}else if(10 == Integer.parseInt(myOrder.getOrder_status())){
			statusOrderDetails.setText("待支付");
		}else if (15 == Integer.parseInt(myOrder.getOrder_status())){
			statusOrderDetails.setText("线下支付待审核");
		}else if(17 == Integer.parseInt(myOrder.getOrder_status())){
			statusOrderDetails.setText("支付中");
		}else if(20 == Integer.parseInt(myOrder.getOrder_status())){
			statusOrderDetails.setText("待发货");
		}else if (30 == Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("已发货");
		}else if (40 == Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("已完成");
		}else if (45 == Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("订单失效");
		}else if (50 == Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("已完成");
		}else if (51 == Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("订单失效");
		}else if (60 == Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("已完成");
		}
		
		mAdapter = new OrderDetailAdapter(this,myOrder
				.getGoodsList());
		cListview.setAdapter(mAdapter);
		// onStart, which runs after onCreate, reads sharePrefence, so this assignment must stay on
		// the onCreate path.
		sharePrefence = new UserSharePrefence(this);
		userId = sharePrefence.getUserId();
		telOrderDetails.setText(myOrder.getTelephone());
		if (CommonUtil.isNotEmpty(myOrder.getTrueName())) {
			peopleOrderDetails.setText(myOrder.getTrueName());
		}else {
			peopleOrderDetails.setText("");
		}
		

	}

	private void findViews() {
		detail_score_layout = (RelativeLayout) findViewById(R.id.detail_score_layout);
		detail_score = (TextView) findViewById(R.id.detail_score);
		view = (NavigationBarView) findViewById(R.id.main_NavigationBarView_OrderDetails);
		cListview = (ListView) findViewById(R.id.listView1_OrderDetails);
		timeOrderDetails = (TextView) findViewById(R.id.tvb_time_OrderDetails);
		statusOrderDetails = (TextView) findViewById(R.id.tvb_status_OrderDetails);
		moneyOrderDetails = (TextView) findViewById(R.id.tvb_money_OrderDetails);
		peopleOrderDetails = (TextView) findViewById(R.id.tvb_people_OrderDetails);
		telOrderDetails = (TextView) findViewById(R.id.tvb_tel_OrderDetails);
		addressOrderDetails = (TextView) findViewById(R.id.tvb_address_OrderDetails);
		shopName = (TextView) findViewById(R.id.tv_OrderDetails);
		note = (TextView) findViewById(R.id.tv_order_other_OrderDetails);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onStart() {
		// Records a user-operation row for this screen, with 0 here and 1 in onStop.
		dbUtil.insertUserOperation(sharePrefence.getUserId(), "orderDetails", 0);
		super.onStart();
	}

	@Override
	public void onStop() {
		dbUtil.insertUserOperation(sharePrefence.getUserId(), "orderDetails", 1);
		super.onStop();
	}
	@Override
	protected void onResume() {
		// Relies on mAdapter, which initDatas creates during onCreate.
		mAdapter.setClick(true);
		super.onResume();
	}
}
