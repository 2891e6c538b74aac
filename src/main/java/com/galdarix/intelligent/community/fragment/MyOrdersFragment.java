/*
 * Loads the user's orders with GetUserOrders, passing null as the second argument and ten per
 * request, into a pull-to-refresh ListView backed by MyOrderAdapter. The loading dialog is created
 * and shown once in findViews; each later request, whether from a refresh gesture or a reload
 * broadcast, goes through initDatas without showing it again, while callback dismisses it after
 * every response. getResponseSuccess replaces or appends rows depending on isFootRefresh, with
 * startId as the paging cursor. One receiver handles two actions: an order change that is applied
 * to the adapter in onResume, and a reload from the first page.
 */
package com.galdarix.intelligent.community.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.MyOrderAdapter;
import com.galdarix.intelligent.community.attr.api.UserOrder;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetUserOrders;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单fragement
 *
 */
public class MyOrdersFragment extends Fragment implements HttpRest.HttpClientCallback, 
					PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	
	private Dialog loadingDialog;
	private View view;
	private DBHelperUtil dbHelperUtil;
	
	//商品订单列表
	private ListView orderList;
	//订单listview适配器
	private MyOrderAdapter ordersAdapter;
	//头部下拉刷新
	private PullToRefreshView mPullToRefreshView;
	//首次进入显示此文本
	private TextView emptyOrder;
	private UserSharePrefence sharePrefence;
	private String userId;
	/**
	 * Cursor for the next page: the id of the last order received, or null for the first page.
	 */
	private String startId=null;
	/**
	 * Marks a pending pull-up; while true, results are appended and another pull-up is ignored.
	 */
	private boolean isFootRefresh = false;
	//订单集合数据
	private List<UserOrder> userOrderList = new ArrayList<UserOrder>();
	
	/**
	 * Order id from the order change broadcast, given to the adapter in onResume.
	 */
	String orderId = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view=inflater.inflate(R.layout.zh_my_order, container, false);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.intelligent.community.order.order_data_change");
		// Both actions share one receiver, which tells them apart by getAction.
		intentFilter.addAction("send_to_fragment");
		getActivity().registerReceiver(orderDataChangeReceiver, intentFilter);
		
		findViews();
		
		initDatas(startId);
		return view;
	}
	private BroadcastReceiver orderDataChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			//订单状态改变时的刷新
			if ("com.intelligent.community.order.order_data_change".equals(arg1.getAction())) {
				// Only records the change; the adapter sees it on the next onResume.
				orderId = arg1.getStringExtra("orderId");
				isFresh = true;
			} else if ("send_to_fragment"
					.equals(arg1.getAction())) {
				// 从头重新加载订单
				isFootRefresh = false;
				startId = null;
				// Unlike a pull-down, this runs immediately, with no delay and no dialog shown.
				// Clearing the flag and the cursor still makes the response replace the list.
				initDatas( startId );
			}
		}
		
	};
	
	private void initDatas(String startId){
		// Serves the first load, both refresh gestures and the reload broadcast; the only
		// difference between them is the startId passed in.
		GetUserOrders getUserOrders = new GetUserOrders(userId, null, startId, 10);
		HttpRest.httpRequest(getUserOrders, this);
		
	}

	private void findViews() {
		
		dbHelperUtil = new DBHelperUtil(getActivity());
		// Created and shown only here, once per view creation. callback dismisses it on every
		// response.
		loadingDialog = CommonUtil.createLoadingDialog(getActivity());
		emptyOrder=(TextView)view.findViewById(R.id.empty_my_order);
		emptyOrder.setText("");
		orderList=(ListView)view.findViewById(R.id.my_order_listview);
		mPullToRefreshView=(PullToRefreshView)view.findViewById(R.id.shop_order_layout);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		sharePrefence = new UserSharePrefence(getActivity());
		userId = sharePrefence.getUserId();
		ordersAdapter=new MyOrderAdapter(getActivity(), userOrderList, getActivity());
		orderList.setEmptyView(emptyOrder);
		orderList.setAdapter(ordersAdapter);
		// Shown after the views are wired; onCreateView calls initDatas right after findViews.
		loadingDialog.show();
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof GetUserOrders) {
			GetUserOrders.Response result = (GetUserOrders.Response) param.getResponse();
			// Any non-zero code is a failure: it stops the refresh indicators and keeps the rows
			// already shown.
			if (result.getCode() == 0) {

				loadingDialog.dismiss();
				
				getResponseSuccess(result);
				
				// Checked after the merge, so the empty message is set only when the list really
				// has no rows; otherwise the empty view stays hidden.
				if(userOrderList.size() == 0){
					emptyOrder.setText("还是空的，快去选购吧~");
				}
			} else {
				// Only a pending pull-up has a footer to close; the flag is cleared so pulls work
				// again.
				if (isFootRefresh)
					mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				isFootRefresh = false;
				loadingDialog.dismiss();
				emptyOrder.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
			}
		}
	}

	private void getResponseSuccess(GetUserOrders.Response result) {
		List<UserOrder> tempList = result.getData();
		if (null != tempList && 0 != tempList.size()) {
			if (!isFootRefresh)
				userOrderList.clear();
			// For a page whose last order has id X, startId becomes X and the next pull-up
			// requests from there.
			startId = (tempList.get(tempList.size() - 1)).getOrder_id();
			// Taken before the rows change, so an append keeps the scroll position and a fresh
			// load goes back to the top.
			int selectIndex = orderList.getFirstVisiblePosition();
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
		} else {
			// An empty append leaves the rows and the cursor as they are; an empty fresh load
			// clears the list.
			if (isFootRefresh)
				mPullToRefreshView.onFooterRefreshComplete();
			else {
				userOrderList.clear();
				ordersAdapter.notifyDataSetChanged();
			}
			isFootRefresh = false;
			mPullToRefreshView.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The request is delayed 1000 ms, on the main thread.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A second pull-up while one is pending does nothing, which avoids fetching the
				// same page twice.
				if (!isFootRefresh) {
					isFootRefresh = true;
					initDatas( startId );
				}
			}
		}, 1000);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A fresh load from the first page; the response replaces userOrderList.
				isFootRefresh=false;
				startId=null;
				initDatas( startId );
			}
		}, 1000);
	}
	
	@Override
	public void onStart() {
		// Writes 0 on start and 1 in onStop under "my_orders_List".
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "my_orders_List", 0);
		super.onStart();
	}
	
	@Override
	public void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "my_orders_List", 1);
		super.onStop();
	}
	@Override
	public void onDestroy() {
		// Balances the registration in onCreateView.
		getActivity().unregisterReceiver(orderDataChangeReceiver);
		super.onDestroy();
	}
	
	private Boolean isFresh = false;
	@Override
	public void onResume() {
		// Applies a recorded order change once, then clears the flag.
		if(isFresh) {
			ordersAdapter.setOrderId( orderId );
			ordersAdapter.notifyDataSetChanged();
			isFresh = false;
		}
		// Runs on every resume, whether or not a change was recorded.
		ordersAdapter.setClick(true);
		super.onResume();
	}
}
