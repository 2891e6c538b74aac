/*
 * Shows cart goods in editable rows with a checkbox and a quantity editor, and writes quantity
 * changes straight into the goods items. Checkbox states are kept in a sparse array keyed by
 * position; positions never touched fall back to the all-selected flag. Unchecking any row sends
 * an ordered broadcast. Each bind takes the row's old text watcher off before filling in the
 * count, so binding skips the range check, and then attaches new listeners tied to that row's
 * position.
 */
package com.galdarix.intelligent.community.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.UserCartGoods;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CartStoreGoodsEditAdapter extends BaseAdapter {
	private List<UserCartGoods> mGoodsList = new ArrayList<UserCartGoods>();
	private Context mContext;
	private LayoutInflater mInflater;
	private ChangeGoodsNumHolder holder;
	/**
	 * Holds the count of the row being bound; getView overwrites it on every bind, whatever
	 * setCount wrote.
	 */
	private int count = 0;
	private boolean isAllSelected = false;
	/**
	 * Rows the user has toggled, keyed by list position; cleared by allSelected.
	 */
	private SparseBooleanArray mCheckedStates = new SparseBooleanArray();

	public CartStoreGoodsEditAdapter(Context context, List<UserCartGoods> list) {
		this.mContext = context;
		this.mGoodsList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return mGoodsList.size();
	}

	@Override
	public Object getItem(int position) {

		return mGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView != null) {
			holder = (ChangeGoodsNumHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.zh_change_goodsnum_item, null);
			holder = new ChangeGoodsNumHolder();
			holder.selectBox = (CheckBox) convertView.findViewById(R.id.single_goods_checkbox);
			holder.goodsIcon = (ImageView) convertView.findViewById(R.id.goods_icon);
			holder.reduceBtn = (Button) convertView.findViewById(R.id.reduce_btn);
			holder.numberEdit = (EditText) convertView.findViewById(R.id.goods_number_edit);
			holder.addBtn = (Button) convertView.findViewById(R.id.add_btn);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
			holder.goodsNum = (TextView) convertView.findViewById(R.id.goods_number);

			holder.selectBox.setOnCheckedChangeListener(null);
			convertView.setTag(holder);
		}

		ImageLoader.getInstance().displayImage(mGoodsList.get(position).getGoods_pic(), holder.goodsIcon);
		holder.goodsPrice.setText("￥" + mGoodsList.get(position).getGoods_price());

		count = mGoodsList.get(position).getCount();

		holder.goodsNum.setText("x" + count);
		// The old watcher comes off before setText, so filling in a recycled row does not run the
		// range check or show its dialog.
		if (holder.numberWatcher != null) {
			holder.numberEdit.removeTextChangedListener(holder.numberWatcher);
		}
		holder.numberEdit.setText(count + "");

		holder.numberWatcher = new MyListener(holder.numberEdit, position);
		holder.numberEdit.addTextChangedListener(holder.numberWatcher);
		holder.reduceBtn.setOnClickListener(new MyOnClick(holder.numberEdit, 1, position));
		holder.addBtn.setOnClickListener(new MyOnClick(holder.numberEdit, 2, position));
		// Removing the listener before setChecked keeps the restored state from being written back
		// into mCheckedStates or causing a broadcast.
		holder.selectBox.setOnCheckedChangeListener(null);
		// A position with no stored state follows isAllSelected.
		holder.selectBox.setChecked(mCheckedStates.get(position, isAllSelected));

		holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Every toggle is recorded; only unchecking sends the ordered broadcast, with no
				// receiver permission.
				mCheckedStates.put(position, isChecked);
				if (!isChecked) {
					Intent intent = new Intent();
					intent.setAction("ShoppinCartFragmentAllCheckCancel");
					mContext.sendOrderedBroadcast(intent, null);
				}
			}
		});

		return convertView;
	}

	class MyOnClick implements View.OnClickListener {
		int position;
		// mode判断是加1还是减1，1是减一，2是加1
		int mode;
		EditText et;

		MyOnClick(EditText et, int mode, int position) {
			this.et = et;
			this.mode = mode;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Text that does not parse counts as 0. There is no bound check here; the new text
			// goes through MyListener's range check, so 4 with mode 1 becomes 3.
			String num = et.getText() + "";
			int numInt = 0;
			try {
				numInt = Integer.parseInt(num);
			} catch (NumberFormatException e) {
			}
			if (mode == 1) {
				numInt--;
			} else if (mode == 2) {
				numInt++;
			}
			et.setText(numInt + "");
			et.setSelection((numInt + "").length());// 选中文本末尾
			mGoodsList.get(position).setCount(numInt);
		}

	}

	class MyListener implements TextWatcher {

		private EditText et;
		private int position;

		MyListener(EditText et, int position) {
			this.et = et;
			this.position = position;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only 1 to 30 is accepted. Any other value, including empty text parsed as 0, shows a
			// dialog and resets the count and text to 1, and the text reset runs this method again
			// with 1.
			int numInt = 0;
			try {
				numInt = Integer.parseInt(s + "");
			} catch (NumberFormatException e) {
			}
			if(numInt <= 30 && numInt > 0){
				mGoodsList.get(position).setCount(numInt);
			}else if(numInt > 30 || numInt <=0){
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage("数量不对").setPositiveButton("确定", null).show();
				mGoodsList.get(position).setCount(1);
				et.setText("1");
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	class ChangeGoodsNumHolder {
		ImageView goodsIcon = null;
		// 数量的加减
		Button reduceBtn = null;
		EditText numberEdit = null;
		Button addBtn = null;
		TextView goodsNum = null;
		TextView goodsPrice = null;
		CheckBox selectBox = null;
		MyListener numberWatcher = null;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Clearing the per-position states makes every row follow the new flag when it is next bound.
	 */
	public void allSelected(boolean isAllSelected) {
		this.isAllSelected = isAllSelected;
		mCheckedStates.clear();
	}

	/**
	 * Reads from the holder of the most recently bound row, not from a given position; text that
	 * does not parse gives 0.
	 */
	private int getGoodsNum() {
		String num = holder.numberEdit.getText() + "";
		int numInt = 0;
		try {
			numInt = Integer.parseInt(num);
		} catch (NumberFormatException e) {
		}
		return numInt;
	}

}
