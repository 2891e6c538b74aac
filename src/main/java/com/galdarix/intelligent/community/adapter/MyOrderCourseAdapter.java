/*
 * Renders each UserOrderGoods from a caller-supplied list as a course row showing picture, name,
 * details and a price prefixed with the yuan sign. getView inflates a row once, caches its child
 * views in a CommonGoodsHolder stored in the view's tag, and rebinds every field on each call, so
 * recycled rows never keep the previous item's data.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.UserOrderGoods;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyOrderCourseAdapter extends BaseAdapter {
	private List<UserOrderGoods> mGoodsList = new ArrayList<UserOrderGoods>();
	private Context mContext;
	private LayoutInflater mInflater;
	private int type;

	/**
	 * The list is kept by reference, not copied, so later changes to it show up once the host
	 * calls notifyDataSetChanged; a null list makes getCount throw.
	 */
	public MyOrderCourseAdapter(Context mContext, List<UserOrderGoods> mList, int type) {
		super();
		this.mContext = mContext;
		mGoodsList = mList;
		mInflater = LayoutInflater.from(mContext);
		this.type =type;
	}

	@Override
	public int getCount() {
		return mGoodsList.size();
	}

	@Override
	public UserOrderGoods getItem(int position) {
		return mGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids do not stay with an item when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonGoodsHolder holder;
		// A recycled row already carries the holder that the else branch attached with setTag on
		// its first inflation.
		if (convertView != null) {
			holder = (CommonGoodsHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.zh_common_course_item,
					null);
			holder = new CommonGoodsHolder();
			holder.goodsIcon = (ImageView) convertView
					.findViewById(R.id.goods_icon_course);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.goods_name_course);
			holder.goodsPrice = (TextView) convertView
					.findViewById(R.id.goods_price_course);
			holder.goodsdetails = (TextView) convertView
					.findViewById(R.id.goodsdetails_name);
			convertView.setTag(holder);
		}
		UserOrderGoods userOrderGoods = getItem(position);
		if (CommonUtil.isNotEmpty(userOrderGoods.getGoods_pic())) {
			ImageLoader.getInstance().displayImage(
					userOrderGoods.getGoods_pic(), holder.goodsIcon,
					CommonUtil.imageLoadingListener(R.drawable.default_goods));
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.default_goods, holder.goodsIcon);
		}
		holder.goodsName.setText(userOrderGoods.getGoods_name());
		holder.goodsdetails.setText(userOrderGoods.getGoods_details());
		// The price is appended exactly as getGoods_price returns it, with no decimal formatting.
		holder.goodsPrice.setText("￥" + userOrderGoods.getGoods_price());

		return convertView;
	}

	class CommonGoodsHolder {
		ImageView goodsIcon;
		TextView goodsName;
		TextView goodsPrice;
		TextView goodsdetails;
	}
}
