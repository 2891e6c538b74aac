/*
 * Shows one merchant order's details and lets the merchant ship it. onCreate takes the merchant id
 * from MerchantSharePrefence and the order id from the "orderform_id" extra, builds the views,
 * wires the clicks, then sends an OrderInfo request. The reply arrives in callback, and
 * initViewData fills the fields and refills the inner MerchantDetailAdapter with the order's
 * goods. The send button posts OrderShip with the same two ids. The nav back button, the hardware
 * back key and a successful ship all close the screen with RESULT_OK, and tapping the phone number
 * opens a confirm dialog that starts a call.
 */
package com.galdarix.community.merchant.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.OrderInfo;
import com.galdarix.community.mercha.common.api.OrderShip;
import com.galdarix.community.merchant.attr.api.OrderDetail;
import com.galdarix.community.merchant.attr.api.OrderDetailItem;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.util.MerchantUtil;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.StopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家订单详情
 * */
public class MerchantShopOrderDetail extends BaseActivity implements HttpRest.HttpClientCallback {

	private TextView numberView;
	private TextView timeView;
	private TextView stateView;
	private TextView nameView;
	private TextView phoneView;
	private TextView peopleView;
	private TextView addressView;
	private TextView remarkView;
	private TextView goodsnumView;
	private TextView allpriceView;
	private TextView pointView ;
	private StopListView goodsListView;
	private NavigationBarView barView;
	private LinearLayout sendLayout;
	private Button buynowButton;
	private MerchantDetailAdapter merchantDetailAdapter;
	private List<OrderDetailItem> merchantDetailData = new ArrayList<OrderDetailItem>();
	private MerchantSharePrefence sharePrefence ;
	/**
	 * Set once in onCreate and reused unchanged by both the OrderInfo and the OrderShip request.
	 */
	private String userId;
	private String orderId;
	private ScrollView scrollview_layout;
	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shoporder_detail);
		sharePrefence = new MerchantSharePrefence(this);
		userId=sharePrefence.getMerchantId();
		// getStringExtra returns null when the extra is absent, and that null is passed as-is into
		// both requests.
		orderId=getIntent().getStringExtra("orderform_id");
		Log.e("su", "orderformid-->"+orderId);
		// Order matters: setListener needs barView, phoneView and buynowButton from initView, and
		// the reply handled after initDatas writes into those views and the adapter.
		initView();
		setListener();
		initDatas();
		
	}

	private void initDatas()
	{
		OrderInfo orderInfo = new OrderInfo(orderId,userId);
		// The reply comes back through this activity's callback(HttpParam).
		HttpRest.httpRequest(orderInfo, this);
	}

	private void initView() {
		scrollview_layout=(ScrollView)this.findViewById(R.id.scrollview_layout);
		scrollview_layout.smoothScrollTo(0, 0);
		barView = (NavigationBarView) this.findViewById(R.id.m_shoporder_detail_NavigationBarView);
		barView.setTitle("订单详情");
		buynowButton = (Button)this.findViewById(R.id.m_shoporder_detail_send);
		numberView = (TextView) this.findViewById(R.id.m_shoporder_detail_number);
		timeView = (TextView) this.findViewById(R.id.m_shoporder_detail_time);
		stateView = (TextView) this.findViewById(R.id.m_shoporder_detail_state);
		nameView = (TextView) this.findViewById(R.id.m_shoporder_detail_name);
		phoneView = (TextView) this.findViewById(R.id.m_shoporder_detail_phone);
		peopleView = (TextView) this.findViewById(R.id.m_shoporder_detail_people);
		addressView = (TextView) this.findViewById(R.id.m_shoporder_detail_address);
		remarkView = (TextView) this.findViewById(R.id.m_shoporder_detail_remark);
		goodsnumView = (TextView) this.findViewById(R.id.m_shoporder_detail_buynum);
		allpriceView = (TextView) this.findViewById(R.id.m_shoporder_detail_allprice);
		pointView = (TextView) this.findViewById(R.id.m_shoporder_detail_poine);
		img = (ImageView) this.findViewById(R.id.m_shoporder_detail_poine_iv);
		goodsListView =(StopListView)this.findViewById(R.id.m_shoporder_detail_goodslist);
		sendLayout = (LinearLayout) this.findViewById(R.id.m_shoporder_detail_send_layout);
		
		// The adapter starts empty and is filled only by initViewData.
		merchantDetailAdapter = new MerchantDetailAdapter(MerchantShopOrderDetail.this);
		goodsListView.setAdapter(merchantDetailAdapter);
	}

	private void setListener() {
		barView.getLeftBtn().setOnClickListener(viewOnClickListener);
		phoneView.setOnClickListener(viewOnClickListener);
		buynowButton.setOnClickListener(viewOnClickListener);
	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Every exit path on this screen returns RESULT_OK with an empty intent, so the caller
			// cannot tell a plain back from a successful ship by the result code.
			case R.id.nav_left:
				Intent in = new Intent();
				setResult(RESULT_OK, in);
				finish();
				break;
			case R.id.m_shoporder_detail_phone:
				// initViewData shows a null telephone as "", so a tap on an empty number does
				// nothing.
				if (!TextUtils.isEmpty(phoneView.getText().toString())) {
					showCallDialog("" + phoneView.getText().toString());
				}
				break;
			case R.id.m_shoporder_detail_send:
				OrderShip orderShip = new OrderShip(orderId, userId);
				// A separate anonymous callback is used here because the activity's own callback
				// handles only OrderInfo replies.
				HttpRest.httpRequest(orderShip, new HttpRest.HttpClientCallback() {
					@Override
					public void callback(HttpParam param) {
						if (param instanceof OrderShip) {
							OrderShip.Response response = (OrderShip.Response) param
									.getResponse();
							// Code 0 shows the server message and closes the screen; any other
							// code shows the message and stays, so the merchant can press send
							// again.
							if (response.getCode() == 0) {// success
								CommonUtil.ShowToast(
										MerchantShopOrderDetail.this, ""
												+ response.getMsg(), 0);
								Intent in = new Intent();
								setResult(RESULT_OK, in);
								finish();
							}else {
								CommonUtil.ShowToast(
										MerchantShopOrderDetail.this, ""
												+ response.getMsg(), 0);
							}
						}
					}
				});
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held back key closes the screen; repeats fall through to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent in = new Intent();
			setResult(RESULT_OK, in);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds a modal confirm dialog that back and outside touches cannot dismiss, so only its two
	 * buttons close it.
	 */
	protected void showCallDialog(final String numberString) {
		final Dialog dialog;
		dialog = new Dialog(MerchantShopOrderDetail.this,
				R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_shop_dialog_order);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView text = (TextView) dialog
				.findViewById(R.id.textView1_feedback);
		Button cancelBtn = (Button) dialog
				.findViewById(R.id.button1_feedback_cancel);
		Button sureBtn = (Button) dialog
				.findViewById(R.id.button1_feedback_sure);
		sureBtn.setText("拨打");
		text.setText("确认拨打？");
		sureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				// ACTION_CALL dials at once rather than opening the dialer; for example the number
				// "12345" becomes the URI "tel:12345".
				intent.setData(Uri.parse("tel:" + numberString));
				startActivity(intent);
				dialog.cancel();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Passes resource 0 to ArrayAdapter because getView inflates its own row layout; initViewData
	 * supplies the rows through clear and addAll.
	 */
	public class MerchantDetailAdapter extends ArrayAdapter<OrderDetailItem> {
		private LayoutInflater inflater;
		private Context context;

		public MerchantDetailAdapter(Context context) {
			super(context, 0);
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled: a new row caches its child views in a Holder tag, and a reused
			// row reads them back without searching again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.m_orderlist_item_item,
						null);
				holder = new Holder();
				holder.nameView = (TextView) convertView.findViewById(R.id.m_orderlist_item_item_name);
				holder.priceView = (TextView) convertView.findViewById(R.id.m_orderlist_item_item_price);
				holder.countView = (TextView) convertView.findViewById(R.id.m_orderlist_item_item_count);
				holder.pointView = (TextView) convertView.findViewById(R.id.m_orderlist_item_item_point);
				holder.picView = (ImageView) convertView.findViewById(R.id.m_orderlist_item_item_iv);
				holder.img = (ImageView) convertView
						.findViewById(R.id.m_orderlist_item_item_pointpic);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			holder.nameView.setText(""+getItem(position).getGoods_name());
			// A zero price shows a blank instead of "￥0"; a price of 12 shows "￥12".
			if (getItem(position).getPrice()!=0) {
				holder.priceView.setText("￥"+getItem(position).getPrice()+"");
			}else {
				holder.priceView.setText("");
			}
			// A count of 3 shows "X3".
			holder.countView.setText("X"+getItem(position).getCount());
			 // Both branches must set visibility, because a recycled row may still carry the state
			 // of the row it showed before.
			 if ( getItem(position).getConsumption_points()==0) {
				holder.pointView.setVisibility(View.GONE);
				holder.img.setVisibility(View.GONE);
					}else {
						holder.pointView.setVisibility(View.VISIBLE);
						holder.img.setVisibility(View.VISIBLE);
			holder.pointView.setText(""+getItem(position).getConsumption_points());
			}
			 if (CommonUtil.isNotEmpty(getItem(position).getGoods_pic())) {
				 ImageLoader.getInstance().displayImage(getItem(position).getGoods_pic(), holder.picView, CommonUtil.imageLoadingListener(R.drawable.default_goods));
					}else {
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_goods, holder.picView);
					}

			return convertView;
		}

	}

	/**
	 * Caches one goods row's child views so getView can skip findViewById on recycled rows.
	 */
	class Holder {
		TextView nameView;
		TextView priceView;
		TextView countView;
		TextView pointView;
		ImageView picView;
		ImageView img ;
	}

	/**
	 * 网络请求回调
	 */
	@Override
	public void callback(HttpParam param) {
		// Replies of any other request type are ignored.
		if (param instanceof OrderInfo) {
			OrderInfo.Response response = (OrderInfo.Response) param.getResponse();
			if (response.getCode() == 0) {// success
				initViewData(response.getData());
			}else {
				Toast.makeText(MerchantShopOrderDetail.this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}

		}
	}
	/**
	 * 配置界面
	 * @param data 订单信息
	 */
	private void initViewData(OrderDetail data) {
		// Each nullable string is shown as "" rather than the text "null".
		numberView.setText(data.getOrder_id() == null ? "" : "" + data.getOrder_id());
		timeView.setText(data.getAddTime() == null ? "" : "" + data.getAddTime());
		stateView.setText("" + MerchantUtil.getOrderStatus(data.getOrder_status()));
		nameView.setText(data.getNickName() == null ? "" : "" + data.getNickName());
		phoneView.setText(data.getTelephone() == null ? "" : "" + data.getTelephone());
		peopleView.setText(data.getTrueName() == null ? "" : "" + data.getTrueName());
		addressView.setText(data.getAddress() == null ? "" : "" + data.getAddress());
		remarkView.setText(data.getMsg() == null ? "" : "" + data.getMsg());
		// A count of 3 yields "共3件商品".
		goodsnumView.setText("共" + data.getCount()+ "件商品");
		// A zero total shows a blank instead of "￥0".
		if (data.getTotalPrice()!=0) {
			allpriceView.setText("￥"+data.getTotalPrice());
		}else {
			allpriceView.setText("");
		}
		
		 // Zero points hides both the points text and its icon; any other value shows them with
		 // the number.
		 if ( data.getConsumption_points_sum()==0) {
				pointView.setVisibility(View.GONE);
				img.setVisibility(View.GONE);
					}else {
						pointView.setVisibility(View.VISIBLE);
						img.setVisibility(View.VISIBLE);
				pointView.setText(""+data.getConsumption_points_sum());
					}
		// The ship controls appear only when the status is 20 and are hidden for every other
		// status.
		if (data.getOrder_status() == 20) {
			sendLayout.setVisibility(View.VISIBLE);
			buynowButton.setVisibility(View.VISIBLE);
		} else {
			sendLayout.setVisibility(View.GONE);
			buynowButton.setVisibility(View.GONE);
		}
		// Turning off auto-notify stops clear and addAll from each refreshing the list; the single
		// notifyDataSetChanged below redraws once and turns auto-notify back on.
		merchantDetailAdapter.setNotifyOnChange(false);
		merchantDetailAdapter.clear();
		merchantDetailAdapter.addAll(data.getGoods_list());
		merchantDetailAdapter.notifyDataSetChanged();
	}

}
