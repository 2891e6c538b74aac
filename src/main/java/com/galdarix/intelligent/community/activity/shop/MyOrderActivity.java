/*
 * Shows the signed-in user's orders in a pull-to-refresh list, loaded in pages through HttpRest
 * with the order id of the last loaded row as the cursor. onCreate registers a broadcast receiver,
 * wires the views and an adapter over the shared userOrderList, shows a loading dialog and
 * requests the first page, and callback then merges the result through getListSuccess. A header
 * pull restarts from a null cursor and a footer pull appends the next page. isFootRefresh tells
 * the response handler which of the two is pending.
 */
package com.galdarix.intelligent.community.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.login.MainActivity;
import com.galdarix.intelligent.community.adapter.MyOrderAdapter;
import com.galdarix.intelligent.community.attr.api.UserOrder;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetUserOrders;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Class: 
 *      我的订单界面
 */
public class MyOrderActivity extends Activity implements HttpRest.HttpClientCallback,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbHelperUtil;
	private String userId;
	private TextView emptyOrder;
	private NavigationBarView view;
	private ListView orderList;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Paging cursor: the order id of the last row loaded so far, or null to load from the start;
	 * header refresh and the reload broadcast reset it.
	 */
	private String startId = null;
	/**
	 * True while a footer (load-more) request is pending; getListSuccess appends instead of
	 * replacing while it is set, and onFooterRefresh ignores new pulls until it is cleared.
	 */
	private boolean isFootRefresh = false;
	/**
	 * Handed to MyOrderAdapter in findViews, so it is changed in place and each change is followed
	 * by notifyDataSetChanged.
	 */
	private List<UserOrder> userOrderList = new ArrayList<UserOrder>();
	private MyOrderAdapter ordersAdapter;
	String orderId = null;
	/**
	 * 加载中
	 */
	private Dialog dl;
	/**
	 * Set from the launching intent's sign extra, or -1 when that extra is absent; it decides
	 * where back navigation goes.
	 */
	private int sign;
	/**
	 * A data-change broadcast only records the order id and sets isFresh, leaving onResume to
	 * update the adapter; the other action reloads from the first page without the loading dialog.
	 */
	private BroadcastReceiver orderDataChangeReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.intelligent.community.order.order_data_change".equals(intent.getAction())){
				orderId=intent.getStringExtra("orderId");
				isFresh=true;
			}else if("send_to_activity".equals(intent.getAction()))
			{
				isFootRefresh=false;
				startId=null;
				initDatas(startId);
			}
			
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_my_orders_activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.intelligent.community.order.order_data_change");
		filter.addAction("send_to_activity");
		// Unregistered only in onDestroy, so broadcasts are received while the activity is stopped
		// too.
		registerReceiver(orderDataChangeReceiver, filter);
		findViews();
		initDatas(startId);
		setListener();
	}

	private void setListener() {
		this.view.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sign 1 or 2 returns to MainActivity with sign 1 and sign 3 with sign 0, both
				// clearing the activities above it; any other value, including -1, just finishes.
				// onKeyDown repeats this for the back key.
				if(sign==1||sign==2){
					Intent intent=new Intent(MyOrderActivity.this,MainActivity.class);
					intent.putExtra("sign", 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else if(sign==3){
					Intent intent=new Intent(MyOrderActivity.this,MainActivity.class);
					intent.putExtra("sign", 0);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else{
					finish();
				}
			}
		});
	}

	/***
	 * 初始化列表数据
	 * @param startId 开始位置
	 */
	public void initDatas(String startId) {
		// The response arrives asynchronously in callback, because this activity is passed as the
		// HttpClientCallback.
		GetUserOrders getUserOrders = new GetUserOrders(userId, null, startId,
				10);
		HttpRest.httpRequest(getUserOrders, this);

	}

	private void findViews() {
		Intent intent=getIntent();
		if(intent!=null){
			sign=intent.getIntExtra("sign",-1);
		}
		dbHelperUtil = new DBHelperUtil(this);
		sharePrefence = new UserSharePrefence(this);
		userId = sharePrefence.getUserId();
		emptyOrder = (TextView) findViewById(R.id.empty_my_order);
		orderList = (ListView) findViewById(R.id.my_order_listview);
		view = (NavigationBarView) findViewById(R.id.main_NavigationBarView_MyOrder);
		view.setTitle("\u6211\u7684\u8ba2\u5355");
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.myorder_layout);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		ordersAdapter = new MyOrderAdapter(this, userOrderList, this);
		orderList.setEmptyView(emptyOrder);
		orderList.setAdapter(ordersAdapter);
		dl = CommonUtil.createLoadingDialog(this);
		// Dismissed in callback on both success and failure.
		dl.show();
		emptyOrder.setText("");
	}


	@Override
	public void callback(HttpParam param) {
		if (param instanceof GetUserOrders) {
			GetUserOrders.Response result = (GetUserOrders.Response) param.getResponse();
			// Only code 0 counts as success; the empty message is set after getListSuccess so it
			// reflects the merged list.
			if (result.getCode() == 0) {
				dl.dismiss();
				getListSuccess(result);
				if(userOrderList.size()==0){
					emptyOrder.setText("\u8fd8\u662f\u7a7a\u7684\uff0c\u5feb\u53bb\u9009\u8d2d\u5427~");
				}
			} else {
				// Failure releases both refresh indicators and clears the flag so a later pull can
				// retry; the error text appears only while the list is empty, since it is the
				// list's empty view.
				if (isFootRefresh) {
					mPullToRefreshView.onFooterRefreshComplete();
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				isFootRefresh = false;
				dl.dismiss();
				emptyOrder.setText("\u54ce\u5440\uff0c\u83b7\u53d6\u6570\u636e\u5931\u8d25\u4e86\uff0c\n\u5148\u770b\u770b\u5176\u4ed6\u5730\u65b9\u5427\uff01");
			}
		}

	}

	private void getListSuccess(GetUserOrders.Response result) {
		List<UserOrder> tempList=result.getData();
		// Non-empty page: a header load replaces the list and a footer load appends, and startId
		// moves to the last order's id, so after a page ending in order A the next footer pull
		// requests from A.
		if(tempList != null && tempList.size()!=0){
			if (!isFootRefresh) {
				userOrderList.clear();
			}
			startId=tempList.get(tempList.size()-1).getOrder_id();
			// Captured before rows are added so a footer load keeps the scroll position, while a
			// header load jumps back to the top.
			int selectIndex=orderList.getFirstVisiblePosition();
			userOrderList.addAll(result.getData());
			ordersAdapter.notifyDataSetChanged();
			if (isFootRefresh) {
				mPullToRefreshView.onFooterRefreshComplete();
				orderList.setSelection(selectIndex);
			} else {
				orderList.setSelection(0);
			}
			isFootRefresh = false;
			mPullToRefreshView.onHeaderRefreshComplete();
		}else{
			// Empty page: a footer load keeps the list and cursor, while a header load clears the
			// list so stale orders disappear.
			if(isFootRefresh){
				mPullToRefreshView.onFooterRefreshComplete();
			}else{
				userOrderList.clear();
				ordersAdapter.notifyDataSetChanged();
			}
			isFootRefresh = false;
			mPullToRefreshView.onHeaderRefreshComplete();
		}

	}
	 public boolean onKeyDown(int keyCode, KeyEvent event)  {
		 
	        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				if(sign==1||sign==2){
					Intent intent=new Intent(MyOrderActivity.this,MainActivity.class);
					intent.putExtra("sign", 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else if(sign==3){
					Intent intent=new Intent(MyOrderActivity.this,MainActivity.class);
					intent.putExtra("sign", 0);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else{
					finish();
				}
	           // Consumes the key so the default back handling does not also run.
	           return true;

	        }

	        return super.onKeyDown(keyCode, event);
	    }

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits 1000 ms before loading; the flag check drops extra footer pulls while one is in
		// flight.
		mPullToRefreshView.postDelayed(new Runnable() {

			public void run() {
				if (!isFootRefresh) {
					isFootRefresh = true;
					initDatas(startId);
				}
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			public void run() {

				// Clears the flag and cursor so the response replaces the list instead of
				// appending to it.
				isFootRefresh = false;
				startId = null;
				initDatas(startId);

			}
		}, 1000);

	}

	@Override
	public void onStart() {
		// Records a user-operation row for this screen, with 0 here and 1 in onStop.
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
				"my_orders_List", 0);
		super.onStart();
	}

	@Override
	public void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
				"my_orders_List", 1);
		super.onStop();
	}
    @Override
    public void onDestroy() {
    	unregisterReceiver(orderDataChangeReceiver);
    	super.onDestroy();
    }
	private Boolean isFresh=false;
	    
	 @Override
	public void onResume() {
		 // The pending order change is pushed into the adapter once, on the next resume, while
		 // setClick(true) is applied on every resume.
		 if(isFresh){
			 ordersAdapter.setOrderId(orderId);
			 ordersAdapter.notifyDataSetChanged();
			 isFresh=false;
		 }	 
			ordersAdapter.setClick(true);
		super.onResume();
	}
}
