/*
 * Confirms an appointment for a single goods item. On creation it shows a loading dialog, takes
 * the goods and counts from the launching Intent when its "sign" extra is 1, and asks the server
 * for the user's details with GetUserInfo. The shared HttpRest callback writes the returned status
 * and address into the local user record, then loadDatas either shows the address and enables
 * confirmation or hides it and disables the button. Confirming sends a BuyGoods request built from
 * the first goods entry and waits on a second dialog. The reply then opens a success dialog that
 * moves to HMyAppointmentActivity, or an error dialog that closes this screen.
 */
package com.galdarix.intelligent.community.activity.mainMenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.AppointmentAdapter;
import com.galdarix.intelligent.community.attr.api.GoodsBuyInfo;
import com.galdarix.intelligent.community.attr.api.GoodsBuyItem;
import com.galdarix.intelligent.community.attr.api.GoodsInfo;
import com.galdarix.intelligent.community.attr.api.UserInfo;
import com.galdarix.intelligent.community.attr.interactive.UserDetail;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.BuyGoods;
import com.galdarix.intelligent.community.common.api.GetUserInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.StopListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的描述：确认预约
 */
public class HAppointmentActivity extends Activity implements View.OnClickListener, HttpRest.HttpClientCallback {
	private Button surePurchaseBtn;// 确认预约
	private TextView address_ESignUp;// 整楼区号
	private LinearLayout note_ESignUp;// 显示编辑框
	private LinearLayout note_display_ESignUp;// 显示编辑，关闭
	private StopListView buyNowLV;// 显示列表（现在提交）(购物车提交)
	private CheckBox keepSecretCheckBox;// 保密
	private Dialog loadingDialog;// 用户详细信息等待框
	/**
	 * Assigned in onClick right after the BuyGoods request is sent; callback dismisses it on
	 * either BuyGoods outcome.
	 */
	private Dialog purchaseDialog;// 正在分配中等待框
	private UserDetail userDetail;// 用户本地信息

	// 装载列表（现在提交）(购物车提交)商品
	private AppointmentAdapter buyNowAdapter;
	// 获取购买商品信息
	private List<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();
	// 获取购买商品数量
	private List<Integer> goodsNumList = new ArrayList<Integer>();
	// 1是现在预约
	private int sign;

	// 获取SharePrefence
	private UserSharePrefence sharePrefence;
	/**
	 * Read from shared preferences in initDatas and used to find the local user record and as the
	 * account in both requests.
	 */
	private String userId;

