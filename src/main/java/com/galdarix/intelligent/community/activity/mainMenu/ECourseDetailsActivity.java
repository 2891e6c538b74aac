/*
 * Shows one course's details, fetched by goods id, and lets the user open its evaluations or sign
 * up for it. onCreate reads the goods_id extra and binds the views. initDatas then shows a loading
 * dialog and sends a GetGoodsInfo request. Its result arrives in callback, which fills the views
 * and stores goodsInfo. buyNow hands that stored goodsInfo to ESignUpActivity, so sign-up depends
 * on the request having succeeded first. onStart and onStop record entering and leaving this
 * screen in the local database for non-visitor users.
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseValueOf")
public class ECourseDetailsActivity extends Activity implements
	HttpRest.HttpClientCallback, View.OnClickListener {

    /**
     * Loading dialog created in initDatas and dismissed on both branches of the GetGoodsInfo
     * handling in callback.
     */
    private Dialog dl;

    private NavigationBarView titleBar;
    private ImageView goodsIcon;
    private ScrollView scrollView;
    private TextView goodsDes, goodsName, goodsPrice, seeEvaluationBtn, tv_error_ECourseDetails;
    private TextView course_desc_show;
    private GridView goodsLevel;
    private Button buyNowBtn;
    private DBHelperUtil dbHelperUtil;
    private String goodsId;
    private GoodsInfo goodsInfo;
    private ArrayList<HashMap<String, Object>> imagelist;
    /**
     * Result of the quantity check in getGoodsNum; buyNow continues only when it is non-zero.
     */
    private int count = 0;
    /**
     * Quantity sent to the sign-up screen; it stays 1 because nothing in this class writes it.
     */
    private int numInt2 = 1;
    private UserSharePrefence sharePrefence;
    private LinearLayout content_linearlayout_ECourseDetails;

    /**
     * Builds the sign-up intent as two parallel lists, one GoodsInfo and its quantity at the same
     * index, plus sign set to 1. getGoodsNum returns 1 here, so count becomes 1 and the activity
     * is started.
     */
    private void buyNow() {
	count = getGoodsNum();
	if (!(count == 0)) {
	    Intent intent = new Intent(this, ESignUpActivity.class);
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
    public void callback(HttpParam p) {

	// Only GetGoodsInfo responses are handled; any other HttpParam passes through without effect.
	if (p instanceof GetGoodsInfo) {
	    GetGoodsInfo.Response rsp = (GetGoodsInfo.Response) p.getResponse();
	    // Code 0 means success. Any other code hides the content, shows the error view and leaves
	    // sign-up unreachable.
	    if (rsp.getCode() == 0) {
		dl.dismiss();
		seeEvaluationBtn.setEnabled(true);
		// The two actions are enabled only here, after goodsInfo has been set from the response
		// that buyNow later sends on.
		buyNowBtn.setEnabled(true);
		goodsInfo = rsp.getData();
		if (CommonUtil.isNotEmpty(goodsInfo.getGoods_pi())) {
		    ImageLoader.getInstance().displayImage(
			    goodsInfo.getGoods_pi(),
			    goodsIcon,
			    CommonUtil
				    .imageLoadingListener(R.drawable.default_goods));
		} else {
		    ImageLoader.getInstance().displayImage(
			    "drawable://" + R.drawable.default_goods, goodsIcon);
		}
		goodsDes.setText(goodsInfo.getGoods_details());
		goodsName.setText(goodsInfo.getGoods_name());
		// Formats the price with exactly two decimals; for example, 12.5 is shown as ￥12.50.
		DecimalFormat df = new DecimalFormat("0.00");
		Double f = new Double(goodsInfo.getGoods_price());
		goodsPrice.setText("￥" + df.format(f));
		imagelist = new ArrayList<HashMap<String, Object>>();
		// Star images for the evaluation score; the adapter maps each entry's "image" key into
		// R.id.image of a grid item.
		imagelist = CommonUtil.getStarLevel(goodsInfo
			.getGoods_evaluation());
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, imagelist,
			R.layout.zh_goods_level_item, new String[] { "image" },
			new int[] { R.id.image });
		goodsLevel.setAdapter(simpleAdapter);
	    } else {
		dl.dismiss();
		content_linearlayout_ECourseDetails.setVisibility(View.GONE);
		tv_error_ECourseDetails.setVisibility(View.VISIBLE);
		Toast.makeText(this, "获取数据失败，无法报名", Toast.LENGTH_SHORT).show();
		Log.d("GetGoodsInfo", "GetGoodsInfo faild");
	    }
	}
    }

    private void findViews() {
	// goodsId must be read here because initDatas sends it in the request right after findViews.
	Intent intent = getIntent();
	if (intent != null) {
	    goodsId = intent.getStringExtra("goods_id");
	}
	titleBar = (NavigationBarView) findViewById(R.id.main_NavigationBarView_ECourseDetails);
	titleBar.setTitle("课程详情");
	goodsIcon = (ImageView) findViewById(R.id.goods_icon_ECourseDetails);
	goodsDes = (TextView) findViewById(R.id.goods_detail_des_ECourseDetails);
	goodsLevel = (GridView) findViewById(R.id.start_level_ECourseDetails);
	goodsPrice = (TextView) findViewById(R.id.goods_price_ECourseDetails);
	seeEvaluationBtn = (TextView) findViewById(R.id.see_evaluation_ECourseDetails);
	goodsName = (TextView) findViewById(R.id.goods_name_ECourseDetails);
	buyNowBtn = (Button) findViewById(R.id.buy_now_ECourseDetails);
	content_linearlayout_ECourseDetails = (LinearLayout) findViewById(R.id.content_linearlayout_ECourseDetails);
	tv_error_ECourseDetails = (TextView) findViewById(R.id.tv_error_ECourseDetails);
	course_desc_show = (TextView)findViewById(R.id.course_desc_show);
	scrollView = (ScrollView) findViewById(R.id.scrollview_detail);
	scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
    }

    private int getGoodsNum() {
	// The quantity is parsed from the fixed string "1", so the result is 1. If parsing failed, the
	// catch would leave 0, which buyNow treats as nothing to buy.
	String num = "1";
	int numInt = 0;
	try {
	    numInt = Integer.parseInt(num);
	} catch (NumberFormatException e) {
	}

	return numInt;

    }

    private void initDatas() {
	course_desc_show.setText("课程描述");
	// The dialog is shown before the asynchronous request; callback dismisses it whichever way the
	// request ends.
	dl = CommonUtil.createLoadingDialog(this);
	dl.show();
	GetGoodsInfo getGoodsInfo = new GetGoodsInfo(goodsId);
	HttpRest.httpRequest(getGoodsInfo, this);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.nav_left:
	    finish();
	    break;
	case R.id.see_evaluation_ECourseDetails:
	    Intent intent = new Intent(this, EEducationEvaluationActivity.class);
	    intent.putExtra("goods_id", goodsId);
	    startActivity(intent);
	    break;
	case R.id.buy_now_ECourseDetails:
	    // Visitor sessions get a login prompt instead of starting sign-up.
	    if (sharePrefence.getVisitorLogin()) {
		CommonUtil.showDialogLogin(this);
	    } else {
		buyNow();
	    }
	    break;
	default:
	    break;
	}

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.zh_y_ecoursedetails);

	sharePrefence = new UserSharePrefence(this);
	dbHelperUtil = new DBHelperUtil(this);
	// findViews must run before the listeners are attached and before initDatas, because both use
	// the bound views and goodsId.
	findViews();
	seeEvaluationBtn.setOnClickListener(this);
	buyNowBtn.setOnClickListener(this);
	titleBar.getLeftBtn().setOnClickListener(this);
	initDatas();
    }

    @Override
    public void onStart() {
	// Flag 0 marks entering the screen; visitor sessions are not recorded.
	if (!sharePrefence.getVisitorLogin()) {
	    dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
		    "courseDetails", 0);
	}
	super.onStart();
    }

    @Override
    public void onStop() {
	// Flag 1 marks leaving the screen and pairs with the entry written in onStart.
	if (!sharePrefence.getVisitorLogin()) {
	    dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
		    "courseDetails", 1);
	}
	super.onStop();
    }

}
