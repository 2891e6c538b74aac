/*
 * Lists the shop's messages from the server ten at a time and opens the detail screen for a tapped
 * row. initDatas sends a page request keyed by community id, merchant id and a start cursor. Its
 * callback either replaces or extends dataList, copies that list into the adapter and ends the
 * pull-to-refresh indicators. startid carries the cursor between requests, and isFootRefresh tells
 * the callback whether the request came from a pull-up, which appends, or from the first load or a
 * pull-down, which replaces. The header and footer listeners set these two fields before they call
 * initDatas.
 */
package com.galdarix.community.merchant.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.community.mercha.common.api.GetSellerMessageList;
import com.galdarix.community.merchant.attr.api.SellerMessage;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.PullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商铺留言列表
 */
public class ShopMyMsgActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private NavigationBarView barView;
	private PullToRefreshView message_refresh_layout;
	private ListView listView;
	private TextView textView;
	/**
	 * Master copy of the loaded rows. The adapter is refilled from it after each page, so list
	 * positions equal indexes here, which the item click relies on.
	 */
	private List<SellerMessage> dataList = new ArrayList<SellerMessage>();
	private MyMsgListAdapter adapter;
	private Dialog dl;
	/**
	 * Paging cursor: -1 asks for the first page; otherwise it holds the msg_id of the last row
	 * received.
	 */
	private int startid;
	private MerchantSharePrefence merchantSharePrefence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_my_message);
		merchantSharePrefence = new MerchantSharePrefence(
				ShopMyMsgActivity.this);
		findViews();
		// The first load passes -1. The loading dialog is created only after the request is
		// issued, so the callback checks dl for null before dismissing it.
		initDatas(-1);
		dl = CommonUtil.createLoadingDialog(ShopMyMsgActivity.this);
		if (dl != null) {
			if (!dl.isShowing()) {
				dl.show();
			}
		}
	}

	private void initDatas(int startid) {
		GetSellerMessageList getSellerMessageList = new GetSellerMessageList(
				merchantSharePrefence.getMerchantCommunityId(), // 小区id
				merchantSharePrefence.getMerchantId(), // 商家id
				startid, // 起始 分页的字段,第一次传 -1
				10);// 数量int
		HttpRest.httpRequest(getSellerMessageList,
				new HttpRest.HttpClientCallback() {
					@Override
					public void callback(HttpParam apiParam) {
						if (apiParam instanceof GetSellerMessageList) {
							GetSellerMessageList.Response response = (GetSellerMessageList.Response) apiParam
									.getResponse();
							// A code of 0 means success. Any other code shows the failure text in
							// place of the list, even if rows were already loaded.
							if (response.getCode() == 0) {
								if (response.getData() != null) {
									// An empty page on the first load shows the 无数据 text. After
									// earlier pages it only means there are no more rows, so the
									// existing list stays visible.
									if (response.getData().size() == 0) {

										if (dataList.isEmpty()) {
											listView.setVisibility(View.GONE);
											textView.setVisibility(View.VISIBLE);
											textView.setText("无数据");
										}

										if (isFootRefresh) {
											message_refresh_layout
													.onFooterRefreshComplete();

										}

										isFootRefresh = false;

										message_refresh_layout
												.onHeaderRefreshComplete();
									} else {
										listView.setVisibility(View.VISIBLE);
										textView.setVisibility(View.GONE);
										// 这样做是为了再上拉加载的时候不用从头刷子
										if (!isFootRefresh) {
											dataList.clear();
										}

										dataList.addAll(response.getData());

										// Example: if a page's last row has msg_id 37, startid
										// becomes 37 and the next pull-up sends 37 as its start.
										ShopMyMsgActivity.this.startid = response
												.getData()
												.get(response.getData().size() - 1)
												.getMsg_id();

										// Captured before the adapter is refilled, so a pull-up
										// can return the user to the same row instead of jumping
										// to the top.
										int selectIndex = listView
												.getFirstVisiblePosition();

										// With auto-notify off, clear and addAll do not each
										// trigger a redraw; a single notifyDataSetChanged follows
										// once the adapter holds the full list.
										adapter.setNotifyOnChange(false);
										adapter.clear();
										adapter.addAll(dataList);
										adapter.notifyDataSetChanged();

										// A pull-up keeps the scroll position: if row 6 of 10 was
										// first visible, it is still first visible with 20 rows. A
										// fresh load or pull-down scrolls back to the top.
										if (isFootRefresh) {
											message_refresh_layout
													.onFooterRefreshComplete();
											listView.setSelection(selectIndex);
										} else {
											listView.setSelection(0);
										}

										// Reset so the next request replaces the list unless the
										// footer listener sets the flag again.
										isFootRefresh = false;
										message_refresh_layout
												.onHeaderRefreshComplete();
									}
								}

							} else {
								listView.setVisibility(View.GONE);
								textView.setVisibility(View.VISIBLE);
								textView.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
								if (isFootRefresh) {
									message_refresh_layout
											.onFooterRefreshComplete();
								}
								message_refresh_layout
										.onHeaderRefreshComplete();
								isFootRefresh = false;
							}
							// Reached after every outcome of a matching response, so the loading
							// dialog does not stay on screen after a failure.
							if (dl != null) {
								if (dl.isShowing()) {
									dl.dismiss();
								}
							}
						}

					}
				});

	}

	private void findViews() {
		adapter = new MyMsgListAdapter(ShopMyMsgActivity.this);

		message_refresh_layout = (PullToRefreshView) this
				.findViewById(R.id.shopMyMsg_refresh_layout);
		message_refresh_layout.setOnHeaderRefreshListener(this);
		message_refresh_layout.setOnFooterRefreshListener(this);
		listView = (ListView) findViewById(R.id.shop_myMsg_listview);
		listView.setOnItemClickListener(listItemListener);
		listView.setAdapter(adapter);

		barView = (NavigationBarView) findViewById(R.id.shopMyMsg_navbar);
		barView.getLeftBtn().setOnClickListener(backListener);

		textView = (TextView) findViewById(R.id.tv_Myshop_message);
	}

	// ListView 中的adapter
	private class MyMsgListAdapter extends ArrayAdapter<SellerMessage> {
		private LayoutInflater layoutInflater;

		public MyMsgListAdapter(Context context) {
			super(context, 0);
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createView(position, convertView);
		}

		// 初始化
		private View createView(int position, View convertView) {
			ViewHolder holder;
			// Recycled rows already carry a ViewHolder in their tag, so the four view lookups
			// happen only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.m_shop_my_msg_item, null);
				findView(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			dealView(position, holder);

			return convertView;
		}

		// 生命ListView中的控件
		class ViewHolder {
			TextView people, time, phone, content;
		}

		private void findView(View convertView, ViewHolder holder) {
			holder.people = (TextView) convertView
					.findViewById(R.id.shop_msg_people_textview);
			holder.time = (TextView) convertView
					.findViewById(R.id.shop_msg_time_textview);
			holder.content = (TextView) convertView
					.findViewById(R.id.shop_msg_MsgContent_textview);
			holder.phone = (TextView) convertView
					.findViewById(R.id.shop_msg_contactNum_textview);
		}

		@SuppressLint("SimpleDateFormat")
		private void dealView(int position, ViewHolder holder) {
			holder.people.setText(((SellerMessage) getItem(position))
					.getTrueName() + "");
			holder.time.setText(((SellerMessage) getItem(position)).getTime()
					+ "");
			holder.content.setText(((SellerMessage) getItem(position))
					.getContent() + "");
			holder.phone.setText(((SellerMessage) getItem(position)).getMobile()
					+ "");
		}
	}

	// ListView 中每个Item 的点击事件监听器
	private AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The row position indexes dataList directly, which holds because the adapter is
			// always refilled from it in the same order. The detail screen reads the message back
			// under the same messagedetail key.
			Intent intent = new Intent();
			intent.setClass(ShopMyMsgActivity.this, ShopMsgDetailActivity.class)
					.putExtra("messagedetail", (Serializable) dataList.get(arg2));
			startActivity(intent);
		}

	};

	// 返回监听处理事件
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * True only while a pull-up request is pending. The callback uses it to append instead of
	 * replace and to finish the footer indicator.
	 */
	private boolean isFootRefresh = false;

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a one-second delay, resets the cursor to -1 and reloads the first page, which
		// replaces the list.
		message_refresh_layout.postDelayed(new Runnable() {
			@Override
			public void run() {
				isFootRefresh = false;
				startid = -1;
				initDatas(startid);
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay, requests the page that follows the current cursor and marks it
		// as a pull-up, so the results are appended.
		message_refresh_layout.postDelayed(new Runnable() {
			@Override
			public void run() {
				isFootRefresh = true;
				initDatas(startid);
			}
		}, 1000);
	}

}
