/*
 * Renders the goods of an order as list rows with picture, name, quantity, a two-decimal price and
 * consumption points. getView inflates each row once, keeps its child views in a CommonGoodsHolder
 * stored in the view's tag, and then sets every value and visibility on each call, because a
 * recycled row may have last shown a different item or position.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.UserOrderGoods;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyOrdersGoodsAdapter extends BaseAdapter {
	private List<UserOrderGoods> mGoodsList = new ArrayList<UserOrderGoods>();
	private Context mContext;
	private LayoutInflater mInflater;

	public MyOrdersGoodsAdapter(Context mContext, List<UserOrderGoods> mList) {
		super();
		this.mContext = mContext;
		mGoodsList = mList;
		mInflater = LayoutInflater.from(mContext);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonGoodsHolder holder;
		if (convertView != null) {
			holder = (CommonGoodsHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.zh_shop_order_goods_item,
					null);
			holder = new CommonGoodsHolder();
			holder.goodsIcon = (ImageView) convertView
					.findViewById(R.id.goods_icon);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.goodsPrice = (TextView) convertView
					.findViewById(R.id.goods_price);
			holder.goodsNum = (TextView) convertView
					.findViewById(R.id.goods_number);
			holder.shop_order_line = (LinearLayout) convertView
					.findViewById(R.id.shop_order_line);
			holder.order_score_layout = (RelativeLayout) convertView
					.findViewById(R.id.order_score_layout);
			holder.order_score = (TextView) convertView
					.findViewById(R.id.order_score);
			convertView.setTag(holder);
		}
		// Only the final row hides its divider line. For example, with 3 goods, position 2 hides
		// it and positions 0 and 1 show it. Both branches are needed because a recycled row could
		// otherwise keep GONE from an earlier last position.
		if (position == mGoodsList.size() - 1 ) {
			holder.shop_order_line.setVisibility(View.GONE);
		}else{
			holder.shop_order_line.setVisibility(View.VISIBLE);
		}

		UserOrderGoods userOrderGoods = getItem(position);

		if (CommonUtil.isNotEmpty(userOrderGoods.getGoods_pic())) {
			ImageLoader.getInstance().displayImage(
					userOrderGoods.getGoods_pic(), holder.goodsIcon,
					CommonUtil.imageLoadingListener(R.drawable.default_goods));
		} else {
			// Without a picture URL the placeholder is set directly on the ImageView instead of
			// going through ImageLoader.
			holder.goodsIcon.setImageResource(R.drawable.default_goods
					);
		}
		holder.goodsName.setText(userOrderGoods.getGoods_name());
		
		// A count of 3 is shown as "x3".
		holder.goodsNum.setText("x" + userOrderGoods.getCount());
		// A price of exactly zero hides the price view, so such items show only points. Any other
		// price goes through the "0.00" pattern, which always gives two decimals and a leading
		// zero: 12.5 becomes "￥12.50" and 0.5 becomes "￥0.50".
		if(userOrderGoods.getPrice() ==0.00){
			holder.goodsPrice.setVisibility(View.GONE);
		}else{
			holder.goodsPrice.setVisibility(View.VISIBLE);
			DecimalFormat df = new DecimalFormat("0.00");
			holder.goodsPrice.setText("￥" + df.format(userOrderGoods.getPrice()));
		}
		// Zero points hides the whole score layout. Otherwise the number is shown as plain text,
		// for example 200 as "200".
		if (userOrderGoods.getConsumption_points() == 0) {
			holder.order_score_layout.setVisibility(View.GONE);
		}else{
			holder.order_score_layout.setVisibility(View.VISIBLE);
			holder.order_score.setText(""+userOrderGoods.getConsumption_points());
		}

		return convertView;
	}

	class CommonGoodsHolder {
		ImageView goodsIcon;
		TextView goodsName;
		TextView goodsPrice;
		TextView goodsNum;
		LinearLayout shop_order_line;
		RelativeLayout order_score_layout;
		TextView order_score;
	}
}
