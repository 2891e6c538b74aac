/*
 * Shows one merchant goods item as read-only. onCreate reads the merchant id from
 * MerchantSharePrefence, then findview binds the views and takes the goods id from the launching
 * intent's "goods_id" extra. initDatas shows a loading dialog and sends a GoodsInfo request.
 * HttpRest delivers the response to callback, which on code 0 stores the returned SellerGoodsInfo
 * and fills the views through initViewData; otherwise it toasts the server message, and both
 * branches dismiss the dialog. The back button finishes the activity, and the evaluation link
 * opens EvaluationDetailActivity with the same goods id.
 */
package com.galdarix.community.merchant.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.GoodsInfo;
import com.galdarix.community.merchant.attr.api.SellerGoodsInfo;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.util.MerchantUtil;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 商品详情
 * */
public class GoodsDetailsActivity extends BaseActivity implements
		HttpRest.HttpClientCallback {

	private NavigationBarView barView;
	/**
	 * 商品名字
	 * */
	private TextView goodsName;
	/***
	 * 品牌名字
	 */
	private TextView brandName;
	/**
	 * 商品价格
	 */
	private TextView goodsPrice;
	/**
	 * 购买所需积分
	 */
	private TextView goodsPoint;
	/**
	 * 查看评价
	 */
	private TextView seeEvaluation;
	/**
	 * 商品类别
	 */
	private TextView goodsType;
	/**
	 * 商品销量
	 */
	private TextView goodsSaleNum;
	/**
	 * 浏览次数
	 */
	private TextView viewTimes;
	/**
	 * 商品状态
	 */
	private TextView goodsState;
	/**
	 * 商品说明
	 */
	private TextView goodsDesc;
	/**
	 * 商品图片
	 */
	private ImageView goodsPic;

	/**
	 * Circle icon beside the points price; it is made visible only when the goods costs points.
	 */
	private ImageView scorecirclePic;

	/**
	 * Marker image shown only when award_points is non-zero.
	 */
	private ImageView sendPointPic;

	/**
	 * Container for the points price; it is hidden with INVISIBLE, which keeps its layout space,
	 * when consumption points are zero.
	 */
	private LinearLayout pointsLayout;

	private MerchantSharePrefence sharePrefence;

	/**
	 * Merchant id from shared preferences, sent with the GoodsInfo request.
	 */
	private String userId;
	/**
	 * Id of the goods to show, read from the intent; it stays null if the extra is absent.
	 */
	private String goodsId;

	/**
	 * Data from the last successful GoodsInfo response; initViewData reads it, so it must be set
	 * before that call.
	 */
	private SellerGoodsInfo goodsInfo;

	/**
	 * Loading dialog created in findview, shown before the request and dismissed in callback.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.m_goods_detai);
		sharePrefence = new MerchantSharePrefence(this);

		userId = sharePrefence.getMerchantId();

		// findview must run before initDatas because it creates the dialog and reads goodsId, and
		// initDatas uses both.
		findview();
		initDatas();
	}

	private void initDatas() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}

		// This local request object shadows the SellerGoodsInfo field of the same name.
		GoodsInfo goodsInfo = new GoodsInfo(goodsId, userId);
		HttpRest.httpRequest(goodsInfo, this);
	}

	private void findview() {
		
		dialog = CommonUtil.createLoadingDialog(this);
		Intent intent = getIntent();
		if (intent != null) {
			goodsId = intent.getStringExtra("goods_id");
		}

		barView = (NavigationBarView) findViewById(R.id.m_goods_detail_bar);
		// The back button and the evaluation link share one listener, which dispatches on the
		// clicked view's id.
		barView.getLeftBtn().setOnClickListener(viewOnClickListener);

		goodsName = (TextView) findViewById(R.id.m_goods_detail_goods_name);
		brandName = (TextView) findViewById(R.id.m_goods_detail_shop);
		goodsPrice = (TextView) findViewById(R.id.m_goods_detail_goods_price);
		goodsPoint = (TextView) findViewById(R.id.m_goods_detail_score);

		seeEvaluation = (TextView) findViewById(R.id.m_goods_detail_see_evaluation);
		seeEvaluation.setOnClickListener(viewOnClickListener);

		goodsType = (TextView) findViewById(R.id.m_goods_detail_kind);
		goodsSaleNum = (TextView) findViewById(R.id.m_goods_detail_sale);
		viewTimes = (TextView) findViewById(R.id.m_goods_detail_see_num);
		goodsState = (TextView) findViewById(R.id.m_goods_detail_state);
		goodsDesc = (TextView) findViewById(R.id.m_goods_detail_say);
		goodsPic = (ImageView) findViewById(R.id.m_goods_detail_pic);
		scorecirclePic = (ImageView) this.findViewById(R.id.m_goods_detail_score_circle);
		sendPointPic = (ImageView)findViewById(R.id.m_goods_detail_pic_sendpoint);
		pointsLayout = (LinearLayout)findViewById(R.id.m_goods_detail_score_ll);
	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_left:
				finish();
				break;
			case R.id.m_goods_detail_see_evaluation:
				Intent intent = new Intent(GoodsDetailsActivity.this,
						EvaluationDetailActivity.class);
				intent.putExtra("goods_id", goodsId);
				startActivity(intent);
				break;
			}
		}

	};

	@Override
	public void callback(HttpParam param) {
		// Only GoodsInfo responses are handled; any other HttpParam is ignored and leaves the
		// dialog as it is.
		if (param instanceof GoodsInfo) {
			GoodsInfo.Response response = (GoodsInfo.Response) param.getResponse();
			// Code 0 means success; any other code shows the server's message as a toast.
			if (response.getCode() == 0) {
				goodsInfo = response.getData();
				initViewData();
				dialog.dismiss();
			} else {
				Toast.makeText(GoodsDetailsActivity.this, response.getMsg(),
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		}
	}

	/**
	 * 初始化获取到的数据
	 * */
	private void initViewData() {
		if (CommonUtil.isNotEmpty(goodsInfo.getGoods_photo_url())) {

			ImageLoader.getInstance().displayImage(goodsInfo.getGoods_photo_url(), goodsPic, CommonUtil.imageLoadingListener(R.drawable.default_goods));
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_goods, goodsPic);
		}

		if (goodsInfo.getAward_points() == 0){
			sendPointPic.setVisibility(View.GONE);
		}else {
			sendPointPic.setVisibility(View.VISIBLE);
		}

		goodsName.setText(goodsInfo.getGoods_name());
		brandName.setText(goodsInfo.getGoods_brand_name());
		// A price of exactly 0 hides the price view, as for a points-only goods. Otherwise the
		// view shows "￥" followed by the double as Java prints it, so 12.5 gives "￥12.5".
		if (goodsInfo.getGoods_price()==0.00){
			goodsPrice.setVisibility(View.INVISIBLE);
		}else {
			goodsPrice.setText("￥" + goodsInfo.getGoods_price());
		}

		// Zero consumption points hides the whole points block; a non-zero value shows it together
		// with its circle icon.
		if (goodsInfo.getConsumption_points()==0){
			pointsLayout.setVisibility(View.INVISIBLE);
		}else {
			goodsPoint.setText(goodsInfo.getConsumption_points() + "");
			pointsLayout.setVisibility(View.VISIBLE);
			scorecirclePic.setVisibility(View.VISIBLE);
		}
		goodsPoint.setText(goodsInfo.getConsumption_points() + "");
		goodsType.setText(goodsInfo.getGoods_typename());
		// The sale count is wrapped as "已售" + N + "件", so 30 gives "已售30件"; the click count gets a
		// "次" suffix.
		goodsSaleNum.setText("已售" + goodsInfo.getGoods_salenum() + "件");
		viewTimes.setText(goodsInfo.getGoods_click() + "次");
		// The numeric status is turned into display text by MerchantUtil.getGoodsTypeStr.
		goodsState.setText(MerchantUtil.getGoodsTypeStr(goodsInfo
				.getGoods_status()));
		goodsDesc.setText(goodsInfo.getGoods_details());
	}

}
