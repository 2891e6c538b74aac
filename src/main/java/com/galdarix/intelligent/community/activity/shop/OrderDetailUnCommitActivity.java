/*
 * Shows one order passed in as the serialized "order" extra and lets the user rate and comment on
 * each of its goods, then submit. onCreate runs three steps in a fixed order: findViews binds the
 * widgets, initDatas fills them from the order and hands the goods list to
 * OrderDetailUnCommitAdapter, and setListener wires the back and submit buttons. Submitting asks
 * for confirmation, reads the ratings back from the adapter and sends one EvaluateGoods request
 * through HttpRest. The reply comes back in callback, which on success broadcasts an order change
 * and closes the screen, while onStart and onStop log entry to and exit from the page in a local
 * user-operation table.
 */
package com.galdarix.intelligent.community.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.OrderDetailUnCommitAdapter;
import com.galdarix.intelligent.community.attr.api.GoodsEvaluationItem;
import com.galdarix.intelligent.community.attr.api.UserOrder;
import com.galdarix.intelligent.community.attr.api.UserOrderGoods;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.EvaluateGoods;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.StopListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交评价
 */
public class OrderDetailUnCommitActivity extends Activity implements HttpRest.HttpClientCallback{
	private NavigationBarView view;
	private Button submitbtn;
	private TextView timeOrderDetails;
	private TextView statusOrderDetails;
	private TextView moneyOrderDetails;
	private TextView peopleOrderDetails;
	private TextView telOrderDetails;
	private TextView addressOrderDetails;
	private StopListView cListview;
	/**
	 * Holds the goods shown in cListview together with the rating and text the user enters for
	 * each; submit reads them back from here, and onResume calls its setClick.
	 */
	private OrderDetailUnCommitAdapter mAdapter;
	/**
	 * Read from the intent in initDatas; its id goes out both with the evaluation request and with
	 * the success broadcast.
	 */
	private UserOrder myOrder;
	private UserSharePrefence sharePrefence;
	private TextView shopName;
	private String userId;
	private TextView note;
	private RelativeLayout detail_score_layout;
	private TextView detail_score;
	
