/*
 * Binds each ordered goods item to a row where the user rates it on a grid of star images and
 * types a review, and writes both back into the UserOrderGoods objects of the list passed in. Each
 * inflated row keeps one click listener, one star-grid listener and one text listener, and getView
 * re-points all three at the current position, so edits land on the item now shown rather than on
 * the one the row was first built for. Tapping a star stores the rating and calls
 * notifyDataSetChanged, which rebuilds that row's star grid. A row tap opens the goods detail
 * screen once, until setClick(true) re-arms it.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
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

public class OrderDetailUnCommitAdapter extends BaseAdapter{
	 public Context context;
	 /**
	  * Static, so every instance shares it, and it is replaced each time any adapter of this class
	  * is constructed.
	  */
	 private static LayoutInflater inflater = null;
	 /**
	  * Held by reference, so ratings and review texts set by the listeners show up in the caller's
	  * list, and getUserOrderGoodslist returns that same list.
	  */
	 public List<UserOrderGoods> orderGoodsList=new ArrayList<UserOrderGoods>();
	 /**
	  * Gate for row taps: the first tap clears it, so repeated taps do not start
	  * GoodsDetailActivity again until setClick(true) is called.
	  */
	 public Boolean isClick = true;
	 public OrderDetailUnCommitAdapter(Context context,List<UserOrderGoods> orderGoodsList){
		 this.context = context;
	     this.orderGoodsList = orderGoodsList;
	     inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	     
	     
	 }
	 @Override
		public int getCount() {
			return orderGoodsList.size();
		}

		@Override
		public UserOrderGoods getItem(int position) {
			return orderGoodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			UserOrderGoods userOrderGoods=getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.zh_y_order_detail_uncommit_item,null);
				holder = new ViewHolder();
				holder.order_item_title = (TextView) convertView.findViewById(R.id.order_item_title_Detail_Uncommit);
				holder.order_item_img = (ImageView) convertView.findViewById(R.id.order_item_img_Detail_Uncommit);
				holder.order_item_abbreviations = (TextView) convertView.findViewById(R.id.order_item_no_Detail_Uncommit);
				holder.order_item_money = (TextView) convertView.findViewById(R.id.order_item_price_Detail_Uncommit);
				holder.starBarGridView=(GridView) convertView.findViewById(R.id.star_grid);
				holder.goodsEvaluateContent=(EditText) convertView.findViewById(R.id.editText1_content_OrderDetails_Uncommit);
				holder.order_item_rl=(RelativeLayout) convertView.findViewById(R.id.order_item_rl_Detail_Uncommit);
				// Listeners are made once per inflated row with its first position, then reused
				// through the setPosition calls below.
				holder.clickListener = new MyOnClickListener(position);
				holder.order_item_rl.setOnClickListener(holder.clickListener);
				holder.itemListener = new MyOnItemListener(position);
				holder.starBarGridView.setOnItemClickListener(holder.itemListener);
				holder.textListener = new MyTextChangeListener(position);
				holder.goodsEvaluateContent.addTextChangedListener(holder.textListener);
				holder.layoutFocusChangeListener=new LayoutFocusChangeListener(holder.goodsEvaluateContent);
				holder.goodsEvaluateContent.setOnFocusChangeListener(holder.layoutFocusChangeListener);
				holder.score = (TextView) convertView.findViewById(R.id.order_uncommit_score);
				holder.scoreLayout = (RelativeLayout) convertView.findViewById(R.id.order_uncommit_score_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// These must run before setText on the review box, because setText fires
			// afterTextChanged. The text listener then writes this item's own text back to this
			// item, instead of copying it into the item the recycled row showed before.
			holder.clickListener.setPosition(position);
			holder.itemListener.setPosition(position);
			holder.textListener.setPosition(position);
			holder.order_item_title.setText(userOrderGoods.getGoods_name());
			holder.goodsEvaluateContent.setText(userOrderGoods.getEvaluate_content());
			if (CommonUtil.isNotEmpty(userOrderGoods.getGoods_pic())) {
		    	 ImageLoader.getInstance().displayImage(userOrderGoods.getGoods_pic(), holder.order_item_img,CommonUtil.imageLoadingListener(R.drawable.default_goods));
			}else{
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_goods, holder.order_item_img);
			}

			// Quantity is shown with an "x" prefix, so a count of 3 reads "x3".
			holder.order_item_abbreviations.setText("x"+userOrderGoods.getCount());
			// A new SimpleAdapter is built on every bind. getStarLevel turns the stored rating
			// into a list of maps whose "image" entry fills R.id.image in each star cell.
			ArrayList<HashMap<String, Object>> imagelist = CommonUtil.getStarLevel(userOrderGoods.getEvaluate_val());
			SimpleAdapter simpleAdapter = new SimpleAdapter(context, imagelist,
					R.layout.zh_goods_level_click_item, new String[] { "image" },
					new int[] { R.id.image });
			holder.starBarGridView.setAdapter(simpleAdapter);
			// A price of exactly zero hides the price view. Any other value is shown with two
			// decimals, so 12.5 reads "￥12.50".
			if(userOrderGoods.getPrice()==0.00){
				holder.order_item_money.setVisibility(View.GONE);
		    }else{
		    	DecimalFormat df = new DecimalFormat("0.00");
				holder.order_item_money.setVisibility(View.VISIBLE);
				holder.order_item_money.setText("￥"+df.format(userOrderGoods.getPrice()));
		    }
			// Zero points hide the whole score layout; otherwise the raw number is shown.
			if (userOrderGoods.getConsumption_points() == 0) {
				holder.scoreLayout.setVisibility(View.GONE);
			} else {
				holder.scoreLayout.setVisibility(View.VISIBLE);
				holder.score.setText(userOrderGoods.getConsumption_points()+"");
			}
			
			return convertView;
		}
		class ViewHolder {  
			TextView order_item_title;
			TextView order_item_abbreviations;
			TextView order_item_money;
			TextView score;
			ImageView order_item_img;
			RatingBar rb;
			GridView starBarGridView;
			EditText goodsEvaluateContent;
			RelativeLayout order_item_rl;
			MyOnClickListener clickListener;
			MyOnItemListener itemListener;
			LayoutFocusChangeListener layoutFocusChangeListener;
			MyTextChangeListener textListener;
			RelativeLayout scoreLayout;
		} 
		private class MyOnItemListener implements
				android.widget.AdapterView.OnItemClickListener {
			private int positionTag;

			public MyOnItemListener(int position) {
				setPosition(position);
			}

			public void setPosition(int position) {
				positionTag = position;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				UserOrderGoods userOrderGoods = getItem(positionTag);
				// Maps the tapped cell to a rating from 1 to 5: cell 0 gives 1 and cell 4 gives 5,
				// and a grid with more than five cells wraps, so cell 7 gives 3. The redraw then
				// shows the new star level.
				userOrderGoods.setEvaluate_val(position % 5 + 1);
				OrderDetailUnCommitAdapter.this.notifyDataSetChanged();
			}

		}
		private class MyTextChangeListener implements TextWatcher {
			private int position;
			public MyTextChangeListener(int position){
				setPosition(position);
			}
			public void setPosition(int position) {
				this.position = position;
			}
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}  
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {} 
		    @Override
		    public void afterTextChanged(Editable s) {
		    	UserOrderGoods userOrderGoods = getItem(position);
				userOrderGoods.setEvaluate_content(CommonUtil.trimFirstAndLastChar(s.toString().trim(), '\n'));
		    }  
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
				if(isClick){
					isClick = false;
					UserOrderGoods userOrderGoods = getItem(position);
					Intent intent = new Intent(OrderDetailUnCommitAdapter.this.context, GoodsDetailActivity.class);
					intent.putExtra("goods_id", userOrderGoods.getGoods_id());
					OrderDetailUnCommitAdapter.this.context.startActivity(intent); 
				}
			}
		}
		/**
		 * Swaps the review box border between selected and unselected drawables as focus comes and
		 * goes. It is bound to one EditText, so it needs no position.
		 */
		private class LayoutFocusChangeListener implements View.OnFocusChangeListener { 
		    EditText layout;
		    public LayoutFocusChangeListener(EditText layout){
		    	this.layout = layout;
		    }
		    public void onFocusChange(View arg0, boolean arg1) {
		           if(arg1) 
		      		 this.layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
		           else  
		        	   this.layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
		    } 
		}
		public List<UserOrderGoods> getUserOrderGoodslist() {
			return orderGoodsList;
		}
		public void setClick(Boolean isClick) {
			this.isClick = isClick;
		}



			
}
