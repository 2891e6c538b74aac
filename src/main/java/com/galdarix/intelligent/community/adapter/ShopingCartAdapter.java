/*
 * Renders one row per store in a shopping cart, each row holding a store checkbox and a nested
 * list of that store's goods driven by a CartStoreGoodsAdapter. Selection state lives on the
 * UserCartStore and UserCartGoods objects, which this adapter shares with its caller by reference.
 * A store checkbox click flips the store and all its goods, then broadcasts cart_data_change. A
 * receiver registered in the constructor listens for cart_store_select_change, redraws and
 * re-broadcasts that data-change action, so unRegisterReceiver must be called once the adapter is
 * discarded.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.UserCartGoods;
import com.galdarix.intelligent.community.attr.api.UserCartStore;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.view.StopListView;

import java.util.ArrayList;
import java.util.List;

public class ShopingCartAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserCartStore> mUserCartStoreList = new ArrayList<UserCartStore>();
	private LayoutInflater mInflater;
	private UserSharePrefence sharePrefence;
	/**
	 * Copied into each child goods adapter at bind time, so a change takes effect only after the
	 * list rebinds, for example through notifyDataSetChanged.
	 */
	private boolean isEdit = false;// 编辑状态为true，反之完成状态为false
	/**
	 * Relays store-selection changes: it rebinds every row so the checkboxes reflect the shared
	 * model, then announces a general cart data change to other listeners.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			notifyDataSetChanged();
			Intent intent = new Intent("com.intelligent.community.shopingcart.cart_data_change");
			mContext.sendBroadcast(intent);
		}
	};

	public ShopingCartAdapter(Context context,
			List<UserCartStore> UserCartStoreList) {
		mContext = context;
		sharePrefence = new UserSharePrefence(context);
		// Kept by reference, not copied, so the caller's edits to this list appear after
		// notifyDataSetChanged.
		mUserCartStoreList = UserCartStoreList;
		mInflater = LayoutInflater.from(mContext);
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.intelligent.community.shopingcart.cart_store_select_change");
		mContext.registerReceiver(receiver, intent);
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public int getCount() {
		return mUserCartStoreList.size();
	}

	@Override
	public UserCartStore getItem(int position) {
		return mUserCartStoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		UserCartStore userCartStore = getItem(position);
		UserCartHolder holder = null;
		if (convertView != null) {
			holder = (UserCartHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.zh_usercart_item, null);
			holder = new UserCartHolder();
			holder.storeName = (TextView) convertView
					.findViewById(R.id.goods_store_name);
			holder.allSelectGoodsInStore = (CheckBox) convertView
					.findViewById(R.id.goods_select_check);
			holder.goodsListInStore = (StopListView) convertView
					.findViewById(R.id.store_buy_goods_list);
			// One click listener per inflated row view; its position and child adapter are
			// overwritten on every bind below, so a recycled view acts on the row it currently
			// shows.
			holder.allSelectGoodsInStoreCheckClick = new AllSelectGoodsInStoreCheckClick();
			holder.allSelectGoodsInStore
					.setOnClickListener(holder.allSelectGoodsInStoreCheckClick);
			convertView.setTag(holder);
		}

		// A fresh child adapter is built on each bind and handed to the click listener, so the
		// checkbox drives the goods list that is actually displayed.
		CartStoreGoodsAdapter cartStoreGoodsAdapter = new CartStoreGoodsAdapter(
				mContext, userCartStore);
		cartStoreGoodsAdapter.isEdit(isEdit);
		holder.allSelectGoodsInStoreCheckClick.setPosition(position);
		holder.allSelectGoodsInStoreCheckClick
				.setCartStoreGoodsAdapter(cartStoreGoodsAdapter);
		setStoreName(holder.storeName, userCartStore);
		holder.allSelectGoodsInStore.setChecked(userCartStore.isSelected());
		holder.goodsListInStore.setAdapter(cartStoreGoodsAdapter);
		return convertView;
	}
	/**
	 * 网页字体添加图片  sharePrefence.getIsPay() true 是线上付款  false 是线下付款
	 */
	private void setStoreName(TextView storeName,UserCartStore userCartStore) {
		// Only an online_payment value of 2 takes the HTML path; any other value shows the plain
		// name.
		if(userCartStore.getOnline_payment() == 2){//线上支付
			String sText1;
			if(sharePrefence.getIsPay())
			sText1 = userCartStore.getStore_name()+" <img src=\"" + R.drawable.online_pay_tag + "\" />";
			else
			sText1 = userCartStore.getStore_name();
			Html.ImageGetter imageGetter = new Html.ImageGetter() {
				
				@Override
				public Drawable getDrawable(String source) {
					// The tag is sized from two dimension resources rather than the drawable's own
					// size, and setBounds gives Html the size to lay it out with.
					int width = (int) mContext.getResources().getDimension(R.dimen.activity_horizontal_margin);
					int heght = (int) mContext.getResources().getDimension(R.dimen.activity_main_bottomtextview_marginbottom);
					int rId = Integer.parseInt(source);
					Drawable  drawable = mContext.getResources().getDrawable(rId);
					drawable.setBounds(0, 0, width, heght);
					return drawable;
				}
			};
			storeName.setText(Html.fromHtml(sText1, imageGetter, null));
		}else{//线下支付
			storeName.setText(userCartStore.getStore_name());
		}

	}

	private boolean isAllSelected = false;

	/**
	 * Sets every store and every goods item to the same flag; it changes only the model and does
	 * not redraw, so callers need notifyDataSetChanged afterwards, and each store's goods list
	 * must be non-null.
	 */
	public void allSelected(boolean isSelected) {
		isAllSelected = isSelected;
		for (UserCartStore userCartStore : mUserCartStoreList) {
			userCartStore.setSelected(isAllSelected);
			List<UserCartGoods> goods_list = userCartStore.getGoods_list();
			for (UserCartGoods userCartGoods : goods_list) {
				userCartGoods.setSelected(isSelected);
			}
		}
	}

	private class UserCartHolder {
		private StopListView goodsListInStore;
		private TextView storeName;
		private CheckBox allSelectGoodsInStore;
		private AllSelectGoodsInStoreCheckClick allSelectGoodsInStoreCheckClick;
	}

	private class AllSelectGoodsInStoreCheckClick implements View.OnClickListener {

		private int position;
		private CartStoreGoodsAdapter cartStoreGoodsAdapter;

		public void setPosition(int position) {
			this.position = position;
		}

		public void setCartStoreGoodsAdapter(
				CartStoreGoodsAdapter cartStoreGoodsAdapter) {
			this.cartStoreGoodsAdapter = cartStoreGoodsAdapter;
		}

		@Override
		public void onClick(View v) {
			UserCartStore userCartStore = getItem(position);
			if (userCartStore.isSelected()) {
				userCartStore.setSelected(false);
				cartStoreGoodsAdapter.allSelected(false);
			} else {
				userCartStore.setSelected(true);
				cartStoreGoodsAdapter.allSelected(true);
			}
			// Only the nested goods list is redrawn here; the store row and other listeners learn
			// of the change through the cart_data_change broadcast.
			cartStoreGoodsAdapter.notifyDataSetChanged();
			Intent intent = new Intent(
					"com.intelligent.community.shopingcart.cart_data_change");
			mContext.sendBroadcast(intent);
		}
	}
	public void unRegisterReceiver(){
		mContext.unregisterReceiver(receiver);
	}
}