	/**
	 * 用户操作表
	 */
	private DBHelperUtil dbUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_orderdetails_uncommit);
		// Created here, and sharePrefence is set inside initDatas, because onStart runs after
		// onCreate and uses both to log the visit.
		dbUtil=new DBHelperUtil(this);
		findViews();
		// Must run before onResume, which calls mAdapter, and before onStart, which reads
		// sharePrefence; both are first assigned inside initDatas.
		initDatas();
		setListener();
	}

	private void setListener() {
		view.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hides the soft keyboard, if a window decor exists, before the screen finishes.
				View view = getWindow().peekDecorView();
                if (view != null) {
                	InputMethodManager inputmanger = (InputMethodManager) OrderDetailUnCommitActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                	inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
				OrderDetailUnCommitActivity.this.finish();
			}
		});
		
		submitbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog ignores outside taps and the back key, so only its cancel or confirm
				// button closes it.
				final Dialog dialog=new Dialog(OrderDetailUnCommitActivity.this,R.style.MySmileDialog);
   		   		dialog.setContentView(R.layout.zh_shop_dialog_order);
   		   		dialog.setCanceledOnTouchOutside(false);
   		   		dialog.setCancelable(false);
   		   		dialog.show();
   		   		TextView  tv=(TextView) dialog.findViewById(R.id.textView1_feedback);
   		   		tv.setText("确认提交么？");
   		   		Button cancelBtn = (Button)dialog.findViewById(R.id.button1_feedback_cancel);
   		   		Button submitBtn = (Button)dialog.findViewById(R.id.button1_feedback_sure);
   		   		submitBtn.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View arg0) {
						List<UserOrderGoods> userOrderGoodslist=new ArrayList<UserOrderGoods>();
						// Takes the adapter's list, which carries each item's entered rating and
						// comment; the empty ArrayList created just above is discarded.
						userOrderGoodslist=mAdapter.getUserOrderGoodslist();
						List<GoodsEvaluationItem> goodsEvaluationlist=new ArrayList<GoodsEvaluationItem>();
	   		   			for(int i=0;i<userOrderGoodslist.size();i++){
	   		   				GoodsEvaluationItem goodsEvaluationItem=new GoodsEvaluationItem();
	   		   				goodsEvaluationItem.setGoodscart_id(userOrderGoodslist.get(i).getGoodscart_id());
	   		   				goodsEvaluationItem.setContent(userOrderGoodslist.get(i).getEvaluate_content());
	   		   				// A rating of 0 counts as not rated. The first unrated item shows a
	   		   				// prompt, closes the dialog and returns, so no request is sent and the
	   		   				// items built so far are dropped; with ratings 5, 0, 4 the loop stops
	   		   				// at the second item.
	   		   				if(userOrderGoodslist.get(i).getEvaluate_val() != 0){
	   		   					goodsEvaluationItem.setTotal_evaluate(userOrderGoodslist.get(i).getEvaluate_val());
	   		   				}else{
	   		   					Toast.makeText(OrderDetailUnCommitActivity.this, "请对商品服务等级进行评价", Toast.LENGTH_SHORT).show();
	   		   					dialog.cancel();
	   		   					return;
	   		   				}
	   		   				goodsEvaluationlist.add(goodsEvaluationItem);
	   		   			}
	   		   			// One request holds the order id and one evaluation item per goods entry;
	   		   			// the dialog closes right after, without waiting for the reply in
	   		   			// callback.
	   		   			EvaluateGoods evaluateGoods =new EvaluateGoods(myOrder.getOrder_id(), goodsEvaluationlist);
	   		   			HttpRest.httpRequest(evaluateGoods,OrderDetailUnCommitActivity.this);
	   		   			dialog.cancel();
					}
				});
   		   		cancelBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});
			}
		});
	}

	private void initDatas() {
		view.setTitle("交易详情");
		Intent intent = getIntent();
		myOrder = new UserOrder();
		// Replaces the empty UserOrder created above; every field shown below is read from this
		// object.
		myOrder = (UserOrder) intent.getSerializableExtra("order");
		note.setText(myOrder.getRemarks());
		shopName.setText(myOrder.getStore_name());
		timeOrderDetails.setText(CommonUtil.getCommonTime(myOrder.getTime()));
		if(myOrder.getAddress()!=null){
			addressOrderDetails.setText(myOrder.getAddress());
		}else{
			addressOrderDetails.setText("");
		}
		// df keeps two decimals for the price, so 12.5 shows as ￥12.50; df1 rounds points to a
		// whole number.
		DecimalFormat    df   = new DecimalFormat("0.00");
		DecimalFormat    df1   = new DecimalFormat("0");
		// With a price, the price view is shown and, when there are no points, given a different
		// max width; with a zero price it is hidden.
		if(myOrder.getOrder_price()!=0.00){
			moneyOrderDetails.setVisibility(View.VISIBLE);
	    	moneyOrderDetails.setText("￥"+df.format(myOrder.getOrder_price()));
	    	if(myOrder.getConsumption_points_sum() == 0){
	    		moneyOrderDetails.setMaxWidth(this.getResources().getDimensionPixelOffset(R.dimen.newtopic_hidebutton_heigth));
	    	}
    	}else{
    		moneyOrderDetails.setMaxWidth(this.getResources().getDimensionPixelOffset(R.dimen.leftdrawer_settinglayout_item_width));
    		moneyOrderDetails.setVisibility(View.GONE);
    	}
		// Mirrors the price block: points are shown when non-zero, with a different max width when
		// the price is zero, and the whole points row is hidden otherwise.
		if(myOrder.getConsumption_points_sum()!=0){
			detail_score_layout.setVisibility(View.VISIBLE);
	    	detail_score.setText(df1.format(myOrder.getConsumption_points_sum()));
	    	if(myOrder.getOrder_price() == 0.0){
	    		detail_score.setMaxWidth(this.getResources().getDimensionPixelOffset(R.dimen.newtopic_hidebutton_heigth));
	    	}
    	}else{
    		detail_score.setMaxWidth(this.getResources().getDimensionPixelOffset(R.dimen.shop_businesss_adapter_height));
    		detail_score_layout.setVisibility(View.GONE);
    	}
		// Maps the numeric status to a label. Several codes share one label: 40, 50 and 60 all
		// read as completed, and 45 and 51 both read as invalid. A code not listed leaves the
		// view's text unchanged.
		if (Integer.parseInt(myOrder.getOrder_status())==0) {
			statusOrderDetails.setText("已取消");
		} else if (10==Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("待支付");
		}else if (15==Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("线下支付待审核");
		}else if (17==Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("支付中");
		}else if (20==Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("待发货");
		}else if (30==Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("已发货");
		}else if (40==Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("已完成");
		}else if (45==Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("订单失效");
		}else if (50==Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("已完成");
		}else if (51==Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("订单失效");
		}else if (60==Integer.parseInt(myOrder.getOrder_status())) {
			statusOrderDetails.setText("已完成");
		}

		// Submit later reads these same entries back through getUserOrderGoodslist.
		mAdapter=new OrderDetailUnCommitAdapter(this,myOrder.getGoodsList());
		cListview.setAdapter(mAdapter);
		sharePrefence = new UserSharePrefence(this);
		userId=sharePrefence.getUserId();
		telOrderDetails.setText(myOrder.getTelephone());
		// A blank name shows empty text.
		if(CommonUtil.isNotEmpty(myOrder.getTrueName())){
			peopleOrderDetails.setText(myOrder.getTrueName());
		}else{
			peopleOrderDetails.setText("");
		}
	}

	private void findViews() {
		detail_score_layout = (RelativeLayout)findViewById(R.id.detail_score_layout);
		detail_score = (TextView)findViewById(R.id.detail_score);
		view=(NavigationBarView) findViewById(R.id.main_NavigationBarView_OrderDetails_Uncommit);
		submitbtn=(Button) findViewById(R.id.button1_content_OrderDetails_Uncommit);
		cListview=(StopListView) findViewById(R.id.listView1_OrderDetails_Uncommit);
		timeOrderDetails=(TextView) findViewById(R.id.tvb_time_OrderDetails_Uncommit);
		statusOrderDetails=(TextView) findViewById(R.id.tvb_status_OrderDetails_Uncommit);
		moneyOrderDetails=(TextView) findViewById(R.id.tvb_money_OrderDetails_Uncommit);
		peopleOrderDetails=(TextView) findViewById(R.id.tvb_people_OrderDetails_Uncommit);
		telOrderDetails=(TextView) findViewById(R.id.tvb_tel_OrderDetails_Uncommit);
		addressOrderDetails=(TextView) findViewById(R.id.tvb_address_OrderDetails_Uncommit);
		shopName=(TextView) findViewById(R.id.tv_OrderDetails_Uncommit);
		note=(TextView) findViewById(R.id.tv_order_other_OrderDetails_un);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void callback(HttpParam param) {
		// Only EvaluateGoods replies are handled; a code of 0 means the evaluation was accepted.
		if (param instanceof EvaluateGoods) {// 提交评价回调
			EvaluateGoods.Response response = (EvaluateGoods.Response) param.getResponse();
			if (response.getCode()==0) {
				Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
				// Receivers registered for this action get the id of the changed order before the
				// screen closes.
				Intent intent1 = new Intent("com.intelligent.community.order.order_data_change");
				intent1.putExtra("orderId", myOrder.getOrder_id());
				sendBroadcast(intent1);
				finish();
			} else {
				// On failure the screen stays open, so the user can confirm and submit again.
				Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
				Log.d("EvaluateGoods", "EvaluateGoods fail");
			}
		}
	}
	
	/**
	 * 页面跳转在onStart、onStop时添加记录
	 */
	@Override
	public void onStart() {
		// Logs entry with flag 0; onStop logs exit with flag 1 under the same page key.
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
		// Passes true to the adapter's setClick each time the screen returns to the foreground.
		mAdapter.setClick(true);
		super.onResume();
	}
}
