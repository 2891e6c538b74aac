/*
 * Screen for a merchant whose shop application is pending (state 1) or rejected (state 4), with a
 * slide-out left drawer for other pages and logout. onCreate binds IMClientService; when launched
 * with fromLogin it also starts and binds UpdateService. Once the IM service connects, mHandler
 * drives merchant and IM login from the service's login_merchant and login_im flags. A "sendmsg"
 * broadcast triggers a fresh SellerLogin; a store status of 3 logs the merchant out and shows a
 * blocking dialog that restarts at Loading. The drawer, back key and onDestroy all log out by
 * resetting service flags and the stored login flag.
 */
package com.galdarix.community.merchant.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.SellerLogin;
import com.galdarix.community.merchant.attr.api.Seller;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.util.SQLUtil;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.im.service.UpdateService;
import com.galdarix.intelligent.community.launcher.Loading;
import com.galdarix.intelligent.community.launcher.LoginActivity;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.SimpleSideDrawer;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopApplyMainActivity extends Activity implements View.OnClickListener{
	
	private NavigationBarView barView;
	private Button submitBtn;
	private LinearLayout   check_wait_layout;
	private LinearLayout   check_fail_layout;
	private TextView check_fail_tv;
	/** 侧边栏布局 */
	private SimpleSideDrawer mLeftSideDrawer;
	//----------左菜单控件---------//
	private RelativeLayout mesLayout;  //消息
	private RelativeLayout inforLayout;//资讯
	private RelativeLayout userLayout; //用户
	private RelativeLayout stopLayout; //暂停营业
	private RelativeLayout passwLayout;//修改密码
	private RelativeLayout headLayout; //头部
	private LinearLayout loyoutbutton;
    private TextView shopName;
	private TextView shopCommunity;//社区
	private TextView score;//积分
	private ImageView headPic;
	//-----------------------------//
	private int state = 1;//审核状态：1审核中，4审核未通过
	private int pageType=0;//界面：0服务端数据1本地添加数据
	private MerchantSharePrefence sharePreference;
	private String user_id;
	private String shopNameStr,shopCommintStr,picStr,shopPointStr;
	/**
	 * Null until mConnection connects; the drawer, back and onDestroy paths check for null before
	 * using it.
	 */
	private IMClientService mService;
	private boolean ismConnection=false;
	/**
	 * True only while UpdateService is bound, so onDestroy unbinds it only in that case.
	 */
	private boolean isupdateConnection=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_apply_main);
		findViews();
		initDatas();
	       Intent service = new Intent(this, IMClientService.class);
	       // Binding triggers mConnection.onServiceConnected, which posts message 0 to mHandler to
	       // start the login checks.
	       bindService(service, mConnection, Context.BIND_AUTO_CREATE);
	        boolean fromLogin = getIntent().getBooleanExtra("fromLogin", false);
	        if(fromLogin){
		        Intent intent = new Intent(this, UpdateService.class);
		        startService(intent);
		        // Starting as well as binding keeps UpdateService running after this activity
		        // unbinds from it.
		        bindService(intent,updateConnection,Context.BIND_AUTO_CREATE);
		        isupdateConnection=true;
	        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sendmsg");
        // Registered here and unregistered at the end of onDestroy, so the pair must stay
        // balanced.
        registerReceiver(broadcastReceiver,intentFilter);
	
		// Must run after initDatas, because initLeftUI reads pageType and findViews has already
		// loaded user_id.
		ToLeft();
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mConnection);
        if(isupdateConnection){
        	unbindService(updateConnection);
        }
        // -1 on all three flags is the not-logged-in value; mHandler treats login_merchant == -1
        // as a cue to log in again.
        if(mService!=null){
        MobEvent.onUserLogout(mService);
        mService.login_community=-1;
        mService.login_im=-1;
        mService.login_merchant=-1;
        }
        sharePreference.setIsLogin(false);
            if(mService!=null){
            mService.logout();
            }
            MobEvent.onUserLogout(this);
            unregisterReceiver(broadcastReceiver);
    }	
	
	
	private void findViews(){
		barView = (NavigationBarView) findViewById(R.id.m_shopApply_navigationBarView);
		submitBtn = (Button) findViewById(R.id.check_fail_btn);
		check_wait_layout = (LinearLayout)findViewById(R.id.check_wait_layout);
		check_fail_layout = (LinearLayout)findViewById(R.id.check_fail_layout);
		check_fail_tv       = (TextView)findViewById(R.id.check_fail_tv);
		barView.getLeftBtn().setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		sharePreference = new MerchantSharePrefence(this);
		user_id = sharePreference.getMerchantId();
	}
	
	private void initDatas(){
		if(getIntent()!=null){
			// Defaults to 1 (pending) when the extra is missing; values other than 1 or 4 leave
			// both layouts as the XML defines them.
			state = getIntent().getIntExtra("check_type", 1);
			if(state==1){
				check_wait_layout.setVisibility(View.VISIBLE);
				check_fail_layout.setVisibility(View.GONE);
			}else if(state==4){
				check_wait_layout.setVisibility(View.GONE);
				check_fail_layout.setVisibility(View.VISIBLE);
				check_fail_tv.setText(getIntent().getStringExtra("check_fail_reason"));
			}
			pageType = getIntent().getIntExtra("pageType",0);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_fail_btn://再次申请
			Intent intent = new Intent();
			intent.setClass(this, ShopApplyActivity.class);
			// Starts ShopApplyActivity with type 1 so the application can be filled in again.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
	        case R.id.nav_left:
	        	// The nav bar's left button opens and closes the drawer instead of leaving the
	        	// screen.
	        	mLeftSideDrawer.toggleLeftDrawer();
	            break;
		default:
			break;
		}
	}	
	
