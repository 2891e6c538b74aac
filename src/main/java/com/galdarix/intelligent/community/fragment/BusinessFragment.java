/*
 * Concrete store screen that loads store categories and stores for the current community over
 * HttpRest and fills the list and the dropdown grid from the responses. onCreate registers a
 * community-change receiver and requests categories; initData shows a loading dialog and requests
 * stores for communtiyId and shopId. Both responses return to callback, which tells them apart by
 * request type. Picking a category in the grid, pressing "all", or receiving the refresh broadcast
 * sets shopId and calls initData again.
 */
package com.galdarix.intelligent.community.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.GoodsType;
import com.galdarix.intelligent.community.attr.api.StoreInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_2.GetStoreList2_2;
import com.galdarix.intelligent.community.common.api2_2.GetStoreTypes;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家的子Fragment
 */
public class BusinessFragment extends BusinessFatherFragement implements
		HttpRest.HttpClientCallback {

	private ShopTypeAdapter shopTypeAdapter;

	/**
	 * On a community switch, this resets the filter, pagination cursor and current rows, then
	 * refetches both categories and stores for the new community id.
	 */
	private BroadcastReceiver shopRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			textView.setText("所有分类");
			shopId = null;
			communtiyId = sharePrefence.getCommunityIdId();
			startId = null;
			storeInfoList.clear();
			adapter.notifyDataSetChanged();
			getShopType();
			initData();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.intelligent.community.shop_refresh");// 商家小区切换的广播
		getActivity().registerReceiver(shopRefreshReceiver, intentFilter);
		// 获取商家分类列表
		getShopType();
	};

	@Override
	public void onStart() {
		super.onStart();
		// Reloads on each start only while no category is selected, so a filtered list survives
		// leaving and returning.
		if ("所有分类".equals(textView.getText().toString())) {
			shopId = null;
			startId = null;
			initData();
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		shopTypeAdapter = new ShopTypeAdapter(getActivity());
		// The grid adapter is created here, so category results arriving before the view exists
		// cannot be shown.
		gridView.setAdapter(shopTypeAdapter);
	}

	// 获取商家分类列表
	private void getShopType() {
		GetStoreTypes getStoreTypes = new GetStoreTypes();
		HttpRest.httpRequest(getStoreTypes, this);
	}

	@Override
	protected void initData() {
		super.initData();
		hintText.setText("");
		// Any dialog still open from an earlier request is closed first, so at most one loading
		// dialog is tracked in dl.
		if (dl != null && dl.isShowing()) {
			dl.dismiss();
		}
		dl = CommonUtil.createLoadingDialog(getActivity());
		dl.show();
		// 读取当前小区的商家信息
		GetStoreList2_2 getStoreList = new GetStoreList2_2(communtiyId, shopId);
		HttpRest.httpRequest(getStoreList, this);
	}

	@Override
	public void callback(HttpParam param) {

		// Only code 0 counts as success; an empty success shows the no-stores hint through the
		// list's empty view.
		if (param instanceof GetStoreList2_2) {
			GetStoreList2_2.Response shopsListResponse = (GetStoreList2_2.Response) param
					.getResponse();
			if (shopsListResponse.getCode() == 0) {
				dl.dismiss();
				getResponseSuccess(shopsListResponse);
				if (storeInfoList.size() == 0) {
					hintText.setText("没有符合的店铺");
				}
			} else {
				if (isFootRefresh) {

				}
				// Failure clears the append flag so the next load replaces rather than appends.
				isFootRefresh = false;
				dl.dismiss();
				hintText.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
			}
		}
		if (param instanceof GetStoreTypes) {
			GetStoreTypes.Response shopTypeResponse = (GetStoreTypes.Response) param
					.getResponse();
			if (shopTypeResponse.getCode() == 0) {
				// The category list is replaced with the response data, not merged.
				goodsTypeList = shopTypeResponse.getData();
				// Turning off automatic notification lets clear and addAll run without redrawing
				// twice; one notifyDataSetChanged refreshes the grid.
				shopTypeAdapter.setNotifyOnChange(false);
				shopTypeAdapter.clear();
				shopTypeAdapter.addAll(goodsTypeList);
				shopTypeAdapter.notifyDataSetChanged();
			}
		}

	}

	private void getResponseSuccess(GetStoreList2_2.Response shopsListResponse) {
		List<StoreInfo> tempList = new ArrayList<StoreInfo>();// 获取当前获得的集合
		tempList = shopsListResponse.getData();
		// A normal load replaces the rows; with isFootRefresh set, new rows are appended after the
		// current ones.
		if (!isFootRefresh) {
			storeInfoList.clear();
		}
		if (!tempList.isEmpty()) {
			// startId keeps the id of the last store received, for use as a paging cursor; an
			// empty page leaves it unchanged.
			startId = tempList.get(tempList.size() - 1).getStore_id();
		}
		// The first visible row is saved before adding rows so an append can keep the user's
		// scroll place, while a fresh load jumps to the top.
		int selectIndex = resultList.getFirstVisiblePosition();
		storeInfoList.addAll(shopsListResponse.getData());
		adapter.notifyDataSetChanged();
		if (isFootRefresh) {
			resultList.setSelection(selectIndex);
		} else {
			resultList.setSelection(0);
		}
		isFootRefresh = false;
	}

	/**
	 * Shows each store category as a button in the dropdown grid, with views reused through a
	 * ViewHolder stored in the tag.
	 */
	private class ShopTypeAdapter extends ArrayAdapter<GoodsType> {

		class ViewHolder {
			Button btn;
		}

		private ViewHolder viewHolder;
		private LayoutInflater layoutInflater;

		public ShopTypeAdapter(Context context) {
			// Resource id 0 is passed because getView inflates its own item layout.
			super(context, 0);
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createView(position, convertView);
		}

		private View createView(final int position, View convertView) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.business_layout_item, null);
				findView(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			dealView(position);
			return convertView;
		}

		private void findView(View convertView) {
			viewHolder.btn = (Button) convertView
					.findViewById(R.id.shop_item_drop_btn);
		}

		private void dealView(final int position) {

			viewHolder.btn.setText(getItem(position).getType_name() + "");

			// Choosing a category shows its name in the header, stores its id as the filter,
			// reloads the stores and closes the panel.
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					textView.setText(getItem(position).getType_name());
					shopId = getItem(position).getType_id();
					initData();
					hideA();
				}
			});
		}

	}

	@Override
	public void onDestroy() {
		// This receiver is unregistered before the parent's onDestroy unregisters the
		// hide-dropdown receiver.
		getActivity().unregisterReceiver(shopRefreshReceiver);
		super.onDestroy();
	}
}
