/*
 * Shows the user's course orders in a pull-to-refresh list, loading them page by page through
 * GetUserOrders and merging each reply into one list shared with the adapter. onCreate loads the
 * first page behind a loading dialog. A header pull restarts from a null cursor, and a footer pull
 * asks for the page after startId. callback passes each successful reply to getResponseSuccess,
 * which replaces or appends rows depending on isFootRefresh. A broadcast receiver stores a changed
 * order id that onResume hands to the adapter, and back navigation returns to MainActivity when
 * the intent carries backsign "1".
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
import com.galdarix.intelligent.community.adapter.MyCourseAdapter;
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
 * 我的课程
 * */
public class EMyCourseActivity extends Activity implements HttpRest.HttpClientCallback, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private PullToRefreshView mycourse_refresh_layout;
	private ListView orderList;
	private TextView emptyOrder;//空订单
	private MyCourseAdapter ordersAdapter;
	private NavigationBarView view;
	/**
	 * Paging cursor: null asks for the first page, otherwise it is the order id of the last row
	 * loaded; it is set from each non-empty reply and reset to null by a header pull.
	 */
	private String startId=null;
	/**
	 * True while a load-more request is pending; it decides whether a reply is appended or
	 * replaces the list, which indicator is closed, and it blocks overlapping footer pulls.
	 */
	private boolean isFootRefresh=false;
	private UserSharePrefence sharePrefence;
	/**
	 * The adapter holds this same list, so it is only changed in place (clear, addAll) and
	 * followed by notifyDataSetChanged, never reassigned.
	 */
	private List<UserOrder> userOrderList = new ArrayList<UserOrder>();
	private String userId;
	private Dialog dl;
	String orderId = null;
	private DBHelperUtil dbHelperUtil;

	@Override
	public void callback(HttpParam httpParam) {
		if(httpParam instanceof GetUserOrders){
			GetUserOrders.Response result = (GetUserOrders.Response) httpParam.getResponse();
			// On success getResponseSuccess closes the indicators; on failure they are closed here
			// and isFootRefresh is cleared so a later footer pull can fire again.
			if (result.getCode() == 0) {
				dl.dismiss();
				emptyOrder.setText("还是空的，快去报名吧~");
				getResponseSuccess(result);
			} else {
				dl.dismiss();
				if(isFootRefresh)mycourse_refresh_layout.onFooterRefreshComplete();
				mycourse_refresh_layout.onHeaderRefreshComplete();
				isFootRefresh=false;
				emptyOrder.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
				Log.d("GetUserOrderss", "GetUserOrderss faild");
			}
		}
	}

	private void findViews(){
		sharePrefence=new UserSharePrefence(this);
		userId = sharePrefence.getUserId();
		view = (NavigationBarView) findViewById(R.id.main_NavigationBarView_OrderDetailsActivity);
		view.setTitle("我的课程");
		emptyOrder=(TextView)findViewById(R.id.empty_my_order_EMyCourse);
		mycourse_refresh_layout=(PullToRefreshView)findViewById(R.id.mycourse_refresh_layout);
		orderList=(ListView)findViewById(R.id.my_order_listview_EMyCourse);
		mycourse_refresh_layout.setOnHeaderRefreshListener(this);
		mycourse_refresh_layout.setOnFooterRefreshListener(this);
		ordersAdapter = new MyCourseAdapter(this, userOrderList);
		// Because emptyOrder is the list's empty view, its text serves as the loading blank, the
		// no-orders hint and the error message.
		orderList.setEmptyView(emptyOrder);
		orderList.setAdapter(ordersAdapter);
	}
	private void getResponseSuccess(GetUserOrders.Response response){
		List<UserOrder> tempList = response.getData();
		// An empty page during a footer pull keeps the existing rows. During the first load or a
		// header pull it clears them, so a user with no orders sees the empty view.
		if(tempList == null || tempList.size() == 0){
			if(isFootRefresh)mycourse_refresh_layout.onFooterRefreshComplete();
			else{
				userOrderList.clear();
				ordersAdapter.notifyDataSetChanged();
			}
			mycourse_refresh_layout.onHeaderRefreshComplete();
			isFootRefresh=false;
		}else{
			if (!isFootRefresh) {
				userOrderList.clear();
			}
			// For example, if a page ends with order id "A7", the next footer pull requests from
			// "A7".
			startId = tempList.get(tempList.size()-1).getOrder_id();
			// The position is read before rows are added, so a footer load keeps the user where
			// they were, while a header load jumps back to the top.
			int selectIndex = orderList.getFirstVisiblePosition();
			userOrderList.addAll(response.getData());
			ordersAdapter.notifyDataSetChanged();
			if(isFootRefresh){
				mycourse_refresh_layout.onFooterRefreshComplete();
				orderList.setSelection(selectIndex);
			}else{
				orderList.setSelection(0);
			}
			isFootRefresh=false;
			mycourse_refresh_layout.onHeaderRefreshComplete();
		}
	}
	/**
	 * Only the first load uses this method: it shows the dialog and blanks the empty text so no
	 * stale message shows. refreshDatas sends the same request without a dialog, because the pull
	 * view shows its own indicator.
	 */
	private void initDatas(String startId) {
		dl = CommonUtil.createLoadingDialog(this);
		emptyOrder.setText("");
		dl.show();
		GetUserOrders getUserOrders = new GetUserOrders(userId, "2", startId, 10);
		HttpRest.httpRequest(getUserOrders, this);
	}
	
	private void refreshDatas(String startId) {
		GetUserOrders getUserOrders = new GetUserOrders(userId, "2", startId, 10);
		HttpRest.httpRequest(getUserOrders, this);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zh_y_emycourse_activity); 
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.intelligent.community.course.course_data_change");
		// Registered here and unregistered in onDestroy; the pair must stay matched.
		registerReceiver(myCourseDataChangeReceiver, filter);
		dbHelperUtil = new DBHelperUtil(this);
		findViews();
		initDatas(startId);
		
		setListener();
	}
	private void setListener(){
		view.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					String sign=EMyCourseActivity.this.getIntent().getStringExtra("backsign");
					if(sign!=null&&sign.equals("1")){
						Intent intentStart = new Intent(EMyCourseActivity.this,MainActivity.class);
						// The current tab is passed back as "sign", and CLEAR_TOP removes
						// activities stacked above an existing MainActivity.
						int tab=MainActivity.getCurrentTab();
						intentStart.putExtra("sign", tab);
						intentStart.putExtra("backsign", "1");
						intentStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentStart);
						finish();
					}else{
						finish();
					}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				String sign=getIntent().getStringExtra("backsign");
				if(sign!=null&&sign.equals("1")){
					Intent intentStart = new Intent(this,MainActivity.class);
					int tab=MainActivity.getCurrentTab();
					intentStart.putExtra("sign", tab);
					intentStart.putExtra("backsign", "1");
					intentStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentStart);
					finish();
				}else{
					finish();
				}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The check inside the delayed runnable drops a second footer pull while one is still
		// pending.
		mycourse_refresh_layout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isFootRefresh){
					isFootRefresh=true;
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
				// Clearing the mode and cursor makes the reply replace the list with the first
				// page.
				isFootRefresh=false;
				startId=null;
				refreshDatas(startId);
			}
		}, 500);
	}
	
	@Override
	public void onStart() {
		// Logs entry (0) and, in onStop, exit (1) of this screen under "my_course_List".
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
		unregisterReceiver(myCourseDataChangeReceiver);
		super.onDestroy();
	}
	
	private BroadcastReceiver myCourseDataChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the latest orderId is kept, and it is applied in onResume rather than here.
			orderId = intent.getStringExtra("orderId");
			isFresh = true;
		}
	};
	
	private Boolean isFresh = false;
	@Override
	public void onResume() {
		// The pending change is applied once and then the flag is reset.
		if(isFresh){
			ordersAdapter.setOrderId(orderId);
			ordersAdapter.notifyDataSetChanged();
			isFresh = false;
		}
		super.onResume();
	}
}