	// 数据库操作
	private DBHelperUtil dbUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_esignup);
		dbUtil = new DBHelperUtil(this);
		// findViews must run before initDatas, because initDatas attaches the adapter to buyNowLV
		// and the server reply fills views found here.
		findViews();
		initDatas();
	}

	/**
	 * 预约成功对话框
	 */
	private void appointmentSuccess() {
		final Dialog dialog = new Dialog(this, R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_y_dialog_feedback);
		// Back and outside taps are disabled, so the button, which navigates away, is the only way
		// out.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Button btnsmile = (Button) dialog.findViewById(R.id.button1_feedback);
		TextView textView = (TextView) dialog
				.findViewById(R.id.textView1_feedback);
		textView.setText("预约成功");
		btnsmile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setClass(HAppointmentActivity.this,
						HMyAppointmentActivity.class);
				intent.putExtra("backsign", "1");
				// CLEAR_TOP makes a HMyAppointmentActivity already in the task come to the front
				// and removes the activities above it; the "backsign" extra travels with it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				HAppointmentActivity.this.finish();
			}
		});
	}

	@Override
	public void callback(HttpParam param) {
		// One callback serves both requests, so the request type picks the branch; a result code
		// of 0 counts as success in both.
		if (param instanceof BuyGoods) {
			BuyGoods.Response result = (BuyGoods.Response) param.getResponse();
			if (result.getCode() == 0) {
				purchaseDialog.dismiss();
				appointmentSuccess();
			} else {
				purchaseDialog.dismiss();
				String show = result.getMsg();
				// Shows the server's message; the dialog's button then closes this screen.
				showDialogWrong(show);
				Log.d("BuyGoods", "BuyGoods fail");
			}
		} else if (param instanceof GetUserInfo) {
			GetUserInfo.Response result = (GetUserInfo.Response) param
					.getResponse();
			if (result.getCode() == 0) {
				// Dismisses the loading dialog shown in findViews, which stays up until this reply
				// arrives.
				loadingDialog.dismiss();
				// 处理后台数据并显示在页面上
				UserInfo userInfo = result.getData();
				// Only the status and address from the server overwrite the stored record; the
				// record is saved before the page is filled from it.
				userDetail = dbUtil.queryUser(userId);
				userDetail.setStatus(userInfo.getStatus());// 用户申请状态
				userDetail.setAddress(userInfo.getAddress());
				dbUtil.insertOrUpdateUser(userDetail);
				loadDatas(userDetail);
			} else {
				loadingDialog.dismiss();
				// 传递信息失败
				Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void findViews() {
		// Shown before any view lookup and kept until the GetUserInfo reply reaches callback.
		loadingDialog = CommonUtil.createLoadingDialog(this);
		loadingDialog.show();
		note_ESignUp = (LinearLayout) findViewById(R.id.note_ESignUp);
		note_display_ESignUp = (LinearLayout) findViewById(R.id.note_display_ESignUp);
		address_ESignUp = (TextView) findViewById(R.id.address_ESignUp);
		buyNowLV = (StopListView) findViewById(R.id.buyNow_ESignUp);
		keepSecretCheckBox = (CheckBox) findViewById(R.id.keepSecret_ESignUp);

		// 点击返回键
		NavigationBarView main_NavigationBarView = (NavigationBarView) findViewById(R.id.main_NavigationBarView_ESignUp);
		// Handled by the nav_left case of onClick.
		main_NavigationBarView.getLeftBtn().setOnClickListener(this);
		main_NavigationBarView.setTitle("预约");
		// 确认预约
		surePurchaseBtn = (Button) findViewById(R.id.surePurchaseBtn_ESignUp);
		surePurchaseBtn.setText("确认预约");
		surePurchaseBtn.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		Intent intent = getIntent();
		// Defaults to -1 when the extra is missing; only 1 loads the list and lets confirmation
		// build a request.
		sign = intent.getIntExtra("sign", -1);
		if (1 == sign) {
			goodsInfoList = (List<GoodsInfo>) intent
					.getSerializableExtra("goodsInfoList");
			// The two lists are read as parallel: index 0 of each gives the item and its count
			// sent on confirm.
			goodsNumList = (List<Integer>) intent.getIntegerArrayListExtra("goodsNumList");
			buyNowAdapter = new AppointmentAdapter(this, goodsInfoList, goodsNumList);
			buyNowLV.setAdapter(buyNowAdapter);
		}
		sharePrefence = new UserSharePrefence(this);
		// 获取用户信息
		userId = sharePrefence.getUserId();
		// 获得用户详细信息
		GetUserInfo getUserInfo = new GetUserInfo(
						userId);
		// The reply arrives through callback, which fills the page via loadDatas.
		HttpRest.httpRequest(getUserInfo, this);
	}

	private void loadDatas(UserDetail userDetail) {
		int status = userDetail.getStatus();
		// Only status 1 shows the address, and the button is enabled only if that address is
		// non-null; any other status hides the address, shows the note area and disables the
		// button.
		if (status == 1) {
			String room = userDetail.getRoom();
			if (room != null && room.length()==1) {
				String temp_room = '0' + room;
			}
			String str = userDetail.getAddress();
			if (str != null ) {
				address_ESignUp.setText(str);
				surePurchaseBtn.setEnabled(true);
			}
		} else {
			address_ESignUp.setVisibility(View.GONE);
			note_display_ESignUp.setVisibility(View.VISIBLE);
			surePurchaseBtn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			// 隐藏软键盘
			View view = getWindow().peekDecorView();
			if (null != view) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			finish();
			break;
		case R.id.surePurchaseBtn_ESignUp:
			if (1 == sign) {
				// 组装Goods_buyInfo
				List<GoodsBuyInfo> goodsBuylist = new ArrayList<GoodsBuyInfo>();
				GoodsBuyInfo goodNowBuylist = new GoodsBuyInfo();// 现在购物车商铺账单
				// Only the first entry is sent. For example, goods [A] with counts [2] give one
				// bill with A's store id and the adapter's note, holding one item with A's goods
				// id and count 2.
				goodNowBuylist.setStore_id(goodsInfoList.get(0).getStore_id());
				// 获取填写的备注(datas)
				String goodsNote = buyNowAdapter.getGoodsNote();
				goodNowBuylist.setRemarks(goodsNote);

				// goodsInfolist商品list
				List<GoodsBuyItem> goodsInfolist = new ArrayList<GoodsBuyItem>();
				// 创建GoodsBuyItem对象
				GoodsBuyItem goodsNowBuyItem = new GoodsBuyItem();
				goodsNowBuyItem.setCount(goodsNumList.get(0));// 购买数量
				goodsNowBuyItem.setGoods_id(goodsInfoList.get(0).getGoods_id());// 获取商品ID
				// 填装商品list
				goodsInfolist.add(goodsNowBuyItem);
				goodNowBuylist.setGoodslist(goodsInfolist);

				// 加入商铺列表
				goodsBuylist.add(goodNowBuylist);
				// 调用API将数据传递给后台
				BuyGoods bygoods = new BuyGoods(userId,
						keepSecretCheckBox.isChecked(), goodsBuylist);
				// The keep-secret checkbox state is sent along with the user id and the one-bill
				// list.
				HttpRest.httpRequest(bygoods, this);
				purchaseDialog = CommonUtil.createLoadingDialog(this);
				purchaseDialog.show();
				// 在提交期间拒绝再次点击
				surePurchaseBtn.setEnabled(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same layout as the success dialog, with the exclamation image and the server's
	 * message.
	 */
	private void showDialogWrong(String show) {
		final Dialog dialogWrong = new Dialog(this, R.style.MySmileDialog);// 样式使用自定义的
		dialogWrong.setContentView(R.layout.zh_y_dialog_feedback);
		dialogWrong.setCanceledOnTouchOutside(false);
		dialogWrong.setCancelable(false);
		dialogWrong.show();
		ImageView imageView = (ImageView) dialogWrong
				.findViewById(R.id.imageView1_feedback);
		Button btnsmile = (Button) dialogWrong
				.findViewById(R.id.button1_feedback);
		TextView textView = (TextView) dialogWrong
				.findViewById(R.id.textView1_feedback);
		imageView.setBackgroundResource(R.drawable.zh_shop_tanhao);
		textView.setText(show);
		btnsmile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogWrong.cancel();
				// Closing the error dialog also ends this activity, so a new attempt starts again
				// from the previous screen.
				HAppointmentActivity.this.finish();
			}
		});
	}

	/*
	 * 统计开始（日志）
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		// 记录用户操作
		dbUtil.insertUserOperation(sharePrefence.getUserId(), "confirm_The Appointment", 0);
		// Start and stop write the same action key with flag 0 and flag 1, pairing entry and exit
		// for the user id read afresh from preferences.
		super.onStart();
	}

	/*
	 * 统计结束（日志）
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		// 记录用户操作
		dbUtil.insertUserOperation(sharePrefence.getUserId(), "confirm_The Appointment", 1);
		super.onStop();
	}
}
