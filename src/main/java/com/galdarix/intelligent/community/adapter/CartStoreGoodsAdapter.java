/*
 * Shows one store's cart goods as list rows with image, name, price, points and a quantity editor,
 * and keeps the goods objects and the store's selected flag in step with what the user does.
 * getView reuses rows through a holder whose listeners are attached once, at inflation, and find
 * their item through the position stored in view tags on every bind. Checkbox clicks flip an
 * item's selection, recompute the store flag and broadcast a select-change action. Quantity
 * buttons and typed text write the count back to the item, and every text change broadcasts a
 * data-change action. getView reads the isEdit flag and each item's fields, so callers change them
 * before the list is redrawn.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.shop.GoodsDetailActivity;
import com.galdarix.intelligent.community.attr.api.UserCartGoods;
import com.galdarix.intelligent.community.attr.api.UserCartStore;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class CartStoreGoodsAdapter extends BaseAdapter {
	private List<UserCartGoods> mGoodsList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Set to false by the first tap on a row's detail area and never set back to true in this
	 * class, so only that first tap opens the detail screen.
	 */
	private boolean isClick = true;
	private boolean isEdit = false;
	private boolean isAllSelected = false;
	/**
	 * Shared across calls and reassigned on every getView; the listeners keep their own references
	 * to a row's views, not to this field.
	 */
	private CommonGoodsHolder holder = null;
	private UserCartStore mUserCartStore;

	public CartStoreGoodsAdapter(Context context, UserCartStore userCartStore) {
		this.mContext = context;
		this.mGoodsList = userCartStore.getGoods_list();
		mInflater = LayoutInflater.from(mContext);
		mUserCartStore=userCartStore;
	}

	@Override
	public int getCount() {
		return mGoodsList.size();
	}

	@Override
	public UserCartGoods getItem(int position) {
		return mGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in its tag, set when it was inflated.
		if (convertView != null) {
			holder = (CommonGoodsHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.zh_common_goods_item, null);

			holder = new CommonGoodsHolder();
			holder.shop_cart_line = (LinearLayout) convertView.findViewById(R.id.shop_cart_line);
			holder.reduce_btn = (TextView) convertView.findViewById(R.id.reduce_btn);
			holder.add_btn = (TextView) convertView.findViewById(R.id.add_btn);
			holder.pressToDetail = (RelativeLayout) convertView.findViewById(R.id.shopping_cart_todetail);

			holder.add_btn_ll = (LinearLayout) convertView.findViewById(R.id.add_btn_ll);
			holder.reduce_btn_ll = (LinearLayout) convertView.findViewById(R.id.reduce_btn_ll);

			holder.selectBox = (CheckBox) convertView.findViewById(R.id.single_goods_checkbox);
			holder.goodsIcon = (ImageView) convertView.findViewById(R.id.goods_icon);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
			holder.goodsNum = (TextView) convertView.findViewById(R.id.goods_number);
			holder.numberEdit = (EditText) convertView.findViewById(R.id.goods_number_edit);

			holder.editLayout = (LinearLayout) convertView.findViewById(R.id.goods_edit_layout);
			holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.goods_name_layout);

			// 点击单选框事件
			holder.selectBox.setOnClickListener(new SelectBoxOnClickListener());
			// 减去1件
			holder.reduce_btn_ll.setOnClickListener(new ButtonOnClickListener(holder.numberEdit, 1, holder.goodsNum));
			// 增加1件
			holder.add_btn_ll.setOnClickListener(new ButtonOnClickListener(holder.numberEdit, 2, holder.goodsNum));

			// Like the click listeners above, this watcher is created once per inflated row and
			// finds its item through the numberEdit tag, so a recycled row updates whichever item
			// it currently shows.
			holder.numberEdit.addTextChangedListener(new NumberEditTextChangedListener(holder.numberEdit, holder.goodsNum, holder.add_btn, holder.reduce_btn));
			holder.cart_score_layout = (RelativeLayout) convertView.findViewById(R.id.cart_score_layout);
			holder.score = (TextView) convertView.findViewById(R.id.cart_score);
			convertView.setTag(holder);
		}

		// The divider line is hidden under the last row only.
		if (position == mGoodsList.size() - 1) {
			holder.shop_cart_line.setVisibility(View.GONE);
		} else {
			holder.shop_cart_line.setVisibility(View.VISIBLE);
		}

		// In edit mode the row stops opening details and shows the quantity editor in place of the
		// name block.
		if (isEdit) {
			holder.pressToDetail.setClickable(false);
			holder.editLayout.setVisibility(View.VISIBLE);
			holder.nameLayout.setVisibility(View.GONE);
		} else {
			// A new listener is made on each bind so it holds this row's position; setting a click
			// listener also makes the view clickable again after edit mode turned that off.
			holder.pressToDetail.setOnClickListener(new JumpToDetailListener(position));
			holder.editLayout.setVisibility(View.GONE);
			holder.nameLayout.setVisibility(View.VISIBLE);
		}

		UserCartGoods userCartGoods = getItem(position);
		// With no picture URL, the default goods drawable is used as the background.
		if (CommonUtil.isNotEmpty(userCartGoods.getGoods_pic())) {
			ImageLoader.getInstance().displayImage(userCartGoods.getGoods_pic(), holder.goodsIcon, CommonUtil.imageLoadingListener(R.drawable.default_goods));
		} else {
			holder.goodsIcon.setBackgroundResource(R.drawable.default_goods);
		}

		holder.goodsName.setText(userCartGoods.getGoods_name());

		// The tag has to point at this row's item before setText below, because setText fires the
		// TextWatcher, which reads this tag; binding therefore also sends one data-change
		// broadcast per row.
		holder.numberEdit.setTag(position);
		holder.goodsNum.setText("x" + userCartGoods.getCount());
		holder.selectBox.setChecked(userCartGoods.isSelected());
		holder.selectBox.setTag(position);
		holder.numberEdit.setText(Integer.toString(userCartGoods.getCount()));

		// A zero price hides the label but keeps its space; for example, 12.5 is shown as
		// "￥12.50".
		if (userCartGoods.getGoods_price() != 0) {
			holder.goodsPrice.setVisibility(View.VISIBLE);
			DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
			holder.goodsPrice.setText("￥" + df.format(userCartGoods.getGoods_price()));
		} else {
			holder.goodsPrice.setVisibility(View.INVISIBLE);
		}

		// Points use the same rule as price: the block is hidden but keeps its space when the
		// value is zero.
		if (userCartGoods.getConsumption_points() != 0) {
			holder.cart_score_layout.setVisibility(View.VISIBLE);
			holder.score.setText("" + userCartGoods.getConsumption_points());
		} else {
			holder.cart_score_layout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class CommonGoodsHolder {
		private ImageView goodsIcon;
		private TextView goodsName;
		private TextView score;
		private RelativeLayout pressToDetail;
		private TextView goodsNum; // 购物车中的产品数量
		private TextView goodsPrice;
		private TextView reduce_btn;
		private TextView add_btn;
		private EditText numberEdit;
		private CheckBox selectBox;
		private LinearLayout add_btn_ll;
		private LinearLayout reduce_btn_ll;
		private RelativeLayout cart_score_layout;
		private LinearLayout shop_cart_line;

		private LinearLayout editLayout;
		private LinearLayout nameLayout;
	}

	/**
	 * Writes the flag into every item but leaves the store's flag and the visible rows as they are
	 * until the list is redrawn.
	 */
	public void allSelected(boolean isAllSelected) {
		this.isAllSelected = isAllSelected;
		for (UserCartGoods userCartGoods : mGoodsList) {
			userCartGoods.setSelected(this.isAllSelected);
		}
	}

	/**
	 * Takes effect the next time rows are bound by getView.
	 */
	public void isEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	private class SelectBoxOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The position comes from the checkbox tag set during binding.
			UserCartGoods userCartGoods = getItem((Integer) v.getTag());
			userCartGoods.setSelected(!(userCartGoods.isSelected()));
			
			// The store flag is recomputed before the broadcast, so receivers read the updated
			// value.
			changeStoreSelected();
			
			Intent intent=new Intent("com.intelligent.community.shopingcart.cart_store_select_change");
			mContext.sendBroadcast(intent);
		}

	}

	/**
	 * Steps the quantity in the row's edit box by one, within 1 to 999.
	 */
	private class ButtonOnClickListener implements View.OnClickListener {
		private TextView goodsNum;
		private EditText et;
		// mode判断是加1还是减1，1是减一，2是加1
		private int mode;

		public ButtonOnClickListener(EditText et, int mode, TextView goodsNum) {
			this.et = et;
			this.mode = mode;
			this.goodsNum = goodsNum;
		}

		@Override
		public void onClick(View view) {
			// Empty text, text that does not parse, and zero all leave the count unchanged.
			String num = et.getText() + "";
			if (num.equals("")) {
			} else {

				int numInt = 0;
				try {
					numInt = Integer.parseInt(num);
				} catch (NumberFormatException e) {
				}
				if (numInt == 0) {

				} else {
					// Steps are refused at the limits; for example, 5 with mode 1 becomes 4 and
					// both the item and the "x4" label are updated.
					if (mode == 1) {
						if (numInt == 1) {
							return;
						} else {
							numInt--;
						}
					} else if (mode == 2) {
						if (numInt == 999) {
							return;
						} else {
							numInt++;
						}
					}
					// The count is stored first; setText then fires NumberEditTextChangedListener,
					// which stores it again and broadcasts the change.
					getItem((Integer) et.getTag()).setCount(numInt);
					et.setText("" + numInt);
					et.setSelection(("" + numInt).length());// 选中文本末尾
					goodsNum.setText("x" + numInt);
				}
			}
		}
	}

	/**
	 * Checks each typed quantity, stores it in the item and swaps the plus and minus backgrounds,
	 * so the button that cannot move further gets the "unpress" drawable.
	 */
	private class NumberEditTextChangedListener implements TextWatcher {

		private EditText et;
		private TextView goodsNum;
		private TextView reduceBtn;
		private TextView addBtn;

		private NumberEditTextChangedListener(EditText et, TextView goodsNum, TextView add_btn, TextView reduce_btn) {
			this.et = et;
			this.goodsNum = goodsNum;
			this.addBtn = add_btn;
			this.reduceBtn = reduce_btn;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			UserCartGoods userCartGoods = mGoodsList.get((Integer) et.getTag());
			int numInt = 0;
			try {
				// A parse failure leaves numInt at 0 (empty text, non-digits or a value beyond int
				// range), and that value is handled by the zero branch below.
				numInt = Integer.parseInt(s + "");
			} catch (NumberFormatException e) {
				addBtn.setBackgroundResource(R.drawable.shop_plus_unpress);
				reduceBtn.setBackgroundResource(R.drawable.shop_minus_unpress);
			}

			// Zero stores a count of 1 but leaves both the typed text and the label unchanged.
			if (numInt == 0) {
				userCartGoods.setCount(1);
				addBtn.setBackgroundResource(R.drawable.shop_plus_unpress);
				reduceBtn.setBackgroundResource(R.drawable.shop_minus_unpress);
			} else if (numInt == 999) {// 当输入999时
				userCartGoods.setCount(numInt);
				goodsNum.setText("x" + numInt);
				addBtn.setBackgroundResource(R.drawable.shop_plus_unpress);
				reduceBtn.setBackgroundResource(R.drawable.shop_minus_press);
			} else if (numInt == 1) {// 当输入1时
				userCartGoods.setCount(numInt);
				goodsNum.setText("x" + numInt);
				reduceBtn.setBackgroundResource(R.drawable.shop_minus_unpress);
				addBtn.setBackgroundResource(R.drawable.shop_plus_press);
			} else if (numInt < 999 && numInt > 1) {
				userCartGoods.setCount(numInt);
				goodsNum.setText("x" + numInt);
				addBtn.setBackgroundResource(R.drawable.shop_plus_press);
				reduceBtn.setBackgroundResource(R.drawable.shop_minus_press);

			} else if (numInt > 999) {
				goodsNum.setText("x999");
				userCartGoods.setCount(numInt);
			} else if (numInt < 1) {// 输入负数时
				et.setText("1");
				goodsNum.setText("x1");
				userCartGoods.setCount(1);
				et.setSelection(et.length());
				addBtn.setBackgroundResource(R.drawable.shop_plus_press);
				reduceBtn.setBackgroundResource(R.drawable.shop_minus_unpress);
			}

			// Sent on every text change, including the setText calls made while binding and those
			// made by the buttons.
			Intent intent = new Intent("com.intelligent.community.shopingcart.cart_data_change");
			mContext.sendBroadcast(intent);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * 字段应用的内部类，是点击查看某商品的详情时，即点击某一条item时，启动GoodsDetailActivity的方法
	 *
	 */
	private class JumpToDetailListener implements View.OnClickListener {

		private int position;

		public JumpToDetailListener(int position) {
			setPosition(position);
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			if (isClick) {
				isClick = false;
				UserCartGoods userCartGoods = getItem(position);
				Intent intent = new Intent(mContext, GoodsDetailActivity.class);
				intent.putExtra("goods_id", userCartGoods.getGoods_id());
				mContext.startActivity(intent);
			}

		}

	}

	/**
	 * The store counts as selected only when every item is selected; an empty list gives 0 == 0,
	 * so it is marked selected.
	 */
	protected void changeStoreSelected() {
		int count=0;
		for (UserCartGoods userCartGoods : mGoodsList) {
			if(userCartGoods.isSelected()){
				count++;
			}
		}
		if(count==mGoodsList.size()){
			mUserCartStore.setSelected(true);
		}else{
			mUserCartStore.setSelected(false);
		}
	}

}
