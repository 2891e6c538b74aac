/*
 * Shows one bookable service, loaded from the server by the goods_id intent extra, and lets the
 * user open its evaluations or go on to make an appointment. onCreate creates the preference and
 * database helpers, then findViews reads the id and binds the views, the click listeners are
 * attached, and initDatas shows a loading dialog and sends a GetGoodsInfo request. The callback
 * fills the views and stores goodsInfo. buyNow later forwards that goodsInfo to
 * HAppointmentActivity. For non-visitor users, onStart and onStop each record an operation row,
 * with flag 0 and 1 respectively.
 */
package com.galdarix.intelligent.community.activity.mainMenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.GoodsInfo;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetGoodsInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HStoreServiceDetailsActivity extends Activity implements HttpRest.HttpClientCallback,View.OnClickListener {
	private Dialog dl;
	private NavigationBarView titleBar;
	private ImageView goodsIcon;
	private TextView goodsDes;
	private TextView seeEvaluationBtn;
	private TextView goodsName;
	private TextView goodsPrice;
	private Button buyNowBtn;
	private String goodsId;
	/**
	 * Null until a GetGoodsInfo response with code 0 arrives; buyNow sends whatever value it holds
	 * at click time.
	 */
	private GoodsInfo goodsInfo;
	ArrayList<HashMap<String, Object>> imagelist;
	private GridView gv;
	private TextView tv_error_ECourseDetails;
	private LinearLayout content_linearlayout_ECourseDetails;
	private ScrollView scrollView;
	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbHelperUtil;

	/**
	 * Holds the last quantity returned by getGoodsNum; buyNow uses it only to decide whether to
	 * proceed.
	 */
	private int count=0;
	@SuppressLint("UseValueOf") @Override
	public void callback(HttpParam param) {
		// Only GetGoodsInfo responses are handled; any other request type passes through
		// untouched.
		if (param instanceof GetGoodsInfo) {
			GetGoodsInfo.Response response=(GetGoodsInfo.Response) param.getResponse();
			if (response.getCode()==0) {
				dl.dismiss();
				// Enabling the buttons together with storing goodsInfo ties the evaluation and
				// booking actions to a loaded record.
				seeEvaluationBtn.setEnabled(true);
				buyNowBtn.setEnabled(true);
				goodsInfo=response.getData();
				
				if (CommonUtil.isNotEmpty(goodsInfo.getGoods_pi())) {
					ImageLoader.getInstance().displayImage(goodsInfo.getGoods_pi(),goodsIcon, CommonUtil.imageLoadingListener(R.drawable.default_goods));
				}else {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_goods, goodsIcon);
				}
				goodsDes.setText(goodsInfo.getGoods_name());
				goodsName.setText(goodsInfo.getGoods_details());
				// Formats the price with exactly two decimals, e.g. a price of 12.5 is shown as
				// ￥12.50.
				java.text.DecimalFormat df   = new   java.text.DecimalFormat("0.00");
				java.lang.Double   f   =   new   java.lang.Double(goodsInfo.getGoods_price());
				goodsPrice.setText("￥"+df.format(f));
				imagelist=new ArrayList<HashMap<String, Object>>();
				// The star list from getStarLevel replaces the list allocated just above; each
				// map's "image" value is bound to R.id.image in every grid cell.
				imagelist =CommonUtil.getStarLevel(goodsInfo.getGoods_evaluation());
				SimpleAdapter simpleAdapter = new SimpleAdapter(this,
						imagelist, R.layout.zh_goods_level_item,
						new String[] { "image" },
						new int[] { R.id.image });
				gv.setAdapter(simpleAdapter);
			}else{
				// On a non-zero code the content area is hidden and the error text shown, so no
				// goods data is displayed.
				dl.dismiss();
				content_linearlayout_ECourseDetails.setVisibility(View.GONE);
				tv_error_ECourseDetails.setVisibility(View.VISIBLE);
				Toast.makeText(this, "获取数据失败，无法报名", Toast.LENGTH_SHORT).show();
				Log.d("GetGoodsInfo", "GetGoodsInfo faild");
			}
		}
	}

	/**
	 * Quantity sent to the appointment screen; nothing in this class changes it from 1.
	 */
	private int numInt2 = 1;

	private void findViews() {
		Intent intent=getIntent();
		if (intent!=null) {
			// Without the extra goodsId stays null, and that null is what the request and the
			// evaluation screen receive.
			goodsId=intent.getStringExtra("goods_id");
		}
		titleBar = (NavigationBarView) findViewById(R.id.main_NavigationBarView_ECourseDetails);
		titleBar.setTitle("服务详情");
		goodsIcon = (ImageView) findViewById(R.id.goods_icon_ECourseDetails);
		goodsDes = (TextView) findViewById(R.id.goods_detail_des_ECourseDetails);
		gv = (GridView) findViewById(R.id.start_level_ECourseDetails);
		goodsPrice = (TextView) findViewById(R.id.goods_price_ECourseDetails);
		seeEvaluationBtn = (TextView) findViewById(R.id.see_evaluation_ECourseDetails);
		goodsName = (TextView) findViewById(R.id.goods_name_ECourseDetails);
		content_linearlayout_ECourseDetails=(LinearLayout) findViewById(R.id.content_linearlayout_ECourseDetails);
		tv_error_ECourseDetails=(TextView) findViewById(R.id.tv_error_ECourseDetails);
		buyNowBtn = (Button) findViewById(R.id.buy_now_ECourseDetails);
		buyNowBtn.setText("立即预约");

		scrollView = (ScrollView) findViewById(R.id.scrollview_detail);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	
	}

	/**
	 * 返回购买数量，0 表示异常
	 * */
	private int getGoodsNum() {
		// The parsed text is fixed, so this returns 1; the catch would leave the 0 that callers
		// treat as an error.
		String num = "1";
		int numInt = 0;// 购买数量
		try {
			numInt = Integer.parseInt(num);
		} catch (NumberFormatException e) {

		}
		return numInt;
	}

	private void initDatas() {
		dl = CommonUtil.createLoadingDialog(this);
		// The dialog is dismissed in both branches of the GetGoodsInfo callback.
		dl.show();
		GetGoodsInfo getGoodsInfo = new GetGoodsInfo(goodsId);
		HttpRest.httpRequest(getGoodsInfo, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			this.finish();
			break;
		case R.id.see_evaluation_ECourseDetails:
			Intent evaluationtIntent  = new Intent(HStoreServiceDetailsActivity.this,
					HHousekeepingEvaluationActivity.class);
				evaluationtIntent.putExtra("goods_id", goodsId);
				startActivity(evaluationtIntent);
			break;
		case R.id.buy_now_ECourseDetails:
			// Visitor sessions get a login prompt instead of proceeding to the appointment.
			if (sharePrefence.getVisitorLogin()) {//游客登录，弹出提示框
				CommonUtil.showDialogLogin(HStoreServiceDetailsActivity.this);
			}else{
				buyNow();
			}
			
			break;
		default:
			break;
		}
	}
	private void buyNow(){
		count=getGoodsNum();
		
		// A count of 0 takes no action.
		if (count == 0) {// 0为非正常 

		} else {
			Intent intent = new Intent(HStoreServiceDetailsActivity.this,
					HAppointmentActivity.class);
			// The two lists are parallel: the goods at index 0 pairs with the quantity at index 0,
			// and "sign" is set to 1.
			List<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();
			goodsInfoList.add(goodsInfo);
			intent.putExtra("goodsInfoList", (Serializable) goodsInfoList);
			ArrayList<Integer> goodsNumList = new ArrayList<Integer>();
			goodsNumList.add(numInt2);
			intent.putIntegerArrayListExtra("goodsNumList", goodsNumList);
			intent.putExtra("sign", 1);
			startActivity(intent);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_ecoursedetails);
		sharePrefence=new UserSharePrefence(this);
		dbHelperUtil=new DBHelperUtil(this);
		// findViews must run before the listeners are attached, because it assigns the view fields
		// they are set on.
		findViews();
		seeEvaluationBtn.setOnClickListener(this);
		buyNowBtn.setOnClickListener(this);
		titleBar.getLeftBtn().setOnClickListener(this);
		initDatas();
	}
	/**
	 * onStart()方法当activity对用户来说可见的时候会被调用并且应用程序为准备好让用户进行交互的时候调用onResume方法
	 * onStop()当Activity不再可见的时候就会调用该回调方法。
	 * */
	@Override
	public void onStart() {
		if (!sharePrefence.getVisitorLogin()) {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "homemaking_ServiceDetails", 0);
		}
		super.onStart();
	}
	
	
	@Override
	public void onStop() {
		if (!sharePrefence.getVisitorLogin()) {
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "homemaking_ServiceDetails", 1);
			}
		super.onStop();
	}
}
