/*
 * Feeds a list view with rows for either stores or goods, chosen once at construction, and uses a
 * single row layout for both. Store rows come from the list passed to the constructor. Goods rows
 * come from a list supplied later through setGoodsList, which starts empty. getCount and getItem
 * pick the list by mode, and getView fills the shared row views, hiding the price, divider and
 * points widgets depending on each item's values.
 */
package com.galdarix.intelligent.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.GoodsItem;
import com.galdarix.intelligent.community.attr.api.StoreInfo;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodListAdapter extends BaseAdapter {

	private List<StoreInfo> storeList = new ArrayList<StoreInfo>();
	private List<GoodsItem> goodsList = new ArrayList<GoodsItem>();
	private int mType;
	/**
	 * Mode values held in mType; getCount, getItem and getView all branch on them.
	 */
	private int STORE_LIST = 0;
	private int GOODS_LIST = 1;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holder for the row being bound, reassigned at the start of every getView call rather than
	 * kept per row.
	 */
	StoreHolder holder;
	
	/**
	 * @return the goodsList
	 */
	public List<GoodsItem> getGoodsList() {
		return goodsList;
	}

	/**
	 * The store list is kept by reference, so later changes the caller makes to it show up here;
	 * the goods list stays empty until setGoodsList is called.
	 */
	public GoodListAdapter(Context paramContext, List<StoreInfo> slist, int type) {
		mContext = paramContext;
		storeList = slist;
		mInflater = LayoutInflater.from(mContext);
		// Any type other than 0, e.g. 1 or 5, selects goods mode.
		if(type == 0){
			mType = STORE_LIST;
		}else{
			mType = GOODS_LIST;
		}
	}
	
	/**
	 * @param goodsList the goodsList to set
	 */
	public void setGoodsList(List<GoodsItem> goodsList) {
		// Only swaps the reference; nothing here calls notifyDataSetChanged, so the list view
		// shows the new rows only when the caller triggers a refresh.
		this.goodsList = goodsList;
	}
	
	@Override
	public int getCount() {
		// In goods mode the count comes from goodsList rather than the constructor's store list,
		// so a goods adapter shows zero rows until setGoodsList is called.
		return mType == STORE_LIST ? storeList.size() : goodsList.size();
	}
	@Override
	public Object getItem(int arg0) {
		return mType == STORE_LIST ? storeList.get(arg0) : goodsList.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the id.
		return arg0;
	}
	
	@SuppressLint("UseValueOf")
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		// A recycled row already carries its holder as a tag, so the findViewById lookups below
		// run only once per inflated row.
		if (view != null) {
			holder = (StoreHolder) view.getTag();
		} else {

			view = mInflater.inflate(R.layout.zh_goodlist_item, null);
			holder = new StoreHolder();

			holder.storeImage = (ImageView) view.findViewById(R.id.store_pic);
			holder.storeName = (TextView) view.findViewById(R.id.store_name);
			holder.storeDes = (TextView) view.findViewById(R.id.store_des);
			holder.goodsPrice = (TextView) view.findViewById(R.id.goods_price);
			holder.goodsline = (LinearLayout) view.findViewById(R.id.goodsline);
			holder.scorePic = (ImageView) view.findViewById(R.id.goods_send_score_pic);
			holder.scoreCirclePic = (ImageView) view.findViewById(R.id.goods_send_score_circle);
			holder.goodsScore = (TextView) view.findViewById(R.id.goods_send_score);
			view.setTag(holder);
		}
		
		if(mType == STORE_LIST){
			StoreInfo info = (StoreInfo) getItem(index);
			String store_pic = info.getStore_logo();
			ImageLoader.getInstance().displayImage(store_pic, holder.storeImage);
			holder.storeName.setText(info.getStore_name());
			holder.storeDes.setText(info.getStore_info());
			// Store rows have no price, so the price view is hidden.
			holder.goodsPrice.setVisibility(View.GONE);
		}else if(mType == GOODS_LIST){
			GoodsItem info = (GoodsItem) getItem(index);
			// Items with no picture URL get the default goods drawable directly; the loading
			// listener is built with that same drawable.
			if(CommonUtil.isNotEmpty(info.getGoods_pi())){
				ImageLoader.getInstance().displayImage(info.getGoods_pi(), holder.storeImage, CommonUtil.imageLoadingListener(R.drawable.default_goods));
			}else{
				holder.storeImage.setImageResource(R.drawable.default_goods);
			}
			
			holder.storeName.setText(info.getGoods_name());
			holder.storeDes.setText(info.getGoods_details());
			holder.goodsPrice.setVisibility(View.VISIBLE);
			// A zero price hides the label; otherwise it is shown with two decimals, e.g. 12.5
			// becomes ￥12.50.
			if(info.getGoods_price() != 0){
				DecimalFormat df2 = new DecimalFormat("0.00");
				holder.goodsPrice.setText("￥" + df2.format(info.getGoods_price()));
			}else{
				holder.goodsPrice.setVisibility(View.GONE);
			}
			// The divider is hidden only under the last goods row.
			if(index == goodsList.size()-1){
				holder.goodsline.setVisibility(View.GONE);
			}else{
				holder.goodsline.setVisibility(View.VISIBLE);
			}
			
			// The award icon appears only when the award points value is nonzero, and it shows no
			// number.
			if(info.getAward_points() != 0){
				holder.scorePic.setVisibility(View.VISIBLE);
			}else{
				holder.scorePic.setVisibility(View.GONE);
			}
			
			// Consumption points show as the number plus a circle icon, and both are hidden when
			// the value is 0.
			if(info.getConsumption_points() != 0){
				holder.goodsScore.setVisibility(View.VISIBLE);
				holder.scoreCirclePic.setVisibility(View.VISIBLE);
				holder.goodsScore.setText(info.getConsumption_points()+"");
			}else{
				holder.goodsScore.setVisibility(View.GONE);
				holder.scoreCirclePic.setVisibility(View.GONE);
			}
			
			
		}
		return view;

	}

	/**
	 * Caches one row's child views; it is stored as the row's tag so recycled rows skip the
	 * lookups.
	 */
	class StoreHolder {
		ImageView storeImage;
		TextView storeName;
		TextView storeDes;
		TextView goodsPrice;
		LinearLayout goodsline;
		ImageView scorePic;
		ImageView scoreCirclePic;
		TextView goodsScore;
	}
}
