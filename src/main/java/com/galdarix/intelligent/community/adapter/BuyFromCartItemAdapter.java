/*
 * Lists the goods of a cart order as rows with picture, name, quantity, unit price and consumption
 * points. Rows are recycled through a view holder. Every bind sets the visibility of the price and
 * points views in both branches, so a reused row never keeps another item's state.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.UserCartGoods;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class BuyFromCartItemAdapter extends BaseAdapter {
	 	private LayoutInflater mInflater;
	    private Context mContext;
	    private List<UserCartGoods> goodsList;
		/**
		 * Keeps the given list without copying; getCount and getView read it directly.
		 */
		public BuyFromCartItemAdapter(Context cntext,List<UserCartGoods> goods_list) {
			mContext=cntext;
			goodsList = goods_list;
			mInflater = LayoutInflater.from(mContext);
			
		}

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public UserCartGoods getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			goodsHolder holder;
    		// A recycled row already carries its holder, which avoids repeated findViewById calls.
    		if (convertView != null)
            {
    			holder = (goodsHolder) convertView.getTag();
            }
    		else
            {
    			convertView = mInflater.inflate(R.layout.zh_buy_cart_goods_item, null);

    			holder = new goodsHolder();
    			holder.goodsImage = (ImageView)convertView.findViewById(R.id.goodsPic_BuyNow_TV);
    			holder.goodsName = (TextView)convertView.findViewById(R.id.goodsName_BuyNow_TV);
    			holder.price = (TextView)convertView.findViewById(R.id.UnitPrice_BuyNow_TV);
    			holder.conut = (TextView)convertView.findViewById(R.id.goodsNum_BuyNow_TV);
    			
    			/**   订单积分   **/
				holder.order_score = (TextView) convertView.findViewById(R.id.order_score);
				holder.order_score_layout = (RelativeLayout) convertView.findViewById(R.id.order_score_layout);
    			convertView.setTag(holder);  
            }
    		
			UserCartGoods userCartGoods =getItem(position);
			if(CommonUtil.isNotEmpty(userCartGoods.getGoods_pic()))
			{
				ImageLoader.getInstance().displayImage(userCartGoods.getGoods_pic(), holder.goodsImage,CommonUtil.imageLoadingListener(R.drawable.default_goods));
			}
			else
			{
				 ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_goods, holder.goodsImage);
			}
			holder.goodsName.setText(userCartGoods.getGoods_name());
			// Example: a count of 3 shows as x3.
			holder.conut.setText("x"+userCartGoods.getCount());
			
			// A zero price hides the price with INVISIBLE, which keeps its space in the row. Other
			// prices show two decimals, so 8 appears as ￥8.00.
			if (userCartGoods.getGoods_price()==0) {
				holder.price.setVisibility(View.INVISIBLE);
			}else {
				holder.price.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat("0.00");
				holder.price.setText("￥" + df.format(userCartGoods.getGoods_price()));	
			}	
			// Zero points hide the points block the same way; otherwise the number is shown as
			// plain text.
			if (userCartGoods.getConsumption_points()==0) {
				holder.order_score_layout.setVisibility(View.INVISIBLE);
			}else {
				holder.order_score_layout.setVisibility(View.VISIBLE);
				holder.order_score.setText(userCartGoods.getConsumption_points()+"");
			}
			return convertView;
		}
		/**
		 * Views of one row, cached as the row's tag.
		 */
		private class goodsHolder 
		{

			private ImageView goodsImage;//商品图片	
	    		private TextView goodsName;//商品名称
		    	private TextView price;//单价
	    		private TextView conut;//个数
	    		/**   订单积分   **/
				private TextView order_score;
				private RelativeLayout order_score_layout;
		}
	
}
