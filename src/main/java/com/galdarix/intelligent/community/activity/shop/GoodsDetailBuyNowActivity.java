/*
 * Shows a confirmation page for buying goods now and lets the user pay through Alipay, through the
 * getGoods payment path, or by submitting a BuyGoods request. The goods and their counts arrive in
 * the Intent, and the page shows the money and point totals computed from them. At start it
 * requests the user's address list, replaces the locally stored addresses with the result, and
 * then loads the default address from the database. Payment buttons stay disabled until an address
 * with a name, mobile and detail is loaded, either from that request or from AddressEditActivity.
 * Every purchase path ends in a non-cancelable dialog that closes this page.
 */
package com.galdarix.intelligent.community.activity.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.merchant.attr.api.ReceiveAddress;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.BuyNowAdapter;
import com.galdarix.intelligent.community.attr.api.GoodsBuyInfo;
import com.galdarix.intelligent.community.attr.api.GoodsBuyItem;
import com.galdarix.intelligent.community.attr.api.GoodsInfo;
import com.galdarix.intelligent.community.attr.api.PayGoods2_2;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.BuyGoods;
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
 * 立即购买页
 */

public class GoodsDetailBuyNowActivity extends PayBaseActivity implements View.OnClickListener,HttpRest.HttpClientCallback
{
	private BuyNowAdapter buyNowAdapter;
	/**
	 * Reused by getGoodsList, which clears and refills it on each call, so every call returns this
	 * same list instance.
	 */
	private List<PayGoods2_2> goodsList2_2=new ArrayList<PayGoods2_2>();
	private StopListView buyNowLV;
	/**
	 * Parallel to goodsNumList: goodsNumList.get(i) is the count bought of goodsInfoList.get(i),
	 * and both totals depend on the two lists having the same order.
	 */
	private List<GoodsInfo> goodsInfoList=new ArrayList<GoodsInfo>();
	private List<Integer> goodsNumList=new ArrayList<Integer>();
	private TextView receive_address_detail;
	private TextView receive_address_name;
	/**
	 * hidden_layout is visible exactly when loadDatas found no complete address, and the pay
	 * buttons check that visibility before reading receiveAddress.
	 */
	private RelativeLayout receive_address_layout,hidden_layout;
	/**
	 * Loading dialog shown in findViews and dismissed only when the address-list response arrives,
	 * whether it succeeds or fails.
	 */
	private Dialog startDL;
	private TextView totalMoney;
	private View payView;
	private Button aliPay,getGoods,surePurchaseBtn;
	private String userId;
	/**
	 * Loading dialog for the BuyGoods request; callback dismisses it.
	 */
	private Dialog dl;
	private UserSharePrefence sharePrefence;
	private DecimalFormat df,df1;//格式化类，df保留两位小数，df1取整
	private TextView buynow_score;//积分值
	private RelativeLayout buynow_score_layout;//积分值布局
	
