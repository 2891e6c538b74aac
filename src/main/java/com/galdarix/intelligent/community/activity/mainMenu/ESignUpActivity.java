/*
 * Confirms a course sign-up, which is sent as a goods order. onCreate shows a loading dialog and
 * requests user info. The reply updates the stored user's status and address, and loadDatas
 * enables or disables the confirm button from them. When the intent's "sign" is 1, the goods and
 * quantities it carries fill the list, and confirm builds a BuyGoods request from the first item.
 * Both replies come through callback: a successful order opens a dialog leading to
 * EMyCourseActivity, and a failure shows the server message and closes the screen.
 */
package com.galdarix.intelligent.community.activity.mainMenu;

import android.app.Activity;
import android.app.Dialog;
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
import com.galdarix.intelligent.community.adapter.SignUpNowAdapter;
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

public class ESignUpActivity extends Activity implements View.OnClickListener, HttpRest.HttpClientCallback{
	
	private TextView address_ESignUp,textview_unbind_ESignUp;
	private StopListView buyNowLV;
	private SignUpNowAdapter buyNowAdapter;
	private CheckBox keepSecretCheckBox;
	private Button surePurchaseBtn;
	/**
	 * goodsInfoList and goodsNumList are parallel: entry i of goodsNumList is the quantity for
	 * item i.
	 */
	private List<GoodsInfo> goodsInfoList=new ArrayList<GoodsInfo>();
	private List<Integer> goodsNumList=new ArrayList<Integer>();
	private UserSharePrefence sharePrefence;
	private String userId;
	/**
	 * dl covers the purchase request and startDL the initial user-info load; each is dismissed in
	 * its own branch of callback.
	 */
	private Dialog dl,startDL;
	private UserDetail userDetail;
	/**
	 * Read from the intent, with -1 when it is absent; only 1 fills the list and lets confirm send
	 * an order.
	 */
	private int sign;
	private LinearLayout note_display_ESignUp, note_ESignUp;
	private DBHelperUtil dbUtil;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.zh_y_esignup);
        dbUtil = new DBHelperUtil(this);
        findViews();
        initDatas();
    }
	
	
	@Override
	public void callback(HttpParam httpParam) {
		// Both request types share this callback and are told apart by instanceof.
		if(httpParam instanceof BuyGoods){
			BuyGoods.Response result = (BuyGoods.Response) httpParam.getResponse();
			if (result.getCode() == 0) {
				dl.dismiss();
				signUpSuccess();
			} else {
				dl.dismiss();
				String show=result.getMsg();
				showDialogWrong(show);
				Log.d("BuyGoods", "BuyGoods fail");
			}
		}else if(httpParam instanceof GetUserInfo){
			GetUserInfo.Response response=(GetUserInfo.Response)httpParam.getResponse();
			if(response.getCode()==0){
				startDL.dismiss();
				UserInfo userInfo=response.getData();
				// The local row is read, only status and address are replaced from the server, and
				// it is written back, so other stored fields survive.
				userDetail=dbUtil.queryUser(userId);
				userDetail.setStatus(userInfo.getStatus());
				userDetail.setAddress(userInfo.getAddress());
				dbUtil.insertOrUpdateUser(userDetail);
				loadDatas(userDetail);
			}else{
				startDL.dismiss();
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void findViews(){
		// The dialog is shown before initDatas sends the request, so it exists when callback
		// dismisses it.
		startDL = CommonUtil.createLoadingDialog(this);
		startDL.show();
		note_ESignUp = (LinearLayout)findViewById(R.id.note_ESignUp);
		note_display_ESignUp = (LinearLayout)findViewById(R.id.note_display_ESignUp);
		textview_unbind_ESignUp = (TextView)findViewById(R.id.textview_unbind_ESignUp);
		textview_unbind_ESignUp.setText("未完善房屋信息，没有权限，请先到个人信息中完善房屋信息");
		address_ESignUp=(TextView)findViewById(R.id.address_ESignUp);
		buyNowLV=(StopListView)findViewById(R.id.buyNow_ESignUp);
		keepSecretCheckBox=(CheckBox)findViewById(R.id.keepSecret_ESignUp);
		NavigationBarView view = (NavigationBarView) findViewById(R.id.main_NavigationBarView_ESignUp);
		view.getLeftBtn().setOnClickListener(this);
		
		surePurchaseBtn=(Button)findViewById(R.id.surePurchaseBtn_ESignUp);
		surePurchaseBtn.setOnClickListener(this);
	}
	@SuppressWarnings("unchecked")
	private void initDatas(){
		Intent intent = getIntent();
    	// The sign check must stay before the adapter is built, since the adapter only exists for
    	// sign 1.
    	sign = intent.getIntExtra("sign", -1);
    	if(1==sign)
    	{
    		//用户直接购买
    		goodsInfoList = (List<GoodsInfo>)intent.getSerializableExtra("goodsInfoList");
    		goodsNumList = intent.getIntegerArrayListExtra("goodsNumList");
    		buyNowAdapter=new SignUpNowAdapter(this, goodsInfoList, goodsNumList);
    		buyNowLV.setAdapter(buyNowAdapter);
    	}
    	// sharePrefence is set during onCreate, before onStart reads it for logging.
    	sharePrefence=new UserSharePrefence(this);
    	userId=sharePrefence.getUserId();
		//获取用户信息...
		GetUserInfo getUserInfo=new GetUserInfo(userId);
		HttpRest.httpRequest(getUserInfo, this);
	}
	private void loadDatas(UserDetail userDetail){
		// Any status other than 1 hides the address, shows the note and disables confirm. With
		// status 1 and a null address, the button keeps its previous state.
		if(userDetail.getStatus() ==1){
			String room=userDetail.getRoom();
			if(null!=room&&room.length()==1){
				room="0"+room;
			}
			String str=userDetail.getAddress();
			if(null!=str){
				address_ESignUp.setText(str);
				surePurchaseBtn.setEnabled(true);
			}
		}else{
			address_ESignUp.setVisibility(View.GONE);
			note_display_ESignUp.setVisibility(View.VISIBLE);
			surePurchaseBtn.setEnabled(false);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.nav_left:
			// The decor view can be null if the window is not set up; when it exists, the soft
			// keyboard is hidden before finishing.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			finish();
			break;
		case R.id.surePurchaseBtn_ESignUp://确认报名
			if(1==sign){
				// The order holds one GoodsBuyInfo for the first item's store, with one
				// GoodsBuyItem for that item's id and quantity; only index 0 of each list is read.
				// Remarks come from the adapter's note.
				List<GoodsBuyInfo> goodsBuylist=new ArrayList<GoodsBuyInfo>();
				GoodsBuyInfo goodsBuyInfo=new GoodsBuyInfo();
				goodsBuyInfo.setStore_id(goodsInfoList.get(0).getStore_id());
				String goodsNote=buyNowAdapter.getGoodsNote();
				goodsBuyInfo.setRemarks(goodsNote);
				List<GoodsBuyItem> goodsInfolist=new ArrayList<GoodsBuyItem>();
				GoodsBuyItem goodsBuyItem=new GoodsBuyItem();
				goodsBuyItem.setCount(goodsNumList.get(0));
				goodsBuyItem.setGoods_id(goodsInfoList.get(0).getGoods_id());
				goodsInfolist.add(goodsBuyItem);
				goodsBuyInfo.setGoodslist(goodsInfolist);
				goodsBuylist.add(goodsBuyInfo);
				BuyGoods buyGoods=new BuyGoods(userId, keepSecretCheckBox.isChecked(), goodsBuylist);
				dl = CommonUtil.createLoadingDialog(this);
				dl.show();
				HttpRest.httpRequest(buyGoods, this);
				// Disabled right after sending so a second tap cannot submit again. A failure
				// dialog finishes the activity, so the button is not re-enabled.
				surePurchaseBtn.setEnabled(false);
			}
			break;
		}
		
	}
	private void showDialogWrong(String show) {
		// The dialog cannot be cancelled, so its button is the only way out, and that also
		// finishes the screen.
		final android.app.Dialog dialog = new android.app.Dialog(this,R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_y_dialog_feedback);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		ImageView photo = (ImageView) dialog.findViewById(R.id.imageView1_feedback);
		Button btnsmile = (Button) dialog.findViewById(R.id.button1_feedback);
		TextView text = (TextView) dialog.findViewById(R.id.textView1_feedback);
		photo.setBackgroundResource(R.drawable.zh_shop_tanhao);
		text.setText(show);
		btnsmile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				finish();
			}
		});
	}
	
	
	private void signUpSuccess(){
		final android.app.Dialog dialog=new android.app.Dialog(this, R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_y_dialog_feedback);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Button btnsmile=(Button)dialog.findViewById(R.id.button1_feedback);
		TextView tvHint=(TextView)dialog.findViewById(R.id.textView1_feedback);
		tvHint.setText("报名成功");
		btnsmile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent=new Intent();
				// backsign "1" makes the course list's back actions return to MainActivity instead
				// of only finishing.
				intent.setClass(ESignUpActivity.this, EMyCourseActivity.class);
				intent.putExtra("backsign", "1");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	public void onStart() {
		// Logs entry (0) and, in onStop, exit (1) of this screen under "confirm_The_Course".
		dbUtil.insertUserOperation(sharePrefence.getUserId(), "confirm_The_Course", 0);
		super.onStart();
	}
	
	@Override
	public void onStop() {
		dbUtil.insertUserOperation(sharePrefence.getUserId(), "confirm_The_Course", 1);
		super.onStop();
	}
}
