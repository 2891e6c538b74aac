/*
 * Shows the goods of an already submitted order in the same row layout as the editable evaluation
 * list. The rating stars and the divider section are hidden, so each row shows only name, details,
 * picture and price. Rows are recycled through a tag-held ViewHolder. Its text and click listeners
 * are created per inflated row and given the current position on every bind. getUserOrderGoodslist
 * returns the same list object passed to the constructor.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.UserOrderGoods;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 
 * 订单详情界面列表的适配器
 */
public class EducationAppointmentDetailsCommittedAdapter extends BaseAdapter{
	public final static int SERVICE = 1;
	public final static int COURSE = 2;
	/**
	 * Static, so every new instance replaces the inflater shared by all instances.
	 */
	private static LayoutInflater inflater = null;  
	public Context context;
	public List<UserOrderGoods> orderGoodsList = new ArrayList<UserOrderGoods>();
	private int sign;
	
	public EducationAppointmentDetailsCommittedAdapter(Context mContext,List<UserOrderGoods> list,int sign){
		context=mContext; 
		orderGoodsList = list;
		this.sign = sign;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	
	
	public int getCount() {
		return orderGoodsList.size();
	}

	public UserOrderGoods getItem(int position) {
		return orderGoodsList.get(position);  
	}
	
	public long getItemId(int position) {
		return position;  
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		UserOrderGoods userOrderGoods=getItem(position);
		ViewHolder holder;
		if (vi == null) {
			// Reuses the editable evaluation layout; its rating and divider sections are hidden on
			// each bind below.
			vi = inflater.inflate(R.layout.zh_y_eeducationappointmentdetails_list, null);
			holder = new ViewHolder();
			holder.lineLayout= (LinearLayout) vi.findViewById(R.id.ll_middle_line_EEducationAppointmentDetailsList);
			holder.starLayout= (LinearLayout) vi.findViewById(R.id.llf_level_EEducationAppointmentDetailsList);
			holder.goodsDetails = (TextView) vi.findViewById(R.id.goodsdetails_item_title_EEducationAppointmentDetailsList);
			holder.order_item_title = (TextView) vi.findViewById(R.id.order_item_title_EEducationAppointmentDetailsList);
			holder.order_item_img = (ImageView) vi.findViewById(R.id.order_item_img_EEducationAppointmentDetailsList);
			holder.order_item_money = (TextView) vi.findViewById(R.id.order_item_price_EEducationAppointmentDetailsList);
			holder.itemListener = new MyOnItemListener(position);
			holder.textListener = new MyTextChangeListener(position);
			vi.setTag(holder);
		}else{
			holder=(ViewHolder)vi.getTag();
		}
		// Set on every bind, so no row, new or recycled, shows the star rating or the middle line
		// section.
		holder.starLayout.setVisibility(View.GONE);
		holder.lineLayout.setVisibility(View.GONE);
		// Keeps the per-row listeners pointed at the item now shown in this recycled view.
		holder.itemListener.setPosition(position);
		holder.textListener.setPosition(position);
		holder.order_item_title.setText(userOrderGoods.getGoods_name());
		holder.goodsDetails.setText(userOrderGoods.getGoods_details());
		if(CommonUtil.isNotEmpty(userOrderGoods.getGoods_pic())){
			ImageLoader.getInstance().displayImage(userOrderGoods.getGoods_pic(), holder.order_item_img,CommonUtil.imageLoadingListener(R.drawable.default_goods));
		}else{
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_goods, holder.order_item_img);
		}
		// The price is prefixed with the fullwidth yen sign and joined as getGoods_price returns
		// it.
		holder.order_item_money.setText("￥"+userOrderGoods.getGoods_price());
		return vi;
	}
	
	 class ViewHolder{
    	  TextView goodsDetails;
    	  TextView order_item_title;
    	  ImageView order_item_img;
    	  TextView order_item_money; 
    	  RatingBar rb;
    	  LinearLayout lineLayout;
    	  LinearLayout starLayout;
          MyOnItemListener itemListener;
          MyTextChangeListener textListener;
     }
	 
	 public List<UserOrderGoods> getUserOrderGoodslist(){
		 return orderGoodsList;
	 }
	
	 private class MyTextChangeListener implements TextWatcher{

		 private int position;
		 
		 public MyTextChangeListener (int position){
			 setPosition(position);
		 }
		 public void setPosition(int position) {
			 this.position = position;
		 }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			
		}

		@Override
		public void afterTextChanged(Editable s) {
			UserOrderGoods userOrderGoods=getItem(position);
			// Writes the edited text back into the item at the stored position, after trim() and
			// then trimFirstAndLastChar with '\n'.
			userOrderGoods.setEvaluate_content(CommonUtil.trimFirstAndLastChar(s.toString().trim(), '\n'));
			
		}
		
	 }
	 
	 private class MyOnItemListener implements AdapterView.OnItemClickListener{
	    	private int position;
	    	public MyOnItemListener(int position){
	    		setPosition(position);
	    	}
	    	public void setPosition(int position) {
	    		this.position = position;
			}
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Looks up the item by the clicked cell index, stores that index plus one as its
				// evaluate_val, then requests a rebind of all rows.
				UserOrderGoods userOrderGoods=getItem(position);
				userOrderGoods.setEvaluate_val(position + 1);
				notifyDataSetChanged();
			}
	    }
}
