/*
 * Shows either stores or goods in zh_shoplist_item rows, chosen once by the constructor's type
 * argument. Type 0 uses the store list passed in, and any other value uses the goods list supplied
 * later through setGoodsList. getCount, getItem and getView all read whichever list mType selects.
 * getView fills the shared holder field before filling the row, and setStroeName writes through
 * that field, so it only works when called from getView after the holder is set. Store names for
 * online-payment stores can carry an inline payment icon rendered from HTML.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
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
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<StoreInfo> storeList = new ArrayList<StoreInfo>();
	/**
	 * This list is empty until setGoodsList is called, so in goods mode the adapter reports zero
	 * rows until then.
	 */
	private List<GoodsItem> goodsList = new ArrayList<GoodsItem>();
	/**
	 * This holds the holder of the row most recently bound by getView, and setStroeName writes
	 * into it.
	 */
	StoreHolder holder;
	private int mType;
	private int STORE_LIST = 0;
	private int GOODS_LIST = 1;
	private UserSharePrefence sharePrefence;

	public StoreListAdapter(Context context, List<StoreInfo> list, int type) {
		mContext = context;
		sharePrefence = new UserSharePrefence(context);
		storeList = list;
		mInflater = LayoutInflater.from(mContext);
		// Only 0 selects store mode; every other value, including negative ones, selects goods
		// mode.
		if (type == 0) {
			mType = STORE_LIST;
		} else {
			mType = GOODS_LIST;
		}
	}

	public void setGoodsList(List<GoodsItem> list) {
		goodsList = list;
	}

	@Override
	public int getCount() {
		if (mType == STORE_LIST) {
			return storeList.size();
		} else {
			return goodsList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (mType == STORE_LIST) {
			return storeList.get(position);
		} else {
			return goodsList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its StoreHolder as its tag, so only new rows are inflated
		// and looked up.
		if (convertView != null) {
			holder = (StoreHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.zh_shoplist_item, null);
			holder = new StoreHolder();
			holder.storeImage = (ImageView) convertView
					.findViewById(R.id.store_pic);
			holder.storeName = (TextView) convertView
					.findViewById(R.id.store_name);
			holder.storeDes = (TextView) convertView
					.findViewById(R.id.store_des);
			holder.goodsPrice = (TextView) convertView
					.findViewById(R.id.goods_price);
			holder.storeline = (LinearLayout) convertView
					.findViewById(R.id.storeline);

			convertView.setTag(holder);
		}
		if (mType == STORE_LIST) {
			// An empty logo URL shows the default store image directly. Otherwise the loader falls
			// back to that same image.
			if (CommonUtil.isNotEmpty(storeList.get(position).getStore_logo())) {
				ImageLoader.getInstance().displayImage(
						storeList.get(position).getStore_logo(),
						holder.storeImage,
						CommonUtil
								.imageLoadingListener(R.drawable.default_store));
			} else {
				holder.storeImage.setImageResource(R.drawable.default_store);
			}
			holder.storeDes.setText(storeList.get(position).getStore_info());
			holder.goodsPrice.setVisibility(View.GONE);
			// The divider line is hidden under the last store only. It is set both ways because
			// rows are recycled.
			if (position == storeList.size() - 1) {
				holder.storeline.setVisibility(View.GONE);
			} else {
				holder.storeline.setVisibility(View.VISIBLE);
			}
			// 判断商家加认证
			setStroeName(position);
		} else if (mType == GOODS_LIST) {
			ImageLoader.getInstance().displayImage(
					goodsList.get(position).getGoods_pi(), holder.storeImage);
			// In goods mode the name field shows the goods name and the description field shows
			// the store name.
			holder.storeName.setText(goodsList.get(position).getGoods_name());
			holder.storeDes.setText(goodsList.get(position).getStore_name());
			holder.goodsPrice.setVisibility(View.VISIBLE);
			holder.goodsPrice.setText("￥"
					+ goodsList.get(position).getGoods_price());
		}

		return convertView;
	}

	private void setStroeName(int position) {
		// The payment icon is added only when online_payment is 2 and the stored isPay flag is
		// true. For example, a store named "Shop" becomes "Shop" followed by an img tag whose src
		// is the icon's resource id.
		if (storeList.get(position).getOnline_payment() == 2) {
			String sText1;
			if (sharePrefence.getIsPay()) {
				sText1 = storeList.get(position)
						.getStore_name()
						+ " <img src=\"" + R.drawable.online_pay_tag + "\" />";
			} else {
				sText1 = storeList.get(position).getStore_name();
			}

			Html.ImageGetter imgGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = null;
					// The icon size comes from two existing dimension resources: one sets the
					// width and the other the height.
					int width = (int) mContext.getResources().getDimension(R.dimen.activity_horizontal_margin);
					int heght = (int) mContext.getResources().getDimension(R.dimen.newcomplaints_radiogroup_marginLeft);
					// source 为图片的资源 id
					int rId = Integer.parseInt(source);
					drawable = mContext.getResources().getDrawable(rId);
					drawable.setBounds(0, 0, width, heght);
					return drawable;
				}
			};
			// Html.fromHtml calls the image getter for each img tag and places the returned
			// drawable inline after the name.
			holder.storeName.setText(Html.fromHtml(sText1, imgGetter, null));
		} else {
			holder.storeName.setText(storeList.get(position).getStore_name());
		}
	}

	class StoreHolder {
		ImageView storeImage;
		TextView storeName;
		TextView storeDes;
		TextView goodsPrice;
		LinearLayout storeline;
	}

}
