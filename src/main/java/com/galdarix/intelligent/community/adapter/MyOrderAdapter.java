/*
 * Binds a list of UserOrder records to list rows, one row per order, each showing the store name,
 * item count, price, points, a status label and buttons picked from the numeric order status. Rows
 * are recycled through an OrdersHolder kept in the view tag, and the holder's two listener objects
 * are built once per inflated view, then re-pointed to the current position on every bind. The
 * action button opens a confirmation dialog whose request (cancel, confirm receipt or delete) goes
 * through HttpRest; a reply with code 0 edits the shared order list and calls notifyDataSetChanged
 * so the rows redraw. The pay buttons pass the order to the base class's aliPay or getGoods and
 * show a success or error dialog from the result code.
 */
package com.galdarix.intelligent.community.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.shop.MyOrderActivity;
import com.galdarix.intelligent.community.activity.shop.OrderDetailCommittedActivity;
import com.galdarix.intelligent.community.activity.shop.OrderDetailUnCommitActivity;
import com.galdarix.intelligent.community.activity.shop.PayBaseAdapter;
import com.galdarix.intelligent.community.attr.api.PayOrder2_2;
import com.galdarix.intelligent.community.attr.api.UserOrder;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.DeleteOrder;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.ModifyOrderStatus;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends PayBaseAdapter to reach its aliPay and getGoods calls and the OnPayResultListener
 * callback used by the two pay buttons.
 */
public class MyOrderAdapter extends PayBaseAdapter {

	private Context mContext;
	/**
	 * The empty list made here is replaced by the caller's list in the constructor.
	 */
	private List<UserOrder> mOrdersList = new ArrayList<UserOrder>();
	private LayoutInflater mInflater;
	private UserSharePrefence sharePrefence;
	/**
	 * Read once at construction and sent as the owner in DeleteOrder requests.
	 */
	private String userId;
	
	/**
	 * Two fraction digits, so 12.5 formats as "12.50".
	 */
	private DecimalFormat df;// 小数点为2
	/**
	 * No fraction digits, so 30.0 formats as "30".
	 */
	private DecimalFormat df1;// 小数点为0

	private int colorGray;
	private int colorOrange;
	private int colorBlue;

	/**
	 * Shared by every row: the first goods-list click sets it false, and only setClick can set it
	 * true again.
	 */
	private Boolean isClick = true;

	/**
	 * Order id whose row is forced to show as completed in getView; while null, no row matches.
	 */
	private String orderId = null;
	/**
	 * Broadcast actions sent when the payment success dialog is closed; which one depends on
	 * whether the context is a MyOrderActivity.
	 */
	public static final String REFRESHACTIVITY = "send_to_activity";
	public static final String REFRESHFRAGMENT = "send_to_fragment";

	public MyOrderAdapter(Context mContext, List<UserOrder> list, Activity activity) {
		super(mContext,activity);
		this.mContext = mContext;
		// Keeps the caller's list itself, not a copy, so removing a deleted order here also
		// changes the caller's list.
		this.mOrdersList = list;
		this.mInflater = LayoutInflater.from(mContext);
		df = new DecimalFormat("0.00");
		df1 = new DecimalFormat("0");
		sharePrefence = new UserSharePrefence(mContext);
		userId = sharePrefence.getUserId();

		// Resolved once: blue is used for statuses 40, 50 and 60, gray for 0, 45 and 51, orange
		// for the others that set a color.
		colorBlue = mContext.getResources().getColor(R.color.order_status_blue);
		colorGray = mContext.getResources().getColor(
				R.color.statue_cancel_gray);
		colorOrange = mContext.getResources().getColor(
				R.color.statue_running_orange);
	}

	@Override
	public int getCount() {
		return mOrdersList.size();
	}

