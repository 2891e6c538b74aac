/*
 * Renders the goods lines of one order: name, image, quantity, price and points. Lines with a zero
 * price or zero points hide those fields. Tapping a line opens GoodsDetailActivity for that item's
 * goods_id. The shared isClick flag is cleared on the first tap, so later taps do nothing until
 * setClick(true) is called.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.shop.GoodsDetailActivity;
import com.galdarix.intelligent.community.attr.api.UserOrderGoods;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter  {
	public Context context;
	public List<UserOrderGoods> orderlist = new ArrayList<UserOrderGoods>();
	ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
	private static LayoutInflater inflater = null;
	/**
	 * Gate shared by every row's listener: after one tap opens a detail screen, all rows stay
	 * inert until the owner re-enables it with setClick.
	 */
	public Boolean isClick = true;
	
	public void setClick(Boolean isClick){
		this.isClick = isClick;
	}

	public OrderDetailAdapter(Context context, List<UserOrderGoods> orderlist) {
		this.context = context;
		this.orderlist = orderlist;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return orderlist.size();
	}

	@Override
	public UserOrderGoods getItem(int position) {
		return orderlist.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		UserOrderGoods useroder = getItem(position);
		if (convertView == null) {
			vi = inflater.inflate(R.layout.zh_y_order_detail_item, null);
			holder = new ViewHolder();
			holder.order_item_title = (TextView) vi
					.findViewById(R.id.order_item_title_Detail);
			holder.order_item_img = (ImageView) vi
					.findViewById(R.id.order_item_img_Detail);
			holder.order_item_abbreviations = (TextView) vi
					.findViewById(R.id.order_item_no_Detail);
			holder.order_item_money = (TextView) vi
					.findViewById(R.id.order_item_price_Detail);
			holder.order_item_rl=(RelativeLayout) vi
					.findViewById(R.id.order_item_rl);
			holder.listener = new MyOnClickListener(position);
			holder.order_item_rl.setOnClickListener(holder.listener);
			holder.shop_evaluate_line = (LinearLayout) vi.findViewById(R.id.shop_evaluate_line);
			holder.order_score = (TextView) vi
					.findViewById(R.id.order_score);
			holder.order_score_layout = (RelativeLayout) vi
					.findViewById(R.id.order_score_layout);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.listener.setPosition(position);
		holder.order_item_title.setText(useroder.getGoods_name());
		
		// The separator line is hidden only under the last item.
		if(position == orderlist.size()-1){
		holder.shop_evaluate_line.setVisibility(View.GONE);
		}else{
			holder.shop_evaluate_line.setVisibility(View.VISIBLE);
		}

		// Items with no picture get the default goods drawable. Ones with a picture also fall back
		// to it through the loading listener passed here.
		if(CommonUtil.isNotEmpty(useroder.getGoods_pic())){
			
			ImageLoader.getInstance().displayImage(useroder.getGoods_pic(),
					holder.order_item_img,CommonUtil.imageLoadingListener(R.drawable.default_goods));
		}else{
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_goods, holder.order_item_img);
		}
		// Quantity is shown with an "x" prefix, e.g. a count of 3 shows "x3".
		holder.order_item_abbreviations.setText("x"+useroder.getCount() + "");
		
		// A price of exactly 0 hides the price view. Otherwise it is shown in yuan with two
		// decimals, e.g. 12.5 becomes "￥12.50".
		if(useroder.getPrice()==0){
			holder.order_item_money.setVisibility(View.GONE);
		}else{
		holder.order_item_money.setVisibility(View.VISIBLE);
		DecimalFormat df = new DecimalFormat("0.00");
		holder.order_item_money.setText("￥" + df.format(useroder.getPrice()));
		}
		

		// The points row is shown only when the item consumed a non-zero number of points.
		if (useroder.getConsumption_points() == 0) {
			
			holder.order_score_layout.setVisibility(View.GONE);
		} else {
			holder.order_score_layout.setVisibility(View.VISIBLE);
			holder.order_score.setText(useroder.getConsumption_points() + "");
		}
		return vi;
	}

	class ViewHolder {
		TextView order_item_title;
		ImageView order_item_img;
		TextView order_item_abbreviations;
		TextView order_item_money;
		TextView order_score;
		LinearLayout shop_evaluate_line;
		RelativeLayout order_item_rl;
		RelativeLayout order_score_layout;
		MyOnClickListener listener;
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int position;

		public MyOnClickListener(int position) {
			setPosition(position);
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (isClick) {
				// Cleared before starting the activity, so a quick second tap cannot launch a
				// second detail screen.
				isClick = false;
					// 点击打开商品详情界面
					UserOrderGoods itemOrder = getItem(position);
					Intent intent = new Intent(context,
							GoodsDetailActivity.class);
					intent.putExtra("goods_id", itemOrder.getGoods_id());
					context.startActivity(intent);
					
				
			}
		}

	}

}
