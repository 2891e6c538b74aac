/*
 * Lists the user's orders returned by GetUserOrders with the fixed second argument "2", ten per
 * request, in a pull-to-refresh ListView backed by MyCourseAdapter. Each request returns through
 * callback, which reports failure in the empty view or passes the page to getResponseSuccess.
 * getResponseSuccess either replaces userOrderList or appends to it, depending on isFootRefresh.
 * startId carries the last loaded order id between pages. A course change broadcast stores an
 * order id for the adapter, applied in onResume, and lifecycle start and stop are recorded under
 * "my_course_List".
 */
package com.galdarix.intelligent.community.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.MyCourseAdapter;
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

public class MyCourseFragment extends Fragment implements HttpRest.HttpClientCallback,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	
	private Dialog loadingDialog;
	private View view;
	private DBHelperUtil dbHelperUtil;
	
	//商品订单列表
	private ListView orderList;
	//订单listview适配器
	private MyCourseAdapter ordersAdapter;
	//头部下拉刷新
	private PullToRefreshView mycourse_refresh_layout;
	//首次进入显示此文本
	private TextView emptyOrder;
	private UserSharePrefence sharePrefence;
	private String userId;
	/**
	 * Set by a pull-up and cleared when its response arrives; while true, new rows are appended
	 * and further pull-ups are ignored.
	 */
	private boolean isFootRefresh = false;
	/**
	 * null requests the first page; otherwise it holds the order id of the last row received.
	 */
	private String startId = null;
	//订单集合数据
	private List<UserOrder> userOrderList = new ArrayList<UserOrder>();
	
	/**
	 * Filled by courseDataChangeReceiver and consumed in onResume.
	 */
	String orderId = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.zh_y_emycourse, container, false);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.intelligent.community.course.course_data_change");
		// Unregistered in onDestroy, so broadcasts sent while the fragment is in the background
		// are still caught and shown on return.
		getActivity().registerReceiver(courseDataChangeReceiver, intentFilter);
		
		dbHelperUtil = new DBHelperUtil(getActivity());
		
		findViews();
		
		// First load with the null cursor, behind the loading dialog.
		initDatas(startId);
		return view;
	}
	private BroadcastReceiver courseDataChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// No UI work here; the flag defers the adapter update to onResume.
			orderId = arg1.getStringExtra("orderId");
			isFresh = true;
		}
		
	};

	private void findViews() {
		sharePrefence = new UserSharePrefence(getActivity());
		userId = sharePrefence.getUserId();
		
    	emptyOrder = (TextView) view.findViewById(R.id.empty_my_order_EMyCourse);
    	mycourse_refresh_layout = (PullToRefreshView)view.findViewById(R.id.mycourse_refresh_layout);
		orderList = (ListView) view.findViewById(R.id.my_order_listview_EMyCourse);
		
		mycourse_refresh_layout.setOnHeaderRefreshListener(this);
		mycourse_refresh_layout.setOnFooterRefreshListener(this);
		ordersAdapter=new MyCourseAdapter(getActivity(), userOrderList);
		// With no rows, the list is hidden and emptyOrder's current text is shown instead.
		orderList.setEmptyView(emptyOrder);
		orderList.setAdapter(ordersAdapter);
	}
	
	/**
	 * 向后台获取数据
	 * 
	 * @param startId
	 */
	private void initDatas(String startId) {
		loadingDialog = CommonUtil.createLoadingDialog(getActivity());
	    // Cleared before the request so no old message is visible behind the dialog.
	    emptyOrder.setText("");
	    loadingDialog.show();
		
		GetUserOrders getUserOrders = new GetUserOrders(userId,"2", startId,10);
		HttpRest.httpRequest(getUserOrders, this);
	}

	/**
	 * 刷新数据
	 * 
	 * @param startId
	 */
	private void refreshDatas(String startId) {
		
		// Refresh path with no dialog, used by both pull gestures.
		GetUserOrders getUserOrders = new GetUserOrders(userId,"2", startId,10);
		HttpRest.httpRequest(getUserOrders, this);
	}

	@Override
	public void callback(HttpParam param) {
		if(param instanceof GetUserOrders) {
			GetUserOrders.Response result = (GetUserOrders.Response) param.getResponse();
			// A non-zero code counts as failure and leaves the current rows untouched.
			if(result.getCode() == 0) {
				loadingDialog.dismiss();
				emptyOrder.setText("还是空的，快去报名吧~");
				getResponseSuccess(result);
			} else {
				loadingDialog.dismiss();
				// Only a pending pull-up has a footer to close. The header is closed in every
				// case, so whichever indicator is spinning stops.
				if (isFootRefresh)
					mycourse_refresh_layout.onFooterRefreshComplete();
				mycourse_refresh_layout.onHeaderRefreshComplete();
				isFootRefresh = false;
				emptyOrder.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
				Log.d("GetUserOrderss", "GetUserOrderss faild");
			}
		}
	}

	private void getResponseSuccess(GetUserOrders.Response response) {
		List<UserOrder> tempList = response.getData();
		if (null != tempList && 0 != tempList.size()) {
			if (!isFootRefresh)
				userOrderList.clear();
			// The last order of the page becomes the cursor; for a page ending with order id X,
			// the next pull-up asks with startId X.
			startId = (tempList.get(tempList.size() - 1)).getOrder_id();
			// Captured before the rows change, so the append keeps the view at the same row, while
			// a fresh load scrolls to position 0.
			int selectIndex = orderList.getFirstVisiblePosition();
			userOrderList.addAll(response.getData());
			ordersAdapter.notifyDataSetChanged();
			if (isFootRefresh) {
				mycourse_refresh_layout.onFooterRefreshComplete();
				orderList.setSelection(selectIndex);
			} else {
				orderList.setSelection(0);
			}
			isFootRefresh = false;
			mycourse_refresh_layout.onHeaderRefreshComplete();
		} else {
			// No rows came back: an append leaves everything as it was, and a fresh load empties
			// the list so the empty-view text appears.
			if (isFootRefresh)
				mycourse_refresh_layout.onFooterRefreshComplete();
			else {
				userOrderList.clear();
				ordersAdapter.notifyDataSetChanged();
			}
			isFootRefresh = false;
			mycourse_refresh_layout.onHeaderRefreshComplete();
		}
	}
	

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The request runs 500 ms after the gesture, on the main thread.
		mycourse_refresh_layout.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Ignores a pull-up while an earlier one is still waiting for its response.
				if (!isFootRefresh) {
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
				// Cleared so the reply counts as a fresh load and replaces userOrderList.
				isFootRefresh = false;
				startId = null;
				refreshDatas(startId);
			}
		}, 500);
	}

	@Override
	public void onStart() {
		// Records 0 on start and 1 in onStop for "my_course_List".
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "my_course_List", 0);
		super.onStart();
	}
	
	@Override
	public void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "my_course_List", 1);
		super.onStop();
	}
	@Override
	public void onDestroy() {
		// Matches registerReceiver in onCreateView.
		getActivity().unregisterReceiver(courseDataChangeReceiver);
		super.onDestroy();
	}

	private Boolean isFresh = false;
	@Override
	public void onResume() {
		// Runs only after a broadcast. The flag is reset so each change is applied once.
		if(isFresh) {
			ordersAdapter.setOrderId( orderId );
			ordersAdapter.notifyDataSetChanged();
			isFresh = false;
		}
		super.onResume();
	}
	
}
