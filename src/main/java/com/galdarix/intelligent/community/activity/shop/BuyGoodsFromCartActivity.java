package com.galdarix.intelligent.community.activity.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.merchant.attr.api.ReceiveAddress;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.BuyFromCartItemAdapter;
import com.galdarix.intelligent.community.attr.api.GoodsBuyItem;
import com.galdarix.intelligent.community.attr.api.PayGoods2_2;
import com.galdarix.intelligent.community.attr.api.UserCartGoods;
import com.galdarix.intelligent.community.attr.api.UserCartStore;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_2.GetAddressList;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.StopListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车结算：为购物车中选中的商品（按店铺）下单付款
 */
public class BuyGoodsFromCartActivity extends PayBaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback
{
	private List<UserCartStore> storeList = new ArrayList<UserCartStore>();
	/** 2：从购物车页签进入；3：从购物车页面进入 */
	private int sign;
	private TextView receive_address_name, receive_address_detail, totalMoney, buynow_score;
	private RelativeLayout receive_address_layout, hidden_layout, buynow_score_layout;
	private Button aliPay, getGoods;
	private Dialog startDL;
	private DecimalFormat df = new DecimalFormat("0.00");
	private DecimalFormat df1 = new DecimalFormat("0");
	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbUtil;
	private String userId;
	private ReceiveAddress receiveAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_buy_from_cart);
		dbUtil = new DBHelperUtil(this);
		sharePrefence = new UserSharePrefence(this);
		userId = sharePrefence.getUserId();
		storeList = (List<UserCartStore>) getIntent().getSerializableExtra("goodsList");
		sign = getIntent().getIntExtra("sign", -1);

		NavigationBarView title = (NavigationBarView) findViewById(R.id.main_NavigationBarView_BuyFromCart);
		hidden_layout = (RelativeLayout) findViewById(R.id.hidden_layout);
		receive_address_layout = (RelativeLayout) findViewById(R.id.receive_address_layout);
		receive_address_name = (TextView) findViewById(R.id.receive_address_name);
		receive_address_detail = (TextView) findViewById(R.id.receive_address_detail);
		StopListView storeLV = (StopListView) findViewById(R.id.buyFromCart_LV);
		totalMoney = (TextView) findViewById(R.id.money_TV);
		buynow_score = (TextView) findViewById(R.id.buynow_score);
		buynow_score_layout = (RelativeLayout) findViewById(R.id.buynow_score_layout);
		aliPay = (Button) findViewById(R.id.ali_pay_btn);
		getGoods = (Button) findViewById(R.id.getgoods_pay_btn);

		title.getLeftBtn().setOnClickListener(this);
		hidden_layout.setOnClickListener(this);
		receive_address_layout.setOnClickListener(this);
		aliPay.setOnClickListener(this);
		getGoods.setOnClickListener(this);
		aliPay.setEnabled(false);
		getGoods.setEnabled(false);
		aliPay.setVisibility(sharePrefence.getIsPay() ? View.VISIBLE : View.INVISIBLE);

		storeLV.setAdapter(new StoreAdapter());
		if (getTotalMoneyNum() != 0) {
			totalMoney.setText("￥" + df.format(getTotalMoneyNum()));
		} else {
			totalMoney.setVisibility(View.GONE);
		}
		if (getTotalScoreNum() != 0) {
			buynow_score.setText(df1.format(getTotalScoreNum()));
		} else {
			buynow_score_layout.setVisibility(View.GONE);
		}

		startDL = CommonUtil.createLoadingDialog(this);
		startDL.show();
		HttpRest.httpRequest(new GetAddressList(userId), this);
	}

	private double getTotalMoneyNum()
	{
		double total = 0;
		for (UserCartStore store : storeList) {
			for (UserCartGoods goods : store.getGoods_list()) {
				total = total + goods.getGoods_price() * goods.getCount();
			}
		}
		return total;
	}

	private double getTotalScoreNum()
	{
		double total = 0;
		for (UserCartStore store : storeList) {
			for (UserCartGoods goods : store.getGoods_list()) {
				total = total + goods.getConsumption_points() * goods.getCount();
			}
		}
		return total;
	}

	private void loadDatas(ReceiveAddress receiveAddress)
	{
		boolean empty = receiveAddress == null || receiveAddress.getAddress_name() == null
				|| receiveAddress.getAddress_mobile() == null || receiveAddress.getAddress_detail() == null;
		hidden_layout.setVisibility(empty ? View.VISIBLE : View.GONE);
		receive_address_layout.setVisibility(empty ? View.GONE : View.VISIBLE);
		aliPay.setEnabled(!empty);
		getGoods.setEnabled(!empty);
		if (!empty) {
			receive_address_name.setText("收件人： " + receiveAddress.getAddress_name() + " " + receiveAddress.getAddress_mobile());
			receive_address_detail.setText("收货地址：" + receiveAddress.getArea_name() + receiveAddress.getAddress_detail());
		}
	}

	private List<PayGoods2_2> getGoodsList()
	{
		List<PayGoods2_2> goodsList = new ArrayList<PayGoods2_2>();
		for (UserCartStore store : storeList) {
			PayGoods2_2 item = new PayGoods2_2();
			item.setStore_id(store.getStore_id());
			item.setRemarks(store.getInputNote());
			List<GoodsBuyItem> buyItems = new ArrayList<GoodsBuyItem>();
			for (UserCartGoods goods : store.getGoods_list()) {
				GoodsBuyItem buyItem = new GoodsBuyItem();
				buyItem.setGoodscart_id(goods.getGoodscart_id());
				buyItem.setGoods_id(goods.getGoods_id());
				buyItem.setCount(goods.getCount());
				buyItem.setGoods_price(goods.getGoods_price());
				buyItem.setGoods_consume_points(goods.getConsumption_points());
				buyItems.add(buyItem);
			}
			item.setGoodslist(buyItems);
			goodsList.add(item);
		}
		return goodsList;
	}

	@Override
	public void onClick(View v)
	{
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		OnPayResultListener payResultListener = new OnPayResultListener() {
			@Override
			public void onResult(int code, String msg) {
				if (code == 0) {
					showDialog();
				} else {
					showDialogWrong(code, msg);
				}
			}
		};
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.receive_address_layout:
		case R.id.hidden_layout:
			Intent intent = new Intent(this, AddressEditActivity.class);
			intent.putExtra("orderdetail_address", "orderdetail_address");
			if (receiveAddress != null) {
				intent.putExtra("choosedobject", receiveAddress);
			}
			startActivityForResult(intent, 100);
			break;
		case R.id.ali_pay_btn:
			aliPay(receiveAddress.getAddress_name(), receiveAddress.getAddress_mobile(),
					receiveAddress.getArea_name() + receiveAddress.getAddress_detail(), null, getGoodsList(), payResultListener);
			break;
		case R.id.getgoods_pay_btn:
			getGoods(receiveAddress.getAddress_name(), receiveAddress.getAddress_mobile(),
					receiveAddress.getArea_name() + receiveAddress.getAddress_detail(), null, getGoodsList(), payResultListener);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				receiveAddress = (ReceiveAddress) data.getSerializableExtra("valueBackObject");
				loadDatas(receiveAddress);
			} else if (resultCode == 67) {
				receiveAddress = (ReceiveAddress) data.getSerializableExtra("objectvalueresult");
				loadDatas(receiveAddress);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void callback(HttpParam param)
	{
		if (param instanceof GetAddressList) {
			startDL.dismiss();
			GetAddressList.Response response = (GetAddressList.Response) param.getResponse();
			if (response.getCode() == 0) {
				dbUtil.deleteAllReceiveAddress(userId);
				if (response.getData() != null) {
					for (ReceiveAddress address : response.getData()) {
						dbUtil.insertOrUpdateReceiveAddress(address, userId);
					}
				}
			} else {
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
			receiveAddress = dbUtil.queryDefaultReceiveAddress(userId);
			loadDatas(receiveAddress);
		}
	}

	/**
	 * 下单成功，转到我的订单
	 */
	private void showDialog()
	{
		Dialog dialog = new Dialog(this, R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_y_dialog_buynow_new);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		Button btnsmile = (Button) dialog.findViewById(R.id.button1_smile);
		TextView tvsmile = (TextView) dialog.findViewById(R.id.textView2_smile1);
		TextView dialog_score = (TextView) dialog.findViewById(R.id.dialog_score);
		if (getTotalMoneyNum() != 0) {
			tvsmile.setText(df.format(getTotalMoneyNum()) + "元");
		} else {
			tvsmile.setVisibility(View.GONE);
		}
		if (getTotalScoreNum() != 0) {
			dialog_score.setText(df1.format(getTotalScoreNum()) + "积分");
		} else {
			dialog_score.setVisibility(View.GONE);
		}
		btnsmile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toMyOrders();
			}
		});
	}

	/**
	 * 未能付款：订单已生成（取消或付款失败）时转到我的订单，否则留在本页
	 */
	private void showDialogWrong(final int code, String msg)
	{
		final Dialog dialog = new Dialog(this, R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_y_dialog_feedback);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		ImageView photo = (ImageView) dialog.findViewById(R.id.imageView1_feedback);
		Button btnsmile = (Button) dialog.findViewById(R.id.button1_feedback);
		TextView text = (TextView) dialog.findViewById(R.id.textView1_feedback);
		photo.setBackgroundResource(R.drawable.zh_shop_tanhao);
		text.setText(msg);
		btnsmile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (code == 1 || code == -1) {
					toMyOrders();
				}
			}
		});
	}

	private void toMyOrders()
	{
		Intent intent = new Intent(this, MyOrderActivity.class);
		intent.putExtra("sign", sign);
		startActivity(intent);
		finish();
	}

	/**
	 * 店铺列表：店铺名、所购商品、备注
	 */
	private class StoreAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return storeList.size();
		}

		@Override
		public UserCartStore getItem(int position) {
			return storeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StoreHolder holder;
			if (convertView != null) {
				holder = (StoreHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(BuyGoodsFromCartActivity.this).inflate(R.layout.zh_buy_from_cart_store_item, null);
				holder = new StoreHolder();
				holder.storeName = (TextView) convertView.findViewById(R.id.storeName_BuyFromCart_TV);
				holder.goodsList = (StopListView) convertView.findViewById(R.id.goods_BuyFromCart_LV);
				holder.remarks = (EditText) convertView.findViewById(R.id.note_BuyFromCart_ET);
				holder.watcher = new RemarksWatcher();
				holder.remarks.addTextChangedListener(holder.watcher);
				convertView.setTag(holder);
			}
			UserCartStore store = getItem(position);
			holder.watcher.store = store;
			holder.storeName.setText(store.getStore_name());
			holder.goodsList.setAdapter(new BuyFromCartItemAdapter(BuyGoodsFromCartActivity.this, store.getGoods_list()));
			holder.remarks.setText(store.getInputNote());
			return convertView;
		}
	}

	private class StoreHolder
	{
		private TextView storeName;
		private StopListView goodsList;
		private EditText remarks;
		private RemarksWatcher watcher;
	}

	private class RemarksWatcher implements TextWatcher
	{
		private UserCartStore store;

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			store.setInputNote(CommonUtil.trimFirstAndLastChar(s.toString().trim(), '\n'));
		}
	}
}