//--------------------------------------左 菜 单-------------------------------------------//	
	private void ToLeft(){
		mLeftSideDrawer = new SimpleSideDrawer(this);
		// initLeftUI finds its views inside this layout, so it must be set before that call.
		mLeftSideDrawer.setLeftBehindContentView(R.layout.m_leftdrawer);
		initLeftUI();
	}
	
	private void initLeftUI() {
		//---------初始化左菜单所以控件--------// 
		mesLayout 	= (RelativeLayout) mLeftSideDrawer.findViewById(R.id.m_leftdrawer_message_rl);
		inforLayout 	= (RelativeLayout) mLeftSideDrawer.findViewById(R.id.m_leftdrawer_information_rl);
		userLayout 	= (RelativeLayout) mLeftSideDrawer.findViewById(R.id.m_leftdrawer_user_rl);
		stopLayout	= (RelativeLayout) mLeftSideDrawer.findViewById(R.id.m_leftdrawer_stop_rl);
		passwLayout= (RelativeLayout) mLeftSideDrawer.findViewById(R.id.m_leftdrawer_password_rl);
		headLayout = (RelativeLayout) mLeftSideDrawer.findViewById(R.id.user_head_layout);
		loyoutbutton = (LinearLayout) mLeftSideDrawer.findViewById(R.id.m_loginout_layout);
		mesLayout.setOnClickListener(layoutOnClickListener);
		inforLayout.setOnClickListener(layoutOnClickListener);
		userLayout.setOnClickListener(layoutOnClickListener);
		stopLayout.setOnClickListener(layoutOnClickListener);
		passwLayout.setOnClickListener(layoutOnClickListener);
		headLayout.setOnClickListener(layoutOnClickListener);
		loyoutbutton.setOnClickListener(layoutOnClickListener);
		shopName       = (TextView) mLeftSideDrawer.findViewById(R.id.m_leftdrawer_head_name);
		shopCommunity = (TextView) mLeftSideDrawer.findViewById(R.id.m_leftdrawer_head_commint);
		score = (TextView)mLeftSideDrawer.findViewById(R.id.m_leftdrawer_integral_textview);
		headPic = (ImageView)mLeftSideDrawer.findViewById(R.id.m_leftdrawer_head_riv);
		
		// pageType 0 reads the header from the login record stored under user_id; 1 reads it from
		// intent extras; any other value leaves the drawer header as laid out.
		if(pageType==0){
		//----------初始化个人数据---------<<服务端数据>>-----//
			shopNameStr      	= SQLUtil.getLoginInfo(user_id,"store_name");
			shopCommintStr 	= SQLUtil.getLoginInfo(user_id,"community_name");
			shopPointStr     	= SQLUtil.getLoginInfo(user_id,"integral");
			picStr                = SQLUtil.getLoginInfo(user_id,"store_logo");
			if(!TextUtils.isEmpty(shopNameStr))
				shopName.setText(shopNameStr);
			if(!TextUtils.isEmpty(shopCommintStr))
				shopCommunity.setText(shopCommintStr);
			// Unlike name and community, the points value is set without an empty check.
			score.setText(shopPointStr);
			if(CommonUtil.isNotEmpty(picStr)){
				ImageLoader.getInstance().displayImage(picStr, headPic, 
						CommonUtil.imageLoadingListener(R.drawable.default_goods));
			}else{
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_goods, headPic);
			}
		}else if(pageType==1){
		//---------初始化个人数据---------<<本地添加数据>>-----//
			shopNameStr      	= getIntent().getStringExtra("shop_name");
			shopCommintStr 	= getIntent().getStringExtra("community_name");
			picStr                 = getIntent().getStringExtra("store_logo");
			if(!TextUtils.isEmpty(shopNameStr))
				shopName.setText(shopNameStr);
			if(!TextUtils.isEmpty(shopCommintStr))
				shopCommunity.setText(shopCommintStr);
			// Data added locally has no points yet, so the header shows 0.
			score.setText("0");
			if(CommonUtil.isNotEmpty(picStr)){
				ImageLoader.getInstance().displayImage(picStr, headPic, 
						CommonUtil.imageLoadingListener(R.drawable.default_goods));
			}else{
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_goods, headPic);
			}
	   }
	}
	//------------左菜单监听器------------//
	private View.OnClickListener layoutOnClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			// Clicks are ignored while the drawer is closed, so only visible items respond.
			if(!mLeftSideDrawer.isClosed()){
			    switch (v.getId()) 
			    {
			        case R.id.m_leftdrawer_message_rl:
			    		Intent myInfor = new Intent();
			    		myInfor.setClass(ShopApplyMainActivity.this, ShopMyMsgActivity.class);
			    		startActivity(myInfor);
			        	break;
			        case R.id.m_leftdrawer_information_rl:
			        	Intent info =new Intent();
			        	info.setClass(ShopApplyMainActivity.this, ServiceCommunitisActivity.class);
			        	startActivity(info);
			        	break;
			        case R.id.m_leftdrawer_user_rl:
			        	// The user page is not available while the application is unapproved; only
			        	// a toast is shown.
			        	Toast.makeText(ShopApplyMainActivity.this, "审核未通过，该功能暂未开通！", Toast.LENGTH_SHORT).show();
			        	break;
			        case R.id.m_leftdrawer_stop_rl:
			        	Toast.makeText(ShopApplyMainActivity.this, "亲，暂停营业功能暂不支持", Toast.LENGTH_SHORT).show();
			        	break;

			        case R.id.m_leftdrawer_password_rl:
			        	Intent changePw = new Intent();
			        	changePw.setClass(ShopApplyMainActivity.this, ChangeShopPWActivity.class);
			        	startActivity(changePw);
			        	break;
		            case R.id.m_loginout_layout:
		            // Logs out first, then opens LoginActivity with NEW_TASK and CLEAR_TOP and
		            // finishes this screen.
		            _logout();
					Intent intent = new Intent();
					intent.setClass(ShopApplyMainActivity.this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				    break;
		             default:
		             break;
		        }
			}
		}
	};
	
	  /**
	   * Resets only login_community, while onDestroy and the ban flow reset all three login flags.
	   */
	  private void _logout() {
		    if (mService != null) {
		      mService.logout();
		      mService.login_community = -1;
		    }
		    sharePreference.setIsLogin(false);
		    MobEvent.onUserLogout(ShopApplyMainActivity.this);
		 }

		  @Override
		  public void onBackPressed() {
		    if (!mLeftSideDrawer.isClosed()) {
		      mLeftSideDrawer.toggleLeftDrawer();
		    } else {
		      // With the drawer closed, back sends the task to the background, logs out and
		      // finishes instead of returning to a previous screen.
		      moveTaskToBack(true);
		      _logout();
		      finish();
		    }
		  }
		  
