/*
 * Loads the user's orders in pages of ten with the same header and footer paging as the evaluation
 * list, using startId as the cursor and isFootRefresh as the pending-pull flag. initDatas shows a
 * loading dialog for the first load, and refreshDatas sends the requests for later pulls. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, stores a changed order
 * id, and onResume then passes that id to the adapter. The title bar's back button and the back
 * key both return to MainActivity when the intent carries backsign "1".
 */
package com.galdarix.intelligent.community.activity.mainMenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.login.MainActivity;
import com.galdarix.intelligent.community.adapter.MyAppointmentAdapter;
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
 * Lists the user's housekeeping appointments, paged with pull to refresh.
 */
public class HMyAppointmentActivity extends Activity implements
		HttpRest.HttpClientCallback, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private String userId;
	private TextView emptyOrder;
	private ListView orderList;
	private MyAppointmentAdapter ordersAdapter;
	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbHelperUtil;
	private Dialog dl;
	private NavigationBarView view;
	private PullToRefreshView mycourse_refresh_layout;
	/**
	 * Set just before a footer request is sent; a second footer pull is ignored while it is true.
	 */
	private boolean isFootRefresh = false;
	private String startId = null;
	private List<UserOrder> userOrderList = new ArrayList<UserOrder>();
	/**
	 * Order id from the latest change broadcast, passed to the adapter in onResume.
	 */
	String orderId = null;
	/**
	 * Remembers a changed appointment so the list is refreshed on resume.
	 */
	private BroadcastReceiver myAppointmentDataChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			orderId = intent.getStringExtra("orderId");
			// Only records the change; the adapter update waits until onResume.
			isFresh = true;
		}
	};
	/**
	 * Set by the receiver and cleared in onResume after the adapter has been updated.
	 */
	private Boolean isFresh = false;

	@Override
	public void callback(HttpParam param) {
		if (param instanceof GetUserOrders) {
			GetUserOrders.Response result = (GetUserOrders.Response) param
					.getResponse();
			// Code 0 means success; the empty tip is set first so the empty view shows it if no
			// orders remain.
			if (result.getCode() == 0) {
				dl.dismiss();
				emptyOrder.setText("\u8fd8\u662f\u7a7a\u7684\uff0c\u5feb\u53bb\u9884\u7ea6\u5427~");
				getResponseSuccess(result);
			} else {
				dl.dismiss();
				// Both indicators are completed on failure so the pull spinner stops.
				if (isFootRefresh)
				{
					mycourse_refresh_layout.onFooterRefreshComplete();
				}
					mycourse_refresh_layout.onHeaderRefreshComplete();
					isFootRefresh = false;
				emptyOrder.setText("\u54ce\u5440\uff0c\u83b7\u53d6\u6570\u636e\u5931\u8d25\u4e86\uff0c\n\u5148\u770b\u770b\u5176\u4ed6\u5730\u65b9\u5427\uff01");
				Log.d("GetUserOrderss", "GetUserOrderss faild");
			}
		}

	}

	private void findViews() {
		sharePrefence = new UserSharePrefence(HMyAppointmentActivity.this);
		userId = sharePrefence.getUserId();
		view = (NavigationBarView) findViewById(R.id.main_NavigationBarView_OrderDetailsActivity);
		view.setTitle("\u6211\u7684\u670d\u52a1");
		emptyOrder = (TextView) findViewById(R.id.empty_my_order_EMyCourse);
		mycourse_refresh_layout = (PullToRefreshView) findViewById(R.id.mycourse_refresh_layout);
		orderList = (ListView) findViewById(R.id.my_order_listview_EMyCourse);
		mycourse_refresh_layout.setOnHeaderRefreshListener(this);
		mycourse_refresh_layout.setOnFooterRefreshListener(this);
		ordersAdapter = new MyAppointmentAdapter(HMyAppointmentActivity.this,
				userOrderList);
		orderList.setEmptyView(emptyOrder);
		orderList.setAdapter(ordersAdapter);
	}

	// Replaces the list on a header refresh, appends to it on a footer refresh.
	private void getResponseSuccess(GetUserOrders.Response response) {

		List<UserOrder> tempList = response.getData();
		// An empty header refresh clears the list so the empty view appears, while an empty footer
		// page keeps the orders already loaded.
		if (tempList == null || tempList.size() == 0) {
			if (isFootRefresh)
			{
				mycourse_refresh_layout.onFooterRefreshComplete();
			}
			else
			{
				userOrderList.clear();
				ordersAdapter.notifyDataSetChanged();
			}
			isFootRefresh = false;
			mycourse_refresh_layout.onHeaderRefreshComplete();
		} else {
			if (!isFootRefresh)
			{
				userOrderList.clear();
			}
			// The cursor moves to the order_id of the last order in this page, which the next
			// footer pull sends.
			startId = tempList.get(tempList.size() - 1).getOrder_id();
			// Read before the append so a footer refresh keeps the scroll position.
			int selectIndex = orderList.getFirstVisiblePosition();
			userOrderList.addAll(response.getData());
			ordersAdapter.notifyDataSetChanged();
			if (isFootRefresh)
			{
				mycourse_refresh_layout.onFooterRefreshComplete();
				orderList.setSelection(selectIndex);
			}
			else
			{
				orderList.setSelection(0);
			}
			isFootRefresh = false;
			mycourse_refresh_layout.onHeaderRefreshComplete();
		}
	}

	private void initDatas(String startId) {
		// callback dismisses dl on every response, including those from refreshDatas, which reuse
		// the dialog created here.
		dl = CommonUtil.createLoadingDialog(HMyAppointmentActivity.this);
		emptyOrder.setText("");
		dl.show();
		// userId comes from preferences read in findViews, so findViews must run first.
		GetUserOrders getUserOrders = new GetUserOrders(userId, "1", startId,
				10);
		HttpRest.httpRequest(getUserOrders, this);
	}

	private void refreshDatas(String startId) {
		GetUserOrders getUserOrders = new GetUserOrders(userId, "1", startId,
				10);
		HttpRest.httpRequest(getUserOrders, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_emycourse_activity);

		// The receiver is registered before the first load and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.intelligent.community.appointment.appointment_data_change");
		registerReceiver(myAppointmentDataChangeReceiver, filter);
		
		dbHelperUtil = new DBHelperUtil(this);

		findViews();
		// startId is still null here, so the first page is requested.
		initDatas(startId);
		setListener();
	}

	private void setListener() {
		view.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With backsign "1" the page returns to MainActivity and passes its current tab;
				// CLEAR_TOP brings an existing MainActivity forward and removes the activities
				// above it.
				String sign = getIntent().getStringExtra("backsign");
				if (sign != null && sign.equals("1")) {
					Intent intentStart = new Intent(
							HMyAppointmentActivity.this,
							MainActivity.class);
					int tab = MainActivity.getCurrentTab();
					intentStart.putExtra("sign", tab);
					intentStart.putExtra("backsign", "1");
					intentStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentStart);
					finish();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same route as the title bar's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String sign = getIntent().getStringExtra("backsign");
			if (sign != null && sign.equals("1")) {
				Intent intentStart = new Intent(HMyAppointmentActivity.this,
						MainActivity.class);
				int tab = MainActivity.getCurrentTab();
				intentStart.putExtra("sign", tab);
				intentStart.putExtra("backsign", "1");
				intentStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentStart);
				finish();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mycourse_refresh_layout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Footer pulls are ignored while one is still pending; header pulls are not
				// checked.
				if (!isFootRefresh)
				{
					isFootRefresh = true;
					refreshDatas(startId);
				}
			}
		}, 500);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mycourse_refresh_layout.postDelayed(new Runnable() {
			@Override
			public void run() {
				isFootRefresh = false;
				// Clearing the cursor makes the response replace the list from the first page.
				startId = null;
				refreshDatas(startId);
			}
		}, 500);
	}
	/**
	 * Records entering the page.
	 */
	@Override
	public void onStart() {
		// Recorded for every user, visitors included; 0 marks entering and is matched by 1 in
		// onStop.
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
				"my_service_List", 0);
		super.onStart();
	}

	/**
	 * Records leaving the page.
	 */
	@Override
	public void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
				"my_service_List", 1);
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		
		unregisterReceiver(myAppointmentDataChangeReceiver);
		super.onDestroy();
	}
	/**
	 * Applies a changed appointment received while the page was in the background.
	 */
	@Override
	public void onResume() {
		
		if (isFresh) {
			// The adapter receives the order id from the last broadcast, and the list is redrawn.
			ordersAdapter.setOrderId(orderId);
			ordersAdapter.notifyDataSetChanged();
			isFresh = false;
		}
		super.onResume();
	}
}