	private DBHelperUtil dbUtil;
	/**
	 * Currently selected address, replaced by the address callback or by onActivityResult, and
	 * passed back to AddressEditActivity when the user edits it.
	 */
	private ReceiveAddress receiveAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_buynow_activity);
		
		dbUtil=new DBHelperUtil(GoodsDetailBuyNowActivity.this);
		
		// findViews must run first, because initDatas formats with df and df1 and writes into
		// views that findViews looks up.
		findViews();
		initDatas();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void findViews() 
	{
		startDL = CommonUtil.createLoadingDialog(GoodsDetailBuyNowActivity.this);
		startDL.show();
		
		df = new DecimalFormat("0.00");
		df1 = new DecimalFormat("0");
		
		buynow_score=(TextView) findViewById(R.id.buynow_score);
		buynow_score_layout=(RelativeLayout) findViewById(R.id.buynow_score_layout);
		hidden_layout = (RelativeLayout) findViewById(R.id.hidden_layout);
		receive_address_layout = (RelativeLayout) findViewById(R.id.receive_address_layout);
		buyNowLV=(StopListView) findViewById(R.id.buyNow_LV);
		totalMoney=(TextView) findViewById(R.id.money_TV);
		payView=findViewById(R.id.pay_include_s);
		aliPay=(Button) payView.findViewById(R.id.ali_pay_btn);
		getGoods=(Button) payView.findViewById(R.id.getgoods_pay_btn);
		
		//默认不可用，阻止误操作
		aliPay.setEnabled(false);
		getGoods.setEnabled(false);
		
		aliPay.setOnClickListener(this);
		getGoods.setOnClickListener(this);
		hidden_layout.setOnClickListener(this);
		receive_address_layout.setOnClickListener(this);
		NavigationBarView title =(NavigationBarView) findViewById(R.id.main_NavigationBarView);
		title.getLeftBtn().setOnClickListener(this);
		
		surePurchaseBtn=(Button) findViewById(R.id.surePurchaseBtn);
		
		surePurchaseBtn.setOnClickListener(this);
		
		this.receive_address_detail = (TextView) findViewById(R.id.receive_address_detail);
		this.receive_address_name = (TextView) findViewById(R.id.receive_address_name);
		
		sharePrefence=new UserSharePrefence(GoodsDetailBuyNowActivity.this);
		userId=sharePrefence.getUserId();
		
		// Asynchronous request whose answer arrives in callback, which loads the default address
		// and unlocks the pay buttons.
		GetAddressList getUserInfo = new GetAddressList(userId);
		HttpRest.httpRequest(getUserInfo, GoodsDetailBuyNowActivity.this);
		
		//是否使用支付宝支付
		if(sharePrefence.getIsPay()==true){
			aliPay.setVisibility(View.VISIBLE);
		}
		else{
			aliPay.setVisibility(View.INVISIBLE);
		}
	}
	
	private void initDatas() 
	{
		Intent intent=getIntent();
		// Both extras are set by the page that starts this one. goodsNumList must have at least as
		// many entries as goodsInfoList.
		goodsInfoList=(List<GoodsInfo>) intent.getSerializableExtra("goodsInfoList");
		goodsNumList=intent.getIntegerArrayListExtra("goodsNumList");
		buyNowAdapter=new BuyNowAdapter(this,goodsInfoList,goodsNumList);
		buyNowLV.setAdapter(buyNowAdapter);
		// Money and points are shown independently. For one item priced 12.5 bought twice, the
		// money text becomes "￥25.00". When there is money but no points, the money text gets the
		// wider navibar_title_width limit.
		if(getTotalMoneyNum()!=0){
			totalMoney.setVisibility(View.VISIBLE);
			totalMoney.setText("￥"+df.format(getTotalMoneyNum()));//保留两位小数
			if(getTotalScoreNum()==0){
				totalMoney.setMaxWidth((int)getResources().getDimensionPixelOffset(R.dimen.navibar_title_width));
			}
		}
		else
		{
			// With no money total, the money text is hidden and a fallback width is set.
			totalMoney.setMaxWidth((int)getResources().getDimensionPixelOffset(R.dimen.userinfo_spinner_offx2));
			totalMoney.setVisibility(View.GONE);
		}
		
		if(getTotalScoreNum()!=0){
			buynow_score_layout.setVisibility(View.VISIBLE);
			buynow_score.setText(df1.format(getTotalScoreNum()));
			if(getTotalMoneyNum()==0){
				buynow_score.setMaxWidth((int)getResources().getDimensionPixelOffset(R.dimen.navibar_title_width));
			}
		}
		else
		{
			// With no point total, the score layout is hidden and a fallback width is set.
			buynow_score.setMaxWidth((int)getResources().getDimensionPixelOffset(R.dimen.topicdetails_titlelayout_heigh));
			buynow_score_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sums price times count over all goods. For prices 12.5 and 3 with counts 2 and 1, the total
	 * is 25.0 + 3.0 = 28.0. Returns 0 for an empty list.
	 */
	public double getTotalMoneyNum(){
		double totalMoneyNum=0;
		for (int i = 0; i < goodsInfoList.size(); i++) {
			totalMoneyNum=totalMoneyNum+(goodsInfoList.get(i).getGoods_price()*goodsNumList.get(i));
		}
		return totalMoneyNum;
	}
	/**
	 * Sums consumption points times count, the same way as the money total. For example, 10 points
	 * × 3 gives 30, which df1 shows as "30".
	 */
	public double getTotalScoreNum(){
		double totalScoreNum=0;
		for (int i = 0; i < goodsInfoList.size(); i++) {
			int scoreNum=goodsInfoList.get(i).getConsumption_points();
			totalScoreNum=totalScoreNum+(goodsNumList.get(i)*scoreNum);
		}
		return totalScoreNum;
	}
	
	/**
	 * An address is usable only when it is non-null and has a name, mobile and detail. Area name
	 * is not checked and is prepended to the detail as shown text.
	 */
	private void loadDatas(ReceiveAddress receiveAddress)
	{
		if (receiveAddress == null || receiveAddress.getAddress_name() == null
				|| receiveAddress.getAddress_mobile() == null || receiveAddress.getAddress_detail() == null) 
		{
			hidden_layout.setVisibility(View.VISIBLE);
			receive_address_layout.setVisibility(View.GONE);
			
			// All three purchase buttons follow address completeness, so they are disabled again
			// if a later address is incomplete.
			surePurchaseBtn.setEnabled(false);
			aliPay.setEnabled(false);
			getGoods.setEnabled(false);
		}
		else
		{
			hidden_layout.setVisibility(View.GONE);
			receive_address_layout.setVisibility(View.VISIBLE);
			
			/**
			 * 设置收件人信息：<br>
			 * 收件姓名<br>
			 * 收件人列表-收件详细地址<br>
			 */
			receive_address_name.setText("收件人： " + receiveAddress.getAddress_name() + " " + receiveAddress.getAddress_mobile());
			receive_address_detail.setText("收货地址：" + receiveAddress.getArea_name() + receiveAddress.getAddress_detail());
			
			surePurchaseBtn.setEnabled(true);
			aliPay.setEnabled(true);
			getGoods.setEnabled(true);
		}
	}
	@Override
	public void onClick(View v)
	{		
		// Clicks that come too quickly after the previous one are ignored, so the handlers below
		// do not fire twice.
		if (!CommonUtil.isFastDoubleClick()) 
		{
			switch (v.getId())
			{
			case R.id.ali_pay_btn:
				// The hidden layout showing means no usable address, so the user gets a toast
				// instead of a payment call.
				if( hidden_layout.getVisibility()==View.VISIBLE){
					CommonUtil.ShowToast(GoodsDetailBuyNowActivity.this, "地址信息不能为空", Toast.LENGTH_SHORT);
					}
				else{
				aliPay(receiveAddress.getAddress_name(), receiveAddress.getAddress_mobile(), receiveAddress.getArea_name() + receiveAddress.getAddress_detail(), null,getGoodsList(), new OnPayResultListener() {
					@Override
					public void onResult(int code, String msg) {
						Log.e("su", code + "--" + msg);
						
						// Only codes 0, 1 and -1 produce a dialog. Code 0 counts as success, and
						// any other code reaching this point shows the error dialog with the
						// message. All other codes are only logged.
						if (code == 0 || code == 1|| code == -1)
						{
							if(code == 0){
								showDialog();
							}
							else{
								showDialogWrong(code,msg);						
							}
						}
					}
				});
				}
				break;
			case R.id.getgoods_pay_btn:
				if( hidden_layout.getVisibility()==View.VISIBLE){
					CommonUtil.ShowToast(GoodsDetailBuyNowActivity.this, "地址信息不能为空", Toast.LENGTH_SHORT);
					}
				else{
				getGoods(receiveAddress.getAddress_name(), receiveAddress.getAddress_mobile(), receiveAddress.getArea_name() + receiveAddress.getAddress_detail(), null,getGoodsList(), new OnPayResultListener() {
					@Override
					public void onResult(int code, String msg) {
						Log.e("su", code + "--" + msg);
						// Same handling as the Alipay path, except that code 7 also shows the
						// error dialog. For code 7, showDialogWrong then closes the page without
						// opening the order list.
						if (code == 0 || code == 1|| code == -1||code == 7)
						{
							if(code == 0){
								showDialog();
								
							}
							else{
								showDialogWrong(code,msg);
							}
						}
					}
					
				});
				}
				break;
			case R.id.nav_left:
				// Hides the soft keyboard, if a view has focus, before finishing, so it does not
				// stay up over the previous screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focusView = getCurrentFocus();
				if (focusView != null) {
					imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				this.finish();
				break;
			
			case R.id.receive_address_layout:
				Intent intent = new Intent(GoodsDetailBuyNowActivity.this,	AddressEditActivity.class);
				intent.putExtra("orderdetail_address", "orderdetail_address");
				// Passes the current address so the editor can mark it as chosen. The
				// hidden_layout case below opens the same screen without one.
				intent.putExtra("choosedobject",receiveAddress);
				startActivityForResult(intent, 100);
				
				break;
			case R.id.hidden_layout:
				Intent intent1 = new Intent(GoodsDetailBuyNowActivity.this,	AddressEditActivity.class);
				intent1.putExtra("orderdetail_address", "orderdetail_address");
				startActivityForResult(intent1, 100);
				
				break;
			case R.id.surePurchaseBtn:
				
				// Builds a one-store, one-item order from index 0 of goodsInfoList and
				// goodsNumList, with the note typed in the adapter as its remarks.
				List<GoodsBuyInfo> goodsBuylist = new ArrayList<GoodsBuyInfo>();
				GoodsBuyInfo goodsBuyInfo = new GoodsBuyInfo();
				
				goodsBuyInfo.setStore_id(goodsInfoList.get(0).getStore_id());
				String goodNote = buyNowAdapter.getGoodsNote();
				goodsBuyInfo.setRemarks(goodNote);
				
				List<GoodsBuyItem> goodsInfolist = new ArrayList<GoodsBuyItem>();
				GoodsBuyItem goodsBuyItem = new GoodsBuyItem();
				goodsBuyItem.setCount(goodsNumList.get(0));
				
				goodsBuyItem.setGoods_id(goodsInfoList.get(0).getGoods_id());
				goodsInfolist.add(goodsBuyItem);
				goodsBuyInfo.setGoodslist(goodsInfolist);
				
				goodsBuylist.add(goodsBuyInfo);
				
				BuyGoods buyGoods=new BuyGoods(userId, false, goodsBuylist);
				HttpRest.httpRequest(buyGoods, GoodsDetailBuyNowActivity.this);
				dl=CommonUtil.createLoadingDialog(GoodsDetailBuyNowActivity.this);
				dl.show();
				
				// Stays disabled after the request is sent. Both callback outcomes end in a dialog
				// that leaves the page, so the button is never re-enabled here.
				surePurchaseBtn.setEnabled(false);
				break;
		
			default:
				break;
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result from either AddressEditActivity launch. RESULT_OK carries the address under
		// "valueBackObject", and result code 67 carries it under "objectvalueresult". Both
		// outcomes go through loadDatas, so the button state follows the new address.
		if (requestCode == 100) {
			Log.e("su", "requestCode" + requestCode);
			if (resultCode == RESULT_OK) {
				this.receiveAddress = (ReceiveAddress) data.getSerializableExtra("valueBackObject");
				loadDatas(this.receiveAddress);
			}
			else if (resultCode == 67) {
				this.receiveAddress = (ReceiveAddress) data	.getSerializableExtra("objectvalueresult");
				loadDatas(this.receiveAddress);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds the payment goods list from index 0 only: store id, note, count, id, price and points
	 * of the first item.
	 */
	private List<PayGoods2_2> getGoodsList(){
		
		goodsList2_2.clear();
		
		List<GoodsBuyItem> goodsInfolist=new ArrayList<GoodsBuyItem>();
		
		String goodNote=buyNowAdapter.getGoodsNote();
		
		PayGoods2_2 item=new PayGoods2_2();
		item.setRemarks(goodNote);
		item.setStore_id(goodsInfoList.get(0).getStore_id());
		GoodsBuyItem goodsItem = new GoodsBuyItem();
		
		goodsItem.setCount(goodsNumList.get(0));
		goodsItem.setGoods_id(goodsInfoList.get(0).getGoods_id());
		goodsItem.setGoods_price(goodsInfoList.get(0).getGoods_price());
		goodsItem.setGoods_consume_points(goodsInfoList.get(0).getConsumption_points());
		goodsInfolist.add(goodsItem);
		item.setGoodslist(goodsInfolist);
		
		goodsList2_2.add(item);

		return goodsList2_2;
	}

	@Override
	public void callback(HttpParam param) {
		if(param instanceof BuyGoods)
		{
			// Outcome of the BuyGoods request. Code 0 shows the success dialog and any other code
			// shows the error dialog. Both first close the loading dialog.
			BuyGoods.Response result=(BuyGoods.Response) param.getResponse();
			if(result.getCode()==0)
			{
				dl.dismiss();
				showDialog();
			}
			else 
			{
				dl.dismiss();
				showDialogWrong(result.getCode(),result.getMsg());
			}
		}
		else if (param instanceof GetAddressList)
		{
			GetAddressList.Response response = (GetAddressList.Response) param.getResponse();
			if (response.getCode() == 0) 
			{
				startDL.dismiss();
				List<ReceiveAddress> list = response.getData();
				// On success the user's stored addresses are deleted and rewritten from the
				// response. An empty or null list therefore leaves none stored.
				dbUtil.deleteAllReceiveAddress(sharePrefence.getUserId());
				if (list != null && list.size() > 0) 
				{
					for (ReceiveAddress receiveAddress : list)
					{
						dbUtil.insertOrUpdateReceiveAddress(receiveAddress, sharePrefence.getUserId());
					}
				}
			}
			else
			{
				startDL.dismiss();
				Toast.makeText(GoodsDetailBuyNowActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
			
			// Runs after success and after failure alike. On failure the default address comes
			// from whatever the database already held.
			receiveAddress = dbUtil.queryDefaultReceiveAddress(userId);
			loadDatas(receiveAddress);            
		}
	}
	
	/**
	 * Success dialog that cannot be dismissed by back or an outside touch. Its only button opens
	 * MyOrderActivity with sign 1 and finishes this page.
	 */
	private void showDialog()
	{
		Dialog dialog=new Dialog(GoodsDetailBuyNowActivity.this,R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_y_dialog_buynow_new);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	
		dialog.show();

		Button btnsmile=(Button) dialog.findViewById(R.id.button1_smile);
		TextView tvsmile=(TextView) dialog.findViewById(R.id.textView2_smile1);//价格
		TextView dialog_score=(TextView) dialog.findViewById(R.id.dialog_score);
		// Repeats the page's rules: a zero money or point total hides its line, and money uses two
		// decimals.
		if(getTotalMoneyNum()!=0){
			tvsmile.setText(df.format(getTotalMoneyNum())+"元");//保留两位小数
		}else{
			tvsmile.setVisibility(View.GONE);
		}
		
		if(getTotalScoreNum()!=0){
			dialog_score.setVisibility(View.VISIBLE);
			dialog_score.setText(df1.format(getTotalScoreNum())+"积分");
		}else{
			dialog_score.setVisibility(View.GONE);
		}
		
		btnsmile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GoodsDetailBuyNowActivity.this,	MyOrderActivity.class);
					intent.putExtra("sign", 1);
					startActivity(intent);
					finish();
				}
		});
	}
	/**
	 * Error dialog showing msg. Its button always finishes the page, and it opens the order list
	 * first unless resultCode is 7.
	 */
	private void showDialogWrong(final int resultCode,String msg)
	{

		
		final Dialog dialog=new Dialog(GoodsDetailBuyNowActivity.this,R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_y_dialog_feedback);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		
		ImageView photo=(ImageView) dialog.findViewById(R.id.imageView1_feedback);
		Button btnsmile=(Button) dialog.findViewById(R.id.button1_feedback);
		TextView text=(TextView) dialog.findViewById(R.id.textView1_feedback);
		photo.setBackgroundResource(R.drawable.zh_shop_tanhao);
		text.setText(msg);
		
	
		
		
		btnsmile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        dialog.cancel();
		            if (resultCode!=7){
		             Intent intent = new Intent(GoodsDetailBuyNowActivity.this,	MyOrderActivity.class);
		             intent.putExtra("sign", 1);
		             startActivity(intent);
		            }
		                finish();   
			}

		});

	
	}
	
	@Override
	public void onStart() {
		// Records a start event with flag 0 here, and onStop records the matching stop event with
		// flag 1, under the same operation name.
		dbUtil.insertUserOperation(sharePrefence.getUserId(), "confirm_The_Purchase", 0);
		super.onStart();

	}

	@Override
	public void onStop() {
		dbUtil.insertUserOperation(sharePrefence.getUserId(), "confirm_The_Purchase", 1);
		super.onStop();

	}
}
