package com.galdarix.intelligent.community.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.GoodsInfo;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.AddGoodsToCart;
import com.galdarix.intelligent.community.common.api.GetGoodsInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情：加入购物车、立即购买
 */
public class GoodsDetailActivity extends Activity implements HttpRest.HttpClientCallback, View.OnClickListener
{
	private Dialog dl;
	private NavigationBarView titleBar;
	private ImageView goodsIcon;
	private TextView goodsName, goodsPrice, goodsScore, storeName, goodsDetails, seeEvaluationBtn, tv_error;
	private GridView goodsLevel;
	private LinearLayout contentLayout;
	private EditText goodsNum;
	private Button minusBtn, plusBtn, addCartBtn, buyNowBtn;
	private String goodsId;
	private GoodsInfo goodsInfo;
	private UserSharePrefence sharePrefence;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_goods_detail);
		sharePrefence = new UserSharePrefence(this);
		findViews();
		initDatas();
	}

	private void findViews()
	{
		goodsId = getIntent().getStringExtra("goods_id");
		titleBar = (NavigationBarView) findViewById(R.id.main_NavigationBarView_GoodsDetail);
		goodsIcon = (ImageView) findViewById(R.id.goods_icon_GoodsDetail);
		goodsName = (TextView) findViewById(R.id.goods_name_GoodsDetail);
		goodsLevel = (GridView) findViewById(R.id.start_level_GoodsDetail);
		goodsPrice = (TextView) findViewById(R.id.goods_price_GoodsDetail);
		goodsScore = (TextView) findViewById(R.id.goods_score_GoodsDetail);
		seeEvaluationBtn = (TextView) findViewById(R.id.see_evaluation_GoodsDetail);
		storeName = (TextView) findViewById(R.id.store_name_GoodsDetail);
		goodsDetails = (TextView) findViewById(R.id.goods_details_GoodsDetail);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout_GoodsDetail);
		tv_error = (TextView) findViewById(R.id.tv_error_GoodsDetail);
		goodsNum = (EditText) findViewById(R.id.goods_num_GoodsDetail);
		minusBtn = (Button) findViewById(R.id.num_minus_GoodsDetail);
		plusBtn = (Button) findViewById(R.id.num_plus_GoodsDetail);
		addCartBtn = (Button) findViewById(R.id.add_cart_GoodsDetail);
		buyNowBtn = (Button) findViewById(R.id.buy_now_GoodsDetail);

		titleBar.getLeftBtn().setOnClickListener(this);
		seeEvaluationBtn.setOnClickListener(this);
		minusBtn.setOnClickListener(this);
		plusBtn.setOnClickListener(this);
		addCartBtn.setOnClickListener(this);
		buyNowBtn.setOnClickListener(this);
	}

	private void initDatas()
	{
		dl = CommonUtil.createLoadingDialog(this);
		dl.show();
		HttpRest.httpRequest(new GetGoodsInfo(goodsId), this);
	}

	/**
	 * 返回购买数量，0 表示异常
	 */
	private int getGoodsNum()
	{
		int numInt = 0;
		try {
			numInt = Integer.parseInt(goodsNum.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		return numInt;
	}

	@Override
	public void onClick(View v)
	{
		int count = getGoodsNum();
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.see_evaluation_GoodsDetail:
			Intent evaluationIntent = new Intent(this, GoodsEvaluationActivity.class);
			evaluationIntent.putExtra("goods_id", goodsId);
			startActivity(evaluationIntent);
			break;
		case R.id.num_minus_GoodsDetail:
			goodsNum.setText(String.valueOf(count > 1 ? count - 1 : 1));
			break;
		case R.id.num_plus_GoodsDetail:
			goodsNum.setText(String.valueOf(count + 1));
			break;
		case R.id.add_cart_GoodsDetail:
			if (sharePrefence.getVisitorLogin()) {// 游客登录，弹出提示框
				CommonUtil.showDialogLogin(this);
			} else if (count <= 0) {
				Toast.makeText(this, "请输入正确的购买数量", Toast.LENGTH_SHORT).show();
			} else if (!CommonUtil.isFastDoubleClick()) {
				addCartBtn.setEnabled(false);
				HttpRest.httpRequest(new AddGoodsToCart(goodsId, sharePrefence.getUserId(), count), this);
			}
			break;
		case R.id.buy_now_GoodsDetail:
			if (sharePrefence.getVisitorLogin()) {
				CommonUtil.showDialogLogin(this);
			} else if (count <= 0) {
				Toast.makeText(this, "请输入正确的购买数量", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, GoodsDetailBuyNowActivity.class);
				List<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();
				goodsInfoList.add(goodsInfo);
				intent.putExtra("goodsInfoList", (Serializable) goodsInfoList);
				ArrayList<Integer> goodsNumList = new ArrayList<Integer>();
				goodsNumList.add(count);
				intent.putIntegerArrayListExtra("goodsNumList", goodsNumList);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void callback(HttpParam param)
	{
		if (param instanceof GetGoodsInfo) {
			dl.dismiss();
			GetGoodsInfo.Response response = (GetGoodsInfo.Response) param.getResponse();
			if (response.getCode() == 0 && response.getData() != null) {
				goodsInfo = response.getData();
				seeEvaluationBtn.setEnabled(true);
				addCartBtn.setEnabled(true);
				buyNowBtn.setEnabled(true);
				if (CommonUtil.isNotEmpty(goodsInfo.getGoods_pi())) {
					ImageLoader.getInstance().displayImage(goodsInfo.getGoods_pi(), goodsIcon,
							CommonUtil.imageLoadingListener(R.drawable.default_goods));
				} else {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_goods, goodsIcon);
				}
				goodsName.setText(goodsInfo.getGoods_name());
				goodsDetails.setText(goodsInfo.getGoods_details());
				storeName.setText(goodsInfo.getStore_name());
				if (goodsInfo.getGoods_price() == 0) {
					goodsPrice.setVisibility(View.GONE);
				} else {
					goodsPrice.setText("￥" + new DecimalFormat("0.00").format(goodsInfo.getGoods_price()));
				}
				if (goodsInfo.getConsumption_points() == 0) {
					goodsScore.setVisibility(View.GONE);
				} else {
					goodsScore.setText(goodsInfo.getConsumption_points() + "积分");
				}
				goodsLevel.setAdapter(new SimpleAdapter(this, CommonUtil.getStarLevel(goodsInfo.getGoods_evaluation()),
						R.layout.zh_goods_level_item, new String[] { "image" }, new int[] { R.id.image }));
			} else {
				contentLayout.setVisibility(View.GONE);
				tv_error.setVisibility(View.VISIBLE);
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
				Log.d("GetGoodsInfo", "GetGoodsInfo faild");
			}
		} else if (param instanceof AddGoodsToCart) {
			addCartBtn.setEnabled(true);
			AddGoodsToCart.Response response = (AddGoodsToCart.Response) param.getResponse();
			if (response.getCode() == 0) {
				Toast.makeText(this, "已加入购物车", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
