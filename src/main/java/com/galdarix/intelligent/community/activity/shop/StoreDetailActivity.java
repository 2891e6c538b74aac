/*
 * Shows one store's details, fetched by the id passed in the Intent extra "store_id". onCreate
 * wires the views and shows a loading dialog, then initDatas sends a GetStoreInfo request with
 * this activity as the callback. callback fills the views on code 0 or shows an error text
 * otherwise, and dismisses the dialog in both branches. The store name gets an inline tag image
 * only when the online payment value is 2 and the user preference getIsPay is true. onStart and
 * onStop record 0 and 1 under "shopsDetails" through the database helper.
 */
package com.galdarix.intelligent.community.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.StoreDetail;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetStoreInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StoreDetailActivity extends Activity implements HttpRest.HttpClientCallback{
	private UserSharePrefence sharePrefence;
	private NavigationBarView titleBar;
	private ImageView storePic;
	private TextView serviceArea;
	private TextView address;
	private TextView contact;
	private TextView contactNum;
	private TextView storeName;
	private TextView empty_textView;
	private LinearLayout content_layout;
	private DBHelperUtil dbHelperUtil;
	private StoreDetail storeDetail;
	private Dialog loadingDialog;
	
	/**
	 * Copied from getOnline_payment in loadStoreInfo and read by setStoreName, so it must be
	 * assigned before setStoreName runs.
	 */
	private int isOnline;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_store_detail);
		dbHelperUtil = new DBHelperUtil(this);
		sharePrefence = new UserSharePrefence(this);
		// findViews must run before initDatas, because the response handler uses loadingDialog and
		// the views it assigns.
		findViews();
		initDatas();
		setListener();
	}
	
	private void setListener(){
		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initDatas() {
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent; the check below covers both null
		// and empty, and in either case no request is sent and callback is never reached.
		String storeId = "";
		if(intent!=null){
			storeId =intent.getStringExtra("store_id");
		}
		if(storeId!=null && !storeId.equals("")){
			GetStoreInfo getStoreInfo = new GetStoreInfo(storeId);
			HttpRest.httpRequest(getStoreInfo, StoreDetailActivity.this);
		}
	}

	private void findViews() {
		// Shown before the request is made and dismissed only inside callback.
		loadingDialog = CommonUtil.createLoadingDialog(this);
		loadingDialog.show();
		titleBar = (NavigationBarView) findViewById(R.id.storedetail_topbar);
		storePic = (ImageView) findViewById(R.id.store_icon);
		serviceArea = (TextView) findViewById(R.id.service_area);
		address = (TextView) findViewById(R.id.address);
		contact = (TextView) findViewById(R.id.contact);
		contactNum = (TextView) findViewById(R.id.contact_num);
		storeName = (TextView) findViewById(R.id.store_name);
		
		empty_textView = (TextView) findViewById(R.id.empty_textView);
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
	}

	@Override
	public void callback(HttpParam param) {
		// Only GetStoreInfo responses are handled; any other HttpParam is ignored.
		if (param instanceof GetStoreInfo) {
			GetStoreInfo.Response response = (GetStoreInfo.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				loadingDialog.dismiss();
				// Stored in the field first because loadStoreInfo reads storeDetail rather than
				// taking a parameter.
				storeDetail = response.getData();
				loadStoreInfo();
				empty_textView.setVisibility(View.GONE);
				content_layout.setVisibility(View.VISIBLE);
			} else {
				empty_textView.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
				empty_textView.setVisibility(View.VISIBLE);
				content_layout.setVisibility(View.GONE);
				loadingDialog.dismiss();
				Log.d("GetStoreInfo", "GetStoreInfo faild");
			}
		}

	}
	
	
	
	public void loadStoreInfo() {
		// With no logo URL, the bundled default_store drawable is shown instead; the listener also
		// gets default_store for the remote case.
		if (CommonUtil.isNotEmpty(storeDetail.getStore_logo())) {
			ImageLoader.getInstance().displayImage(storeDetail.getStore_logo(),
					storePic, CommonUtil
							.imageLoadingListener(R.drawable.default_store));
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_store,
					storePic);
		}
		address.setText(storeDetail.getStore_address());//地址
		contact.setText(storeDetail.getStore_owner());//联系人
		contactNum.setText(storeDetail.getStore_telephone());//联系电话
		serviceArea.setText(storeDetail.getStore_info());//服务范围
		// Must come before setStoreName, which branches on isOnline.
		isOnline=storeDetail.getOnline_payment();
		setStoreName
				(storeDetail.getStore_name());//店名
	}
	
	private void setStoreName(String store_name) {
		// Only the value 2 takes the HTML path; any other value sets the plain store name.
		if(isOnline==2){
			Html.ImageGetter imageGetter = null;
			String sText;
			if(StoreDetailActivity.this.sharePrefence.getIsPay()){
				// The drawable's integer resource id is written into src, so the ImageGetter can
				// turn it back into a resource: for id N the text becomes name followed by <img
				// src="N" />, and getDrawable receives "N".
				sText = store_name+" <img src=\"" + R.drawable.online_pay_tag + "\" />";
			}else{
				sText = store_name;
			}
			// When sText has no img tag this getter is never called.
			imageGetter = new Html.ImageGetter() {
				public Drawable getDrawable(String source) {
					// Both dimension values are truncated to whole pixels by the int cast.
					int width = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
					int heght = (int) getResources().getDimension(R.dimen.activity_main_bottomtextview_marginbottom);
					// source 是 <img src=""> 里面的资源id
					int rId = Integer.parseInt(source);
					Drawable drawable = getResources().getDrawable(rId);
					// The bounds set the drawn size; a drawable fetched from resources starts with
					// empty bounds and would not show.
					drawable.setBounds(0, 0, width, heght);
					return drawable;
				}
			};
			// Html.fromHtml also interprets any markup that appears inside the store name itself.
			CharSequence htmlText = Html.fromHtml(sText, imageGetter, null);
			storeName.setText(htmlText);
		}else{
			storeName.setText(storeDetail.getStore_name());
		}
	}

	public void onStart() {
	  	// Logged before super.onStart; onStop logs the matching 1.
	  	dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "shopsDetails", 0);	
		super.onStart();
	}

	@Override
	public void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "shopsDetails", 1);
		super.onStop();	
	}
	
}
