/*
 * Binds a list of goods into rows showing an image, store name, goods name, a two-decimal price, a
 * details text and an editable remarks field. Each row view is inflated once with a holder and its
 * touch, focus and text listeners, and reused rows are only rebound with new data. Text typed into
 * any row's remarks field is stored in one adapter-wide note that getGoodsNote returns.
 */
package com.galdarix.intelligent.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.GoodsInfo;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 立即报名Dialog中的ListView的适配器
 */
public class SignUpNowAdapter extends BaseAdapter {
	private List<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();
	private List<Integer> goodsNumList = new ArrayList<Integer>();
	private LayoutInflater inflater;
	/**
	 * Single note shared by all rows: it holds the latest text from whichever row was edited last,
	 * and stays null until any text is entered.
	 */
	private String goodsNote;

	public SignUpNowAdapter(Context context, List<GoodsInfo> goodsInfoList,
			List<Integer> goodsNumList) {
		this.goodsInfoList = goodsInfoList;
		this.goodsNumList = goodsNumList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return goodsInfoList.size();
	}

	@Override
	public GoodsInfo getItem(int position) {
		return goodsInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsInfo goodsInfo = getItem(position);
		buttonViewHolder holder = null;
		if (convertView != null) {
			holder = (buttonViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.zh_y_signup_adapter, null);
			holder = new buttonViewHolder();
			holder.picIcon = (ImageView) convertView.findViewById(R.id.shopPic_SignUp_TV);
			holder.shopName = (TextView) convertView.findViewById(R.id.shopName_SignUp_TV);
			holder.foodName = (TextView) convertView.findViewById(R.id.foodName_SignUp_TV);
			holder.singleMoney = (TextView) convertView.findViewById(R.id.singleMoney_SignUp_TV);
			holder.totalNum = (TextView) convertView.findViewById(R.id.totalNum_SignUp_TV);
			holder.remarksEditText = (EditText) convertView.findViewById(R.id.note_SignUp_ET);
			holder.listener = new TextChangeListener(position);
			// Stops the enclosing scrollable parents from stealing drags while the user scrolls
			// inside the remarks box; permission is given back on ACTION_UP.
			holder.remarksEditText.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
					// Returning false leaves the touch to the EditText's own handling, so focus,
					// cursor placement and typing still work.
					return false;
				}
			});
			holder.remarksEditText.addTextChangedListener(holder.listener);
			holder.zh_SignUp_remark = (LinearLayout) convertView.findViewById(R.id.zh_SignUp_remark);
			holder.layoutFocusChangeListener = new LayoutFocusChangeListener(
					holder.zh_SignUp_remark);
			holder.remarksEditText.setOnFocusChangeListener(holder.layoutFocusChangeListener);
			convertView.setTag(holder);
		}
		// Recycled views keep the listener created for their first position, so the position is
		// refreshed on every bind.
		holder.listener.setPosition(position);
		// Blank or missing URLs load the bundled default_goods drawable through the same
		// ImageLoader, so each bind replaces the row's image.
		if (CommonUtil.isNotEmpty(goodsInfo.getGoods_pi())) {
			ImageLoader.getInstance().displayImage(goodsInfo.getGoods_pi(), holder.picIcon,CommonUtil.imageLoadingListener(R.drawable.default_goods));
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_goods, holder.picIcon);
		}
		holder.shopName.setText(goodsInfo.getStore_name());
		holder.foodName.setText(goodsInfo.getGoods_name());
		// Formats with exactly two decimals, e.g. a price of 12.5 shows as ￥12.50 and 3 as ￥3.00.
		DecimalFormat df = new DecimalFormat("0.00");
		Double f = new Double(goodsInfo.getGoods_price());
		holder.singleMoney.setText("￥" + df.format(f));
		holder.totalNum.setText(goodsInfo.getGoods_details());
		return convertView;
	}

	private class buttonViewHolder {
		LayoutFocusChangeListener layoutFocusChangeListener;
		LinearLayout zh_SignUp_remark;
		ImageView picIcon;
		TextView shopName;
		TextView foodName;
		TextView singleMoney;
		TextView totalNum;
		EditText remarksEditText;
		TextChangeListener listener;
	}

	private class TextChangeListener implements TextWatcher {
		public TextChangeListener(int i) {
			setPosition(i);
		}

		private int position;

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
			// Surrounding whitespace is trimmed first, then the result goes through
			// CommonUtil.trimFirstAndLastChar with a newline; the row position is not consulted,
			// so every row writes the same field.
			String note = s.toString().trim();
			goodsNote = CommonUtil.trimFirstAndLastChar(note, '\n');
		}
	}

	private class LayoutFocusChangeListener implements View.OnFocusChangeListener {
		LinearLayout layout;

		public LayoutFocusChangeListener(LinearLayout layout) {
			this.layout = layout;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Swaps the remarks container between the focused and unfocused border drawables so
			// the active field is highlighted.
			if (hasFocus) {
				layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
			} else {
				layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
			}
		}
	}

	/**
	 * Returns null if no remarks text has ever been edited.
	 */
	public String getGoodsNote() {
		return goodsNote;
	}
}