/********************IM通信**************************/	
	   private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context,final Intent intent) {
				// Logs in again with the stored merchant name and password to get the store's
				// current status.
				SellerLogin storeInit = new SellerLogin(sharePreference.getMerchantName(), sharePreference.getMerchantPassword());
				HttpRest.httpRequest(storeInit, new HttpRest.HttpClientCallback() {
					@Override
					public void callback(HttpParam param) {
						if (param instanceof SellerLogin) {
							SellerLogin.Response response = (SellerLogin.Response) param.getResponse();
							if (response.getCode() == 0) {
								final Seller sellerInit = response.getData();
								// Store status 3 starts the ban flow; every other status does
								// nothing here.
								if(sellerInit.getStore_status()==3){
									// Fixed id 0, so a later ban notice replaces the earlier one
									// instead of stacking.
									Notification notify = new Notification();
									notify.icon = getApplicationInfo().icon;
									notify.defaults = Notification.DEFAULT_ALL;
									NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
									manager.notify(0, notify);
									if ("sendmsg".equals(intent.getAction())) {
										final Dialog dialog = new Dialog(ShopApplyMainActivity.this, R.style.MySmileDialog);
										dialog.setContentView(R.layout.zh_y_dialog_feedback);
										// A system alert window type lets the dialog appear
										// outside this activity's own window.
										dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
										dialog.setCanceledOnTouchOutside(false);
										// Neither outside taps nor back can close it; the button
										// is the only way out.
										dialog.setCancelable(false);
										ImageView  imageView1_feedback            = (ImageView) dialog.findViewById(R.id.imageView1_feedback);
										Button btnsmile             = (Button) dialog.findViewById(R.id.button1_feedback);
										TextView tvsmile3       = (TextView) dialog.findViewById(R.id.textView1_feedback);
										imageView1_feedback.setBackgroundResource(R.drawable.zh_shop_tanhao);
										tvsmile3.setText("尊敬的商户您好,您的店铺已被封禁,原因:"+sellerInit.getReason());
										// The logout runs before the dialog appears. It uses
										// mService without a null check, so it relies on the IM
										// service having connected.
										MobEvent.onUserLogout(mService);
										mService.login_community=-1;
										mService.login_im=-1;
										mService.login_merchant=-1;
										sharePreference.setIsLogin(false);
										mService.logout();
										MobEvent.onUserLogout(ShopApplyMainActivity.this);
										btnsmile.setOnClickListener(
												new View.OnClickListener(){
													@Override
													public void onClick(View v) {
														Intent intent = new Intent();
														intent.setClass(ShopApplyMainActivity.this, Loading.class);
														// CLEAR_TASK with NEW_TASK drops the whole back
														// stack, so Loading becomes the only activity left.
														intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
														startActivity(intent);
														dialog.cancel();
													}
												});
										dialog.show();
									}
								}
							}
						}
					}
				});
			}
	   };
	   
	  private ServiceConnection  updateConnection = new ServiceConnection
			  (){
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("zxg", "UpdateService connected2");
			UpdateService.UpdateServiceBinder lsir = (UpdateService.UpdateServiceBinder)service;
				// This connection is bound only when fromLogin is true, so the check here matches
				// the one in onCreate.
				boolean fromLogin = getIntent().getBooleanExtra("fromLogin", false);
				Log.i("zxg", "UpdateService fromLogin:"+fromLogin);
				if(fromLogin){
			        lsir.getService().start(true);
		        }
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
	        // Clearing the flag stops onDestroy from unbinding this connection a second time.
	        unbindService(updateConnection);
	        isupdateConnection=false;
	        Log.i("zxg", "updateService disconnected");
		}
	  };
	  
	  
	  private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i("zxg", "connected");
			IMClientService.IMClientServiceBinder imsb = (IMClientService.IMClientServiceBinder) service;
			mService = imsb.getService();
			// Message 0 hands the login checks to mHandler now that mService is set.
			mHandler.sendEmptyMessage(0);
		};

		public void onServiceDisconnected(ComponentName className) {
			unbindService(mConnection);
			ismConnection=false;
			Log.i("zxg", "disconnected");
		};
	};
	    @SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//商家登录
				if(mService.login_merchant==-1){
						if (sharePreference.getMerchantId() != null
								&& !sharePreference.getMerchantId().equals("")) {
							MobEvent.onUserLogin(ShopApplyMainActivity.this, sharePreference.getMerchantId());
						}
						mService.loginMerchant();
				}else if(mService.login_merchant==0){						
				}else if(mService.login_merchant==1){
					// Logged in as a merchant and the IM client is authenticated: nothing to do.
					if(mService.getIMClient().isAuthenticated()){
					}else{
						// Only when IM login is at -1: log in again if a merchant id and a stored
						// IM password exist, otherwise send the user to LoginActivity and close
						// this screen.
						if(mService.login_im==-1){
							if (sharePreference.getMerchantId() != null
									&& !sharePreference.getMerchantId().equals("")
									&&
									(SQLUtil.getLoginInfo(sharePreference.getMerchantId(), "im_pwd")!=null
									&&
									!SQLUtil.getLoginInfo(sharePreference.getMerchantId(), "im_pwd").equals(""))) {
								mService.reLoginMerchant();
							}else{
								Intent intent = new Intent();
								intent.setClass(ShopApplyMainActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

}
