/*
 * Shows a merchant's shop orders in a three-tab list (all, pending, complete), loading pages from
 * the server with GetOrderList and merging them into shopOrderListData before copying that into
 * the adapter. Every request reads shared cursor fields (startId, endId, modifyTime, currentId),
 * and each response updates them. The time field records what set off the request: header or
 * footer pull, scroll direction, return from the detail screen, or shipping. showView uses it to
 * choose between replacing and merging the list, and to decide how to restore the scroll position.
 * Tab switches call initData and then changeTopTab, which clears the list and fetches again.
 */
package com.galdarix.community.merchant.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.GetOrderList;
import com.galdarix.community.mercha.common.api.OrderShip;
import com.galdarix.community.merchant.adapter.ShopOrderItemAdapter;
import com.galdarix.community.merchant.attr.api.OrderItem;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.util.MerchantUtil;
import com.galdarix.community.merchant.view.MerchantShopOrderDetail;
import com.galdarix.community.merchant.view.ShopMainActivity;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as both pull listeners of order_refresh_layout, which are registered in initView.
 */
public class ShopOrderListFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
	private View view;
	private Button allButton;
	/**
	 * Tab indexes compared against currentTab; the click listener pairs them with orderStatus
	 * null, "0" and "1".
	 */
	private static int ALL_TAB = 0;
	private Button pendingButton;
    private static int PENDING_TAB = 1;
	private Button completeButton;
	private static int COMPLETE_TAB = 2;
	/**
	 * shopOrderListData is the merged, tab-filtered list that showView copies into the adapter;
	 * shopOrderTemporaryListData holds only the last page received.
	 */
	private List<OrderItem> shopOrderListData = new ArrayList<OrderItem>();
	private List<OrderItem> shopOrderTemporaryListData = new ArrayList<OrderItem>();
	/**
	 * Starts at ALL_TAB, so the first load from onCreateView is unfiltered.
	 */
	private int currentTab = 0;	
	private ListView shoporderList;
	private ShopOrderAdapter shopOrderAdapter;
	private String orderStatus;//列表状态	
	private String userId;//用户id
	private String storeId;//商家id
	private String modifyTime;//上次查询返回的修改时间
	private String startId;//起始订单id
	private String endId;//结束订单id
    /**
     * Set before each request to the orderform_id of the first visible row, the tapped row or the
     * last visible row; "0" when the list is reset.
     */
    private String currentId;//当前开始id
	private int selectLength;//查询长度  
	private Dialog dl;
	private PullToRefreshView order_refresh_layout;
	private TextView textView;
	private MerchantSharePrefence merchantSharePrefence;
	private int time = 0; //刷新来源：1下拉 2上拉 3上滑 4下滑 5详情返回 6发货
	/**
	 * showPosition and showPositionAccurate are an adapter index plus the pixel top of the first
	 * child, replayed by setSelectionFromTop after a reload.
	 */
	private int showPosition;//点击跳转传递值
	private int showPositionAccurate;
	/**
	 * Compared with the new first visible index in onScroll to derive the scroll direction.
	 */
	private int lastVisibleItemPosition;// 标记上次滑动位置
	/**
	 * Cleared by changeTopTab so idle scroll events send no extra request until the next response
	 * sets it back.
	 */
	private boolean isListenScroll = true;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: initView creates the adapter and preferences that initData and
		// changeTopTab use, and changeTopTab sends the first request.
		view = inflater.inflate(R.layout.m_shoporderlist_fragment, container,  false);
		initView();
		initData();
		setListener();
		changeTopTab();
		return view;
	}

	private void initView() {
		ShopMainActivity.goneRightBtn();
		allButton = (Button)view.findViewById(R.id.m_shoporderlist_all_bt);
		pendingButton = (Button)view.findViewById(R.id.m_shoporderlist_pending_bt);
		completeButton = (Button)view.findViewById(R.id.m_shoporderlist_complete_bt);
		shoporderList = (ListView)view.findViewById(R.id.m_shoporderlist_list);
		shopOrderAdapter=new ShopOrderAdapter(getActivity());
        shoporderList.setAdapter(shopOrderAdapter);
        merchantSharePrefence = new MerchantSharePrefence(getActivity());
		order_refresh_layout = (PullToRefreshView) view.findViewById(R.id.order_refresh_layout);
		textView = (TextView) view.findViewById(R.id.m_shoporder_tv);
		order_refresh_layout.setOnHeaderRefreshListener(this);
		order_refresh_layout.setOnFooterRefreshListener(this);
		// onScroll only records the direction into time; the request is sent when scrolling
		// settles, and only if time is 3 or 4.
		shoporderList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
               if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//停下的时候
            	   if(isListenScroll){
	            	   if (time == 3) {
	   					// The anchor row and offset are captured before the reload, so showView
	   					// can put the same row back at the same height.
	   					showPosition = shoporderList.getFirstVisiblePosition();
	   					showPositionAccurate = shoporderList.getChildAt(0).getTop();
	   					currentId = shopOrderAdapter.getItem(showPosition).getOrderform_id();
	   					// A new loading dialog is created only if none is showing, so overlapping
	   					// triggers don't stack dialogs; the request callback cancels it.
	   					if (dl == null || !dl.isShowing()) {
							dl = CommonUtil.createLoadingDialog(getActivity());
							if (dl != null && !dl.isShowing()) {
								dl.show();
							}
						}
	   					getRequestData();
	   				} else if (time == 4) {
	   					showPosition = shoporderList.getFirstVisiblePosition();
	   					showPositionAccurate = shoporderList.getChildAt(0).getTop();
	   					currentId = shopOrderAdapter.getItem(showPosition).getOrderform_id();
	   					if (dl == null || !dl.isShowing()) {
							dl = CommonUtil.createLoadingDialog(getActivity());
							if (dl != null && !dl.isShowing()) {
								dl.show();
							}
						}
	                   getRequestData();
	   				} 
            	   }
              }
          }
			// firstVisibleItem:屏幕中第一条数据的位置 visibleItemCount：屏幕中可见数据的数量totalItemCount：总的数据数量
			//滑动的时候回调
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				Log.d("dc", "firstVisibleItem："+firstVisibleItem+":visibleItemCount:"+visibleItemCount+":totalItemCount:"+totalItemCount);
		 		// Example: firstVisibleItem moving from 2 to 5 sets time to 3, from 5 to 2 sets 4;
		 		// an unchanged index leaves time as it was.
		 		if (firstVisibleItem > lastVisibleItemPosition) {
		 			Log.e("su", "上滑");
		 			time = 3;
				}
				if (firstVisibleItem < lastVisibleItemPosition) {
					Log.e("su", "下滑");
					time = 4;
				}
				if (firstVisibleItem != lastVisibleItemPosition) {
					lastVisibleItemPosition = firstVisibleItem;
				}
			}
		 });
	}

	/**
	 * Resets the cursor for a fresh load; the empty modifyTime makes showView replace the list
	 * instead of merging. Page size is 15.
	 */
	private void initData(){
		//list为空id设为0
		showPosition = 0;
	    currentId = "0";
		startId = "";
		endId = "";
		modifyTime = "";
		selectLength = 15;
		userId = merchantSharePrefence.getMerchantId();
		storeId = merchantSharePrefence.getStoreId();
	}
	
	private void getRequestData(){
		// The callback comes later, so whatever value time holds when it arrives decides how the
		// page is merged.
		GetOrderList getOrderList = new GetOrderList(orderStatus, startId, endId, modifyTime, currentId, selectLength, storeId, userId);
		HttpRest.httpRequest(getOrderList, new HttpRest.HttpClientCallback() {	
			@Override
			public void callback(HttpParam param) {
				Log.e("su","---------------------------------------");
				// Only GetOrderList responses are handled here, but the loading dialog below is
				// cancelled for any response.
				if(param instanceof GetOrderList){
				// Re-enables scroll-triggered loads after any response, including the first one
				// after a tab switch.
				isListenScroll = true;//可监听
				GetOrderList.Response  response = (GetOrderList.Response)param.getResponse();
					if(response.getCode() == 0){
						startId = response.getStart_id();
						endId = response.getEnd_id();
						currentId = currentId+selectLength;
						Log.e("su","startId-->"+startId);
						Log.e("su","endId-->"+endId);
						showView(response);
					}else{
						CommonUtil.ShowToast(getActivity(),""+response.getMsg(), Toast.LENGTH_SHORT);
						// On error the message replaces the list only when nothing is loaded yet;
						// rows already shown are kept.
						if (shopOrderListData.size() == 0) {
							order_refresh_layout.setVisibility(View.GONE);
							textView.setVisibility(View.VISIBLE);
							textView.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
						}
					}
				// Both indicators are finished whichever pull started the request.
				order_refresh_layout.onHeaderRefreshComplete();
				order_refresh_layout.onFooterRefreshComplete();
				}
				if (dl != null && dl.isShowing()) {
					dl.cancel();
				}	
			}
		});	
	}

	/**
	 * Example: after initData (modifyTime "") or a header pull (time 1) the page replaces the
	 * list; time 2 or 3 merges through getUpList; 4, 5 or 6 through getDownList; time 0 with a
	 * stored modifyTime leaves the list as it was before filtering.
	 */
	private void showView(GetOrderList.Response response){
		if(response.getData()!=null){
			shopOrderTemporaryListData.clear();
			shopOrderTemporaryListData = response.getData();
			Log.e("su", "time-->"+time);
			if("".equals(modifyTime)||time == 1){
				shopOrderListData.clear();
				shopOrderListData.addAll(shopOrderTemporaryListData);
			}else{
				if(time==2){
					getUpList();
				}else if(time==3){
					getUpList();
				}else if(time==4){
					getDownList();
				}else if(time==5){
					getDownList();
				}else if(time==6){
					getDownList();
				}
			}
			// Filtering runs after the merge, so an order whose status changed drops out of the
			// pending or complete tab.
			getTureStatusList();
			modifyTime = response.getModifyTime();//显示成功更新 modify_time 参数
			Log.e("su", "modifyTime-->"+modifyTime);
			// On empty the refresh layout stays visible next to the message, so a pull can still
			// reload.
			if (shopOrderListData.size() == 0) {
				order_refresh_layout.setVisibility(View.VISIBLE);
				textView.setVisibility(View.VISIBLE);
				textView.setText("无数据");
			} else {
			    order_refresh_layout.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
				// With auto-notify off, clear and addAll don't each redraw; one
				// notifyDataSetChanged follows.
				shopOrderAdapter.setNotifyOnChange(false);
				shopOrderAdapter.clear();
				shopOrderAdapter.addAll(shopOrderListData);
				shopOrderAdapter.notifyDataSetChanged();
				// Position is restored only for incremental loads: times 3 to 6 replay the
				// captured pixel offset, while a footer load (time 2) selects the last visible row
				// noted in onFooterRefresh.
				if(!"".equals(modifyTime)&&time != 1){
					if(time==3||time == 4||time == 5||time == 6){
						shoporderList.setSelectionFromTop(showPosition, showPositionAccurate);//跳到指定位置
						Log.e("su", "showPositionAccurate-->"+showPosition+"--"+showPositionAccurate);
					}else{
					    shoporderList.setSelection(showPosition);//跳到指定位置
					    Log.e("su", "shoporderList.setSelection-->"+showPosition);
					}
				}
			}	
		}
	}
	
	/**
	 * Tab 1 keeps statuses 10, 15, 17, 20 and 30; tab 2 keeps 0, 40, 45, 50, 51 and 60; tab 0
	 * keeps everything.
	 */
	private void getTureStatusList(){
		if(currentTab == 1){
			List<OrderItem> someList = new ArrayList<OrderItem>(); 
			for(OrderItem all : shopOrderListData){
				if(all.getOrder_status()==10 || all.getOrder_status()==15 || all.getOrder_status()==17 || all.getOrder_status()==20 || all.getOrder_status()==30){
					someList.add(all);
				}
			}
			shopOrderListData.clear();
			shopOrderListData.addAll(someList);
		}else if(currentTab == 2){
			List<OrderItem> someList = new ArrayList<OrderItem>(); 
			for(OrderItem all : shopOrderListData){
				if(all.getOrder_status()==0 || all.getOrder_status()==40 || all.getOrder_status()==45 || all.getOrder_status()==50 || all.getOrder_status()==51 || all.getOrder_status()==60){
					someList.add(all);
				}
			}
			shopOrderListData.clear();
			shopOrderListData.addAll(someList);
		}
	}
	
	//上滑
	private void getUpList(){
		// Merge: an incoming order whose order_id is already listed updates that row's status and
		// leaves the copy; the rest are appended, then all are sorted by orderform_id, largest
		// first. Example: existing 5 and 4, incoming 4 (new status) and 3 gives 5, 4, 3.
		List<OrderItem> shopOrderSomeListData = new ArrayList<OrderItem>();
		shopOrderSomeListData.addAll(shopOrderTemporaryListData);
		for (OrderItem temporary : shopOrderTemporaryListData) {
			for (OrderItem all : shopOrderListData) {
    		if(temporary.getOrder_id().equals(all.getOrder_id())){	
    			all.setOrder_status(temporary.getOrder_status());
    			// The copy holds the same references as the page, so remove finds the matched
    			// item.
    			shopOrderSomeListData.remove(temporary);
    		}
    	}
	}
		shopOrderListData.addAll(shopOrderSomeListData);
		if(shopOrderListData.size()>1){
			Collections.sort(shopOrderListData, new SortByX());
		}
	}
	//下滑
	private void getDownList(){
		// Same merge as getUpList; showView routes times 4, 5 and 6 here.
		List<OrderItem> shopOrderSomeListData = new ArrayList<OrderItem>();
		shopOrderSomeListData.addAll(shopOrderTemporaryListData);
		for (OrderItem temporary : shopOrderTemporaryListData) {
			for (OrderItem all : shopOrderListData) {
    		if(temporary.getOrder_id().equals(all.getOrder_id())){	
    			all.setOrder_status(temporary.getOrder_status());
    			shopOrderSomeListData.remove(temporary);
    		}
    	}
	}
		shopOrderListData.addAll(shopOrderSomeListData);
		if(shopOrderListData.size()>1){
			Collections.sort(shopOrderListData, new SortByX());
		}
	}
	
	/**
	 * Disables scroll loads, empties the list, colors the selected tab blue and the others grey,
	 * then shows the dialog and requests. Only the all tab sets orderStatus here; the click
	 * listener sets it for the others.
	 */
	private void changeTopTab(){
		isListenScroll = false;//不可监听
        shopOrderAdapter.setNotifyOnChange(false);
		shopOrderAdapter.clear();
		// Adding an empty list leaves the rows blank while the new tab loads.
		shopOrderAdapter.addAll(new ArrayList<OrderItem>());
		shopOrderAdapter.notifyDataSetChanged();
		if(currentTab == ALL_TAB){
			orderStatus = null;
			allButton.setSelected(true);
			allButton.setTextColor(Color.rgb(46, 173, 233));
			pendingButton.setSelected(false);
			pendingButton.setTextColor(Color.rgb(51, 51, 51));
			completeButton.setSelected(false);
			completeButton.setTextColor(Color.rgb(51, 51, 51));
		}else if(currentTab == PENDING_TAB){
			pendingButton.setSelected(true);
			pendingButton.setTextColor(Color.rgb(46, 173, 233));
			allButton.setSelected(false);
			allButton.setTextColor(Color.rgb(51, 51, 51));
			completeButton.setSelected(false);
			completeButton.setTextColor(Color.rgb(51, 51, 51));
		}else if(currentTab == COMPLETE_TAB){
			completeButton.setSelected(true);
			completeButton.setTextColor(Color.rgb(46, 173, 233));
			allButton.setSelected(false);
			allButton.setTextColor(Color.rgb(51, 51, 51));
			pendingButton.setSelected(false);
			pendingButton.setTextColor(Color.rgb(51, 51, 51));
		}
		if (dl == null || !dl.isShowing()) {
			dl = CommonUtil.createLoadingDialog(getActivity());
			if (dl != null && !dl.isShowing()) {
				dl.show();
			}
		}
		getRequestData();
	}
	
	private void setListener(){
		allButton.setOnClickListener(buttonOnClickListener);
		pendingButton.setOnClickListener(buttonOnClickListener);
		completeButton.setOnClickListener(buttonOnClickListener);
	}
 
	/**
	 * A tap on the current tab does nothing; otherwise the cursor is reset and time set to 0 so
	 * the response replaces the list.
	 */
	private View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.m_shoporderlist_all_bt:
				if(currentTab != ALL_TAB){
					initData();
					time = 0;
					orderStatus =null;
					currentTab = ALL_TAB;
					changeTopTab();
				}
				break;
			case R.id.m_shoporderlist_pending_bt:
				if(currentTab != PENDING_TAB){
					initData();
					time = 0;
					orderStatus = "0";
					currentTab = PENDING_TAB;
					changeTopTab();
				}
				break;
			case R.id.m_shoporderlist_complete_bt:
				if(currentTab != COMPLETE_TAB){
					initData();
					time = 0;
					orderStatus = "1";
					currentTab = COMPLETE_TAB;
					changeTopTab();
				}
				break;                                                                                            
			default:
				break;
			}
		}
	};
	
	/**
	 * Created with resource 0 because getView inflates its own row layout; each row holds a nested
	 * ListView of the order's goods.
	 */
	public class ShopOrderAdapter extends ArrayAdapter<OrderItem> {

		private Context context;
		private LayoutInflater inflater;
		private ShopOrderItemAdapter shopOrderItemAdapter;

		public ShopOrderAdapter(Context context) {
			super(context, 0);
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the Holder stored in the view tag and skip the findViewById
			// calls.
			Holder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.m_shoporderlist_list_item, null);
				holder = new Holder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.order_list_item_name);
				holder.orderView = (TextView) convertView
						.findViewById(R.id.order_list_item_order);
				holder.stateView = (TextView) convertView
						.findViewById(R.id.order_list_item_state);
				holder.numberView = (TextView) convertView
						.findViewById(R.id.order_list_item_number);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.order_list_item_price);
				holder.sendButton = (Button) convertView
						.findViewById(R.id.order_list_item_send);
				holder.pointView = (TextView) convertView
						.findViewById(R.id.order_list_item_poine);
				holder.img=(ImageView)convertView.findViewById(R.id.order_list_item_poine_iv);
				holder.goodsListView = (ListView) convertView
						.findViewById(R.id.order_list_item_list);
				holder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.order_list_item);
				holder.sendLayout = (LinearLayout) convertView
						.findViewById(R.id.order_list_item_send_layout);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Listeners are set on every bind because a recycled view may now show a different
			// position.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
					// Records the tapped row and id before opening the detail screen with request
					// code 1, the code onActivityResult handles.
					showPosition = position;
					currentId = getItem(position).getOrderform_id();
					Log.e("su","showPosition-->"+showPosition);
					Log.e("su","currentid-->"+currentId);
					Intent intent = new Intent(getActivity(),MerchantShopOrderDetail.class)
					.putExtra("orderform_id", getItem(position).getOrderform_id());
					getActivity().startActivityForResult(intent,1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
			});
			
			holder.nameView.setText("" + getItem(position).getNickName());
			holder.orderView.setText("" + getItem(position).getOrder_id());
			holder.stateView.setText(""+ MerchantUtil.getOrderStatus(getItem(position).getOrder_status()));
			Log.d("statusId", ""+getItem(position).getOrder_status());
			holder.numberView.setText("共" + getItem(position).getCount() + "件商品");
			// Price is hidden when the total is 0; points and their icon are hidden when the sum
			// is 0.
			if(getItem(position).getTotalPrice()!=0){
				holder.priceView.setVisibility(View.VISIBLE);
			   holder.priceView.setText("￥" + getItem(position).getTotalPrice());
			}else{
				holder.priceView.setVisibility(View.GONE);
			}
			
			if(getItem(position).getConsumption_points_sum()==0){
				holder.pointView.setVisibility(View.GONE);
				holder.img.setVisibility(View.GONE);
			}else{
				holder.pointView.setVisibility(View.VISIBLE);
				holder.img.setVisibility(View.VISIBLE);
			holder.pointView.setText(""+getItem(position).getConsumption_points_sum());
			}
			
			// The ship area appears only for status 20, one of the statuses the pending tab keeps.
			if (getItem(position).getOrder_status() == 20) {
				holder.sendLayout.setVisibility(View.VISIBLE);
			} else {
				holder.sendLayout.setVisibility(View.GONE);
			}
			
			holder.sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					    // time 6 makes the reload merge through getDownList and restore the
					    // captured position; the loading dialog stays up until that reload's
					    // callback cancels it.
					    time = 6;
						currentId = getItem(position).getOrderform_id();
						showPosition = shoporderList.getFirstVisiblePosition();
						showPositionAccurate = shoporderList.getChildAt(0).getTop();
						OrderShip orderShip = new OrderShip(getItem(position).getOrderform_id(),userId);
						if (dl == null || !dl.isShowing()) {
							dl = CommonUtil.createLoadingDialog(getActivity());
							if (dl != null && !dl.isShowing()) {
								dl.show();
							}
						}
						HttpRest.httpRequest(orderShip, new HttpRest.HttpClientCallback() {	
							@Override
							public void callback(HttpParam param) {
								if(param instanceof OrderShip){
									OrderShip.Response  response = (OrderShip.Response)param.getResponse();
									if(response.getCode() == 0){
										CommonUtil.ShowToast(getActivity(),""+response.getMsg(), Toast.LENGTH_SHORT);
										// The list is reloaded whether shipping succeeded or not,
										// with the server message shown either way.
										getRequestData();
									}else{
										getRequestData();
										CommonUtil.ShowToast(getActivity(),""+response.getMsg(), Toast.LENGTH_SHORT);
									}
								}
							}
						});	
				}
			});
			// A tap on a goods row opens the same detail, but anchors on the first visible row and
			// its offset instead of the tapped position.
			holder.goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int index, long id) {
					showPosition = shoporderList.getFirstVisiblePosition();
					showPositionAccurate = shoporderList.getChildAt(0).getTop();//列表item所处位置
					currentId = getItem(position).getOrderform_id();
					Log.e("su","showPosition-->"+showPosition);
					Log.e("su","currentid-->"+currentId);
					Intent intent = new Intent(getActivity(),MerchantShopOrderDetail.class)
					.putExtra("orderform_id", getItem(position).getOrderform_id());
					getActivity().startActivityForResult(intent,1);
				}
			});
			// A new goods adapter is built on each bind; the field keeps only the latest one.
			shopOrderItemAdapter = new ShopOrderItemAdapter(context);	
			holder.goodsListView.setAdapter(shopOrderItemAdapter);
			shopOrderItemAdapter.setNotifyOnChange(false);
			shopOrderItemAdapter.clear();
			shopOrderItemAdapter.addAll(getItem(position).getGoods_list());
			shopOrderItemAdapter.notifyDataSetChanged();
			
			return convertView;
		}

		public class Holder {
			TextView nameView;
			TextView orderView;
			TextView stateView;
			TextView numberView;
			TextView priceView;
			Button sendButton;
			TextView pointView;
			ImageView img;
			ListView goodsListView;
			LinearLayout sendLayout;
			LinearLayout itemLayout;
		}
	}
	//头部刷新接口
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a one-second delay, time 1 and a cursor reset make showView replace the whole
		// list.
		order_refresh_layout.postDelayed(new Runnable() {
			@Override
			public void run() {
				time = 1;
				initData();
				getRequestData();
			}
		}, 1000);	
	}
	//尾部刷新接口
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		order_refresh_layout.postDelayed(new Runnable() {
			@Override
			public void run() {	
				// time 2 makes the page merge through getUpList; the last visible row is both the
				// anchor and the cursor.
				time = 2;
				showPosition = shoporderList.getLastVisiblePosition();
				try {
					// When no row is laid out, -1 falls back to the last adapter index; with an
					// empty adapter getItem throws and the catch skips the request.
					if (showPosition == -1) {
						showPosition = shopOrderAdapter.getCount() - 1;
					}
					currentId = shopOrderAdapter.getItem(showPosition).getOrderform_id();
					getRequestData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK reloads; time 5 keeps the current position, and super
		// runs for every result.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				time = 5;
				if (dl == null || !dl.isShowing()) {
					dl = CommonUtil.createLoadingDialog(getActivity());
					if (dl != null && !dl.isShowing()) {
							dl.show();
					}
				}
				getRequestData();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
 
	/**
	 * Sorts by numeric orderform_id, largest first: it returns 1 when s1 is smaller. Example:
	 * "120" goes before "98". Ids must parse as long or parseLong throws.
	 */
	class SortByX  implements Comparator<OrderItem> {
		@Override
		public int compare(OrderItem s1,OrderItem s2) {
			return Long.parseLong(s1.getOrderform_id()) < Long.parseLong(s2.getOrderform_id())?1:-1;
		}
	}
}