	@Override
	public UserOrder getItem(int position) {
		return mOrdersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it moves when an order before it is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrdersHolder holder = null;
		final UserOrder userOrder = getItem(position);

		// A recycled row already has its views looked up in the holder stored as its tag.
		if (convertView != null) {
			holder = (OrdersHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.zh_my_order_item, null);
			holder = new OrdersHolder();

			holder.storeName = (TextView) convertView
					.findViewById(R.id.order_store_name);
			holder.order_statue = (TextView) convertView
					.findViewById(R.id.order_statue);
			holder.goodsNum = (TextView) convertView
					.findViewById(R.id.order_goods_num);
			holder.totalPrice = (TextView) convertView
					.findViewById(R.id.order_all_price);
			holder.deleteBtn = (Button) convertView
					.findViewById(R.id.order_opertion_btn);
			holder.goodsList = (ListView) convertView
					.findViewById(R.id.order_goods_list);
			holder.aliPay = (Button) convertView.findViewById(R.id.ali_pay_btn_adapter);
			holder.getGoods = (Button) convertView.findViewById(R.id.getgoods_pay_btn_adapter);

			// Both listeners are built with the first position this row showed; since the row is
			// reused for other positions, the setPosition calls after the status branches re-point
			// them on every bind.
			holder.itemListener = new GoodListItemListener(position, userOrder);
			holder.goodsList.setOnItemClickListener(holder.itemListener);

			holder.deleteListener = new DelectClickListener(position);
			holder.deleteBtn.setOnClickListener(holder.deleteListener);

			holder.order_total_score_layout = (RelativeLayout) convertView
					.findViewById(R.id.order_total_score_layout);
			holder.order_total_score = (TextView) convertView
					.findViewById(R.id.order_total_score);

			convertView.setTag(holder);
		}

		// The status is a numeric string, so a value such as "abc" makes parseInt throw
		// NumberFormatException.
		String orderStatus = userOrder.getOrder_status();
		// Each branch sets the label, its color, the action button text and visibility, and both
		// pay buttons; only status 10 shows getGoods, and aliPay also needs
		// sharePrefence.getIsPay() to be true.
		if (Integer.parseInt(orderStatus) == 0) {
			holder.order_statue.setText("已取消");
			holder.order_statue.setTextColor(colorGray);
			holder.deleteBtn.setText("删除订单");
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.aliPay.setVisibility(View.GONE);
			holder.getGoods.setVisibility(View.GONE);
		} else if (10 == Integer.parseInt(orderStatus)) {
			holder.order_statue.setText("待支付");
			holder.order_statue.setTextColor(colorOrange);
			holder.deleteBtn.setText("取消订单");
			holder.deleteBtn.setVisibility(View.VISIBLE);
			if(sharePrefence.getIsPay()){
				holder.aliPay.setVisibility(View.VISIBLE);
			}else{
				holder.aliPay.setVisibility(View.GONE);
			}
			holder.getGoods.setVisibility(View.VISIBLE);
		} else if (15 == Integer.parseInt(orderStatus)) {
			holder.order_statue.setText("线下支付待审核");
			holder.order_statue.setTextColor(colorOrange);
			holder.deleteBtn.setText("取消订单");
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.aliPay.setVisibility(View.GONE);
			holder.getGoods.setVisibility(View.GONE);
		} else if (17 == Integer.parseInt(orderStatus)) {
			holder.order_statue.setText("支付中");
			holder.order_statue.setTextColor(colorOrange);
			// INVISIBLE keeps the button's space in the layout, unlike GONE, and hidden views take
			// no clicks, so status 17 never opens the action dialog.
			holder.deleteBtn.setVisibility(View.INVISIBLE);
			holder.aliPay.setVisibility(View.GONE);
			holder.getGoods.setVisibility(View.GONE);
		} else if (20 == Integer.parseInt(orderStatus)) {
			holder.order_statue.setText("待发货");
			holder.order_statue.setTextColor(colorOrange);
			holder.aliPay.setVisibility(View.GONE);
			holder.getGoods.setVisibility(View.GONE);
			holder.deleteBtn.setText("取消订单");
			holder.deleteBtn.setVisibility(View.VISIBLE);
		} else if (30 == Integer.parseInt(orderStatus)) {
			holder.order_statue.setText("已发货");
			holder.aliPay.setVisibility(View.GONE);
			holder.getGoods.setVisibility(View.GONE);
			holder.order_statue.setTextColor(colorOrange);
			holder.deleteBtn.setText("确认收货");
			holder.deleteBtn.setVisibility(View.VISIBLE);
		} else if (40 == Integer.parseInt(orderStatus)) {
			holder.order_statue.setText("已完成");
			holder.aliPay.setVisibility(View.GONE);
			holder.getGoods.setVisibility(View.GONE);
			holder.order_statue.setTextColor(colorBlue);
			holder.deleteBtn.setText("删除订单");
			holder.deleteBtn.setVisibility(View.VISIBLE);
		} else if (45 == Integer.parseInt(orderStatus)) {
			holder.order_statue.setText("订单失效");
			holder.aliPay.setVisibility(View.GONE);
			holder.getGoods.setVisibility(View.GONE);
			holder.order_statue.setTextColor(colorGray);
			holder.deleteBtn.setText("删除订单");
			holder.deleteBtn.setVisibility(View.VISIBLE);
		} else if (50 == Integer.parseInt(orderStatus)) {
			holder.order_statue.setText("已完成");
			holder.aliPay.setVisibility(View.GONE);
			holder.getGoods.setVisibility(View.GONE);
			holder.order_statue.setTextColor(colorBlue);
			holder.deleteBtn.setText("删除订单");
			holder.deleteBtn.setVisibility(View.VISIBLE);
		} else if (51 == Integer.parseInt(orderStatus)) {
			holder.order_statue.setText("订单失效");
			holder.aliPay.setVisibility(View.GONE);
			holder.getGoods.setVisibility(View.GONE);
			holder.order_statue.setTextColor(colorGray);
			holder.deleteBtn.setText("删除订单");
			holder.deleteBtn.setVisibility(View.VISIBLE);
		} else if (60 == Integer.parseInt(orderStatus)) {
			holder.order_statue.setText("已完成");
			holder.aliPay.setVisibility(View.GONE);
			holder.getGoods.setVisibility(View.GONE);
			holder.order_statue.setTextColor(colorBlue);
			holder.deleteBtn.setText("删除订单");
			holder.deleteBtn.setVisibility(View.VISIBLE);
		}

		// A new listener on each bind captures this row's userOrder, so a click pays for the order
		// the row shows now.
		holder.aliPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aliPay(userOrder.getTrueName(),userOrder.getTelephone(), userOrder.getAddress(), getOrderList(userOrder), null, new OnPayResultListener() {

					@Override
					public void onResult(int resultCode,String msg) {
						Log.e("su", resultCode + "--" + msg);
						// Only codes 0, 1, -1 and -3 show a dialog: 0 shows the success dialog,
						// the others show msg; any other code is only logged.
						if (resultCode == 0 || resultCode ==1 || resultCode ==-1 || resultCode ==-3) {
							if(resultCode ==0){
						        showDialog(userOrder);
							}else{
								showDialogWrong(msg);
						        
							}
						}
					}
				});
			}
		});

		holder.getGoods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getGoods(userOrder.getTrueName(),userOrder.getTelephone(), userOrder.getAddress(), getOrderList(userOrder), null, new OnPayResultListener() {

					@Override
					public void onResult(int resultCode,String msg) {
						Log.e("su", resultCode + "--" + msg);
						// Same handling as the aliPay result, except that -4 takes the place of
						// -3.
						if (resultCode == 0 || resultCode ==1 || resultCode ==-1 || resultCode ==-4) {
							if(resultCode ==0){
						        showDialog(userOrder);
							}else{
								showDialogWrong(msg);
						        
							}
						}
					}
				});
			}
		});
		
		// A count of 3 gives "共 3 件商品".
		String str = String.format("共 %d 件商品",userOrder.getCount());
		holder.goodsNum.setText(str);
		holder.storeName.setText(userOrder.getStore_name());
		// A zero price hides the total; otherwise it shows "￥" and two decimals, so 8 becomes
		// "￥8.00".
		if (userOrder.getOrder_price() == 0) {
			holder.totalPrice.setVisibility(View.GONE);
		} else {
			holder.totalPrice.setVisibility(View.VISIBLE);
			DecimalFormat df = new DecimalFormat("0.00");
			holder.totalPrice
					.setText("￥" + df.format(userOrder.getOrder_price()));
			// The total's width cap depends on whether the points value is also shown in the row.
			if (userOrder.getConsumption_points_sum() == 0) {
				holder.totalPrice
						.setMaxWidth(mContext.getResources().getDimensionPixelOffset(
								R.dimen.t_banner_btn_width));
			} else {
				holder.totalPrice
						.setMaxWidth(mContext
								.getResources()
								.getDimensionPixelOffset(
										R.dimen.personalInfo_piclayout_height));
			}
		}

		// A zero points sum hides the points layout; otherwise the sum is shown by string
		// concatenation, without df1.
		if (userOrder.getConsumption_points_sum() == 0) {
			holder.order_total_score_layout.setVisibility(View.GONE);
		} else {
			holder.order_total_score_layout.setVisibility(View.VISIBLE);
			holder.order_total_score.setText("" + userOrder.getConsumption_points_sum());
			if (userOrder.getOrder_price() == 0) {
				holder.order_total_score
						.setMaxWidth(mContext.getResources().getDimensionPixelOffset(
								R.dimen.t_banner_btn_width));
			} else {
				holder.order_total_score
						.setMaxWidth(mContext
								.getResources()
								.getDimensionPixelOffset(
										R.dimen.t_topic_content_image_height));

			}
		}

		// A new goods adapter is made on each bind from this order's goods list.
		MyOrdersGoodsAdapter adapter = new MyOrdersGoodsAdapter(mContext, mOrdersList.get(position).getGoodsList());
		holder.goodsList.setAdapter(adapter);
		holder.itemListener.setPosition(position,userOrder);
		holder.deleteListener.setPosition(position);

		// 指定的订单显示为已完成
		if (userOrder.getOrder_id().equals(orderId)) {
			// Writing "50" into the model means the action dialog treats this order as completed
			// and offers deletion; since this runs after the status branches, it overrides their
			// label and color.
			mOrdersList.get(position).setOrder_status("50");
			holder.order_statue.setText("已完成");
			holder.deleteBtn.setText("删除订单");
			holder.order_statue.setTextColor(Color.rgb(46, 173, 233));
		}

		return convertView;
	}

	/**
	 * Builds a one-element pay list; the PayOrder2_2 order id is filled from getOrder_num, not
	 * getOrder_id, and Gson is used only to log the list.
	 */
	private List<PayOrder2_2> getOrderList(UserOrder userOrder) {
		List<PayOrder2_2> ordersPayList = new ArrayList<>();
		PayOrder2_2 payOrder2_2 = new PayOrder2_2();
		payOrder2_2.setOrder_id(userOrder.getOrder_num());
		payOrder2_2.setRemark(userOrder.getRemarks());
		ordersPayList.add(payOrder2_2);
		Gson gson = new Gson();
		Log.e("su", "aa" + gson.toJson(ordersPayList));
		return ordersPayList;
	}
	
	
	/**
	 * Single-button message dialog that can't be dismissed by the back key or an outside touch; ""
	 * + msg shows "null" when msg is null.
	 */
	public void showMentionDialog(String msg){
		final Dialog dialog = new Dialog(mContext, R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_y_dialog_feedback);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		ImageView photo = (ImageView) dialog.findViewById(R.id.imageView1_feedback);
		TextView text = (TextView) dialog.findViewById(R.id.textView1_feedback);
		Button sureBtn = (Button) dialog.findViewById(R.id.button1_feedback);
		photo.setBackgroundResource(R.drawable.zh_shop_tanhao);
		text.setText(""+msg);
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Passing true lets the goods list open an order detail again after a click has cleared the
	 * flag.
	 */
	public void setClick(Boolean isClick) {
		this.isClick = isClick;
	}

	/**
	 * The matching row is drawn as completed on the next bind, so a call to notifyDataSetChanged
	 * is needed for it to show at once.
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	/**
	 * 支付成功提示框
	 */
	private void showDialog(final UserOrder userOrder) {
		// Shows the paid amount with "元" and the points with "积分", hiding each one that is zero;
		// for example 12.5 and 30 give "12.50元" and "30积分".
		final Dialog dialog = new Dialog(mContext, R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_y_dialog_buynow_new);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		Button btnsmile = (Button) dialog.findViewById(R.id.button1_smile);
		TextView tvsmile = (TextView) dialog.findViewById(R.id.textView2_smile1);
		TextView dialog_score= (TextView) dialog.findViewById(R.id.dialog_score);

		if (userOrder.getOrder_price() != 0) {
			tvsmile.setText(df.format(userOrder.getOrder_price()) + "元");
		} else {
			tvsmile.setVisibility(View.GONE);
		}

		if(userOrder.getConsumption_points_sum() != 0){
			dialog_score.setVisibility(View.VISIBLE);
			dialog_score.setText(df1.format(userOrder.getConsumption_points_sum()) + "积分");
		}else{
			dialog_score.setVisibility(View.GONE);
		}
		
		btnsmile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				// A MyOrderActivity context gets REFRESHACTIVITY; any other context gets
				// REFRESHFRAGMENT.
				if (mContext instanceof MyOrderActivity) {
					mContext.sendBroadcast(new Intent(REFRESHACTIVITY));
				} else {
					mContext.sendBroadcast(new Intent(REFRESHFRAGMENT));
				}
			}
		});
	}
	
	/**
	 * Same layout as showMentionDialog, but msg is set directly, without concatenation.
	 */
	private void showDialogWrong(String msg) {
		final Dialog dialog = new Dialog(mContext, R.style.MySmileDialog);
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
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}
	
	

	/**
	 * Holds a row's looked-up views and its two reusable listeners, stored as the row view's tag.
	 */
	class OrdersHolder {
		private Button aliPay;
		private Button getGoods;
		TextView storeName; // 店铺名称
		TextView order_statue; // 订单状态
		TextView goodsNum; // 商品数量
		TextView totalPrice; // 支付总金额
		Button deleteBtn; // 删除订单
		ListView goodsList; // 商品列表
		GoodListItemListener itemListener; // 商品列表点击监听器
		DelectClickListener deleteListener;// 删除订单监听器

		RelativeLayout order_total_score_layout;
		TextView order_total_score;
	}

	/**
	 * 商品列表Item监听器
	 */
	private class GoodListItemListener implements
			AdapterView.OnItemClickListener {
		private int position;
		private UserOrder mUserOrder;

		public GoodListItemListener(int position, UserOrder userOrder) {
			setPosition(position,userOrder);
		}

		/**
		 * Called on each bind, because a reused row must open the order it now shows, not the one
		 * it was built for.
		 */
		public void setPosition(int position,UserOrder userOrder) {
			this.position = position;
			mUserOrder = userOrder;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clearing the shared flag before starting the activity means taps on any row's goods
			// list do nothing until setClick(true) is called.
			if (isClick) {
				isClick = false;
				String orderStatus = mUserOrder.getOrder_status();
				// Status 40 or 45 opens OrderDetailUnCommitActivity and every other status opens
				// OrderDetailCommittedActivity, with the order passed under the "order" extra.
				if ((40 == Integer.parseInt(orderStatus))
						|| (45 == Integer.parseInt(orderStatus))) {
					Intent orderDetail = new Intent(mContext,
							OrderDetailUnCommitActivity.class);
					orderDetail.putExtra("order", mUserOrder);
					mContext.startActivity(orderDetail);
				} else {
					Intent orderDetail = new Intent(mContext,
							OrderDetailCommittedActivity.class);
					orderDetail.putExtra("order", mUserOrder);
					mContext.startActivity(orderDetail);
				}
			}
		}
	}

	/*
	 * 删除订单按钮被点击，提示弹框
	 */
	private class DelectClickListener implements View.OnClickListener {

		private int position;

		public DelectClickListener(int position) {
			setPosition(position);
		}

		/**
		 * Re-pointed on each bind so the click acts on the row's current order.
		 */
		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The whole click is skipped when CommonUtil.isFastDoubleClick() returns true.
			if (!CommonUtil.isFastDoubleClick()) {
				// The order is looked up by position at click time, not captured at bind time.
				final UserOrder userOrder = MyOrderAdapter.this
						.getItem(position);
				String orderStatus = userOrder.getOrder_status();

				final Dialog dialog = new Dialog(mContext, R.style.MySmileDialog);
				dialog.setContentView(R.layout.zh_shop_dialog_order);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				TextView text = (TextView) dialog.findViewById(R.id.textView1_feedback);
				Button cancelBtn = (Button) dialog
						.findViewById(R.id.button1_feedback_cancel);
				Button sureBtn = (Button) dialog
						.findViewById(R.id.button1_feedback_sure);

				// Three separate checks on the status pick the prompt text and what the confirm
				// button does: cancel, confirm receipt or delete.
				if ((10 == Integer.parseInt(orderStatus))
						|| (15 == Integer.parseInt(orderStatus))
						|| (20 == Integer.parseInt(orderStatus))) {
					text.setText("取消订单？");
					sureBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Asks the server to cancel with ModifyOrderStatus(id, 0); on code 0
							// the status becomes "0", so the row redraws as cancelled and then
							// offers deletion.
							ModifyOrderStatus modifyOrderStatus = new ModifyOrderStatus(
									userOrder.getOrder_id(), 0);

							HttpRest.httpRequest(modifyOrderStatus, new HttpRest.HttpClientCallback() {

										@Override
										public void callback(HttpParam param) {
											if (param instanceof ModifyOrderStatus) {
												ModifyOrderStatus.Response result = (ModifyOrderStatus.Response) param
														.getResponse();
												if (result.getCode() == 0) {
													userOrder
															.setOrder_status(
																	"0");
													notifyDataSetChanged();
												}else {
													showMentionDialog(result.getMsg());
												}
											}
										}
									});
							// The dialog closes as soon as the request is sent, not when the reply
							// arrives; a failed reply opens its own message dialog.
							dialog.cancel();
						}
					});

					cancelBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.cancel();
						}
					});

				}

				if ((30 == Integer.parseInt(orderStatus))) { // 已发货才可确认收货

					text.setText("确认收货？");

					sureBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// ModifyOrderStatus(id, 1) confirms receipt; on code 0 the status
							// becomes "40", so the row redraws as completed with a delete button,
							// and a toast is shown.
							ModifyOrderStatus modifyOrderStatus = new ModifyOrderStatus(
									userOrder.getOrder_id(), 1);
							HttpRest.httpRequest(modifyOrderStatus, new HttpRest.HttpClientCallback() {

										@Override
										public void callback(HttpParam param) {
											if (param instanceof ModifyOrderStatus) {
												ModifyOrderStatus.Response result = (ModifyOrderStatus.Response) param.getResponse();
												if (result.getCode() == 0) {
													userOrder
															.setOrder_status("40");
													notifyDataSetChanged();
													Toast.makeText(mContext,
															"已收货",
															Toast.LENGTH_SHORT)
															.show();
												}else {
													showMentionDialog(result.getMsg());
													
												}
											}
										}
									});
							dialog.cancel();
						}
					});

					cancelBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.cancel();
						}
					});
				}

				// These are the statuses whose row button reads as delete, and 50 is also the
				// status forced by setOrderId.
				if ((Integer.parseInt(orderStatus) == 0)
						|| (40 == Integer.parseInt(orderStatus))
						|| (45 == Integer.parseInt(orderStatus))
						|| (50 == Integer.parseInt(orderStatus))
						|| (51 == Integer.parseInt(orderStatus))
						|| (60 == Integer.parseInt(orderStatus))) {
					text.setText("删除订单？");

					sureBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							List<String> goodsIdList = new ArrayList<String>();
							goodsIdList.add(userOrder.getOrder_id());
							// Sends the user id and a one-element list holding this order's id.
							DeleteOrder deleteOrder = new DeleteOrder(userId, goodsIdList);

							HttpRest.httpRequest(deleteOrder, new HttpRest.HttpClientCallback() {

										@Override
										public void callback(HttpParam param) {
											if (param instanceof DeleteOrder) {
												DeleteOrder.Response result = (DeleteOrder.Response) param.getResponse();
												if (result.getCode() == 0) {
													Toast.makeText(mContext,
															"已删除",
															Toast.LENGTH_SHORT)
															.show();
													// Removal by object shifts later orders up one
													// position; notifyDataSetChanged rebinds the rows,
													// so the listeners are re-pointed to match.
													mOrdersList.remove(userOrder);
													notifyDataSetChanged();
												}else {
													showMentionDialog(result.getMsg());
													
												}
											}
										}
									});
							dialog.cancel();
						}
					});

					cancelBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.cancel();
						}
					});

				}
			}
		}
	}

}
