/*
 * Shows one group-buy event, chosen by the "banner_id" extra. initViews shows a loading dialog and
 * requests the event's detail, and callback handles both the detail reply and the sign-up reply on
 * the views. loadData fills the title, time, text and applicant count, and adds one tappable
 * ImageView per picture, loading its thumbnail. It then splits the remaining seconds into day,
 * hour, minute and second fields; if time remains, it enables sign-up and starts the countdown
 * runnable. The runnable and handler share those four fields and repost each second until zero,
 * and onDestroy removes any pending post.
 */
package com.galdarix.intelligent.community.activity.topics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.GroupbuyDetail;
import com.galdarix.intelligent.community.attr.api.PictureItem;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_1.EnterGroupbuy;
import com.galdarix.intelligent.community.common.api2_1.GetGroupbuyDetail;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class TopicGroupBuyActivity extends Activity implements HttpRest.HttpClientCallback{
	private NavigationBarView titleView;
	private TextView dayTV,hourTV,minTV,secTV,
						banner_title,banner_time,banner_text,signup_num;
	private LinearLayout signLayout,photo_layout;
	private Dialog dl;
	private List<PictureItem> adPicList =new ArrayList<PictureItem>();
	private UserSharePrefence sharePrefence;
	/**
	 * num holds the applicant count from the detail reply and goes up by one after each successful
	 * sign-up, so the label changes without a refetch.
	 */
	private int activity_id,num=0;
	/**
	 * Stays false until loadData sees a positive left_seconds; while false, taps on the sign-up
	 * layout do nothing.
	 */
	private boolean isClickable=false;
	private String userId;
	private GetGroupbuyDetail getGroupbuyDetail;
	private EnterGroupbuy enterGroupbuy;
	private TextView empty_textView;
	/**
	 * Holds the original-size URLs in the same order as the ImageViews, whose ids are their
	 * indexes, so a tapped view's id is its position in this list for the preview screen.
	 */
	private ArrayList<String> picStr =new ArrayList<String>();
	DisplayImageOptions option;
	private ScrollView myScroll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_groupbuy_activity);
		initViews();
		option=new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.banner_loading)//正在加载的图片
				.showImageOnFail(R.drawable.banner_loading_failed)//失败显示的图片
				.delayBeforeLoading(0)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		//获取当前屏幕的DisplayMetrics对象
		DisplayMetrics me=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(me);
		// Screen density in dpi, used when sizing loaded pictures.
		des=me.densityDpi;
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick; otherwise the runnable would keep reposting itself
		// after the activity is finished.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private void initViews() {
		sharePrefence=new UserSharePrefence(this);
		userId=sharePrefence.getUserId();
		titleView=(NavigationBarView) findViewById(R.id.topic_banner_NavigationBarView);
		titleView.getLeftBtn().setOnClickListener(viewOnClickListener);
		dayTV=(TextView) findViewById(R.id.day_show);
		hourTV=(TextView) findViewById(R.id.hour_show);
		minTV=(TextView) findViewById(R.id.min_show);
		secTV=(TextView) findViewById(R.id.sec_show);
		empty_textView=(TextView) findViewById(R.id.empty_textView);
		banner_title=(TextView) findViewById(R.id.banner_title);
		banner_time=(TextView) findViewById(R.id.banner_time);
		banner_text=(TextView) findViewById(R.id.banner_text);
		signup_num=(TextView) findViewById(R.id.signup_num);
		signLayout=(LinearLayout) findViewById(R.id.sign_layout);
		signLayout.setOnClickListener(viewOnClickListener);
		myScroll=(ScrollView) findViewById(R.id.myScroll);
		photo_layout=(LinearLayout) findViewById(R.id.photo_layout);
		// Defaults to 0 when the extra is missing; the id goes unchanged into both the detail
		// request and the sign-up request.
		activity_id=getIntent().getIntExtra("banner_id", 0);
		//Loading...
		dl=CommonUtil.createLoadingDialog(this);
		if(dl!=null && !dl.isShowing()){
			dl.show();
		}
		// The reply arrives in callback, which dismisses dl; the sign-up layout stays inert until
		// then.
		getGroupbuyDetail=new GetGroupbuyDetail(activity_id, CommonUtil.getLocalMacAddress(this));
		HttpRest.httpRequest(getGroupbuyDetail, this);
	}
	private View.OnClickListener viewOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.nav_left://返回键
				finish();
				break;
			case R.id.sign_layout://报名
				// Acts only after a detail reply with time left; visitors get the login prompt
				// instead of a request.
				if(isClickable){
					if (sharePrefence.getVisitorLogin()) {//判定是否未登陆
						CommonUtil.showDialogLogin(TopicGroupBuyActivity.this);
					}else {
						dl=CommonUtil.createLoadingDialog(TopicGroupBuyActivity.this);
						if(dl!=null && !dl.isShowing()){
							dl.show();
						}
						enterGroupbuy=new EnterGroupbuy(userId, activity_id);
						HttpRest.httpRequest(enterGroupbuy, TopicGroupBuyActivity.this);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Posts the countdown ticks that onDestroy removes.
	 */
	Handler handler=new Handler();
	@Override
	public void callback(HttpParam param) {
		if(param instanceof GetGroupbuyDetail){
			GetGroupbuyDetail.Response response = (GetGroupbuyDetail.Response) param.getResponse();
			dl.dismiss();
			// Code 0 with data fills the screen; any other code hides the scroll view and shows
			// the empty-state text instead.
			if(response.getCode() == 0){
				GroupbuyDetail groupbuyDetail=response.getData();
				if(groupbuyDetail!=null){
					loadData(groupbuyDetail);
				}
			}else{
				empty_textView.setVisibility(View.VISIBLE);
				empty_textView.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
				myScroll.setVisibility(View.GONE);
				Log.d("GetGroupbuyDetail", "GetGroupbuyDetail fail");
			}
		}else if(param instanceof EnterGroupbuy){
			EnterGroupbuy.Response response=(EnterGroupbuy.Response) param.getResponse();
			dl.dismiss();
			// Code 0 means the sign-up counted, so the local count goes up by one and, as in
			// loadData, shows 999+ past 999; codes 1 and 2 only show the server message, and any
			// other code is just logged.
			if(response.getCode() == 0){
				num++;
				if(num>999){
					signup_num.setText("999+");
				}else{
					signup_num.setText(num+"");
				}
				CommonUtil.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}else if(response.getCode() == 1 ||response.getCode() == 2 ){
				CommonUtil.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
			}else{
				Log.d("EnterGroupbuy", "EnterGroupbuy fail");
			}
		}
	}
	
	private void loadData(GroupbuyDetail groupbuyDetail){
		if(groupbuyDetail.getTitle()!=null){
			banner_title.setText(groupbuyDetail.getTitle());
		}
		if(groupbuyDetail.getAddTime()!=null){
			banner_time.setText(CommonUtil.getCommonTime(groupbuyDetail.getAddTime()));
		}
		if(groupbuyDetail.getText()!=null){
			banner_text.setText(groupbuyDetail.getText());
		}
		// Kept in num so later successful sign-ups can add to it.
		num=groupbuyDetail.getApplicants_num();
		if(groupbuyDetail.getApplicants_num()>999){
			signup_num.setText("999+");
		}else{
			signup_num.setText(groupbuyDetail.getApplicants_num()+"");
		}
		//适配图片
		if(groupbuyDetail.getPics()!=null){
			adPicList.clear();
			adPicList=groupbuyDetail.getPics();
			// For each picture the loop adds a spacer of common_margin height, then an ImageView
			// of banner height that is resized once its thumbnail arrives.
			for (int i = 0; i < adPicList.size(); i++) {// 遍历组图，逐个添加ImageView
				
				//分割线
				ViewGroup.LayoutParams blockLayout=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.common_margin));
				View view=new View(TopicGroupBuyActivity.this);
				photo_layout.addView(view,blockLayout);
				
				ViewGroup.LayoutParams layout=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.t_topic_banner_height));
				
				final ImageView iv=new ImageView(TopicGroupBuyActivity.this);
				// The loop index doubles as the view id, which the click handler sends as the
				// preview position.
				iv.setId(i);
				//等比拉伸
				iv.setAdjustViewBounds(true);
				//中心区域扩大
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setBackgroundResource(R.drawable.banner_loading_failed);
				photo_layout.addView(iv,layout);
				
				picStr.add(adPicList.get(i).getOriginal());
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(TopicGroupBuyActivity.this, PhotoPreviewActivity.class);
						intent.putExtra("position", iv.getId());
						intent.putStringArrayListExtra("photoList", picStr);
						startActivity(intent);
					}
				});
				
				// Only the thumbnail is shown here; the original URL goes to the preview screen.
				ImageLoader.getInstance().loadImage(adPicList.get(i).getThumbnail(), option, new SimpleImageLoadingListener(){

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						float widthTop=getResources().getDimensionPixelOffset(R.dimen.shop_detail_toast_width);//layout参数中允许的宽
						//以屏幕density为准点算的height
						float heightBottom=des/160.f*loadedImage.getHeight();
						//以屏幕density为准点算的width
						float widthBottom=des/160.f*loadedImage.getWidth();
						// The des/160 factors cancel, so the height is the allowed width times the
						// image's height-to-width ratio; e.g. an allowed width of 600 px and a
						// 400x300 bitmap give a height of 450.
						float heightTop=widthTop*heightBottom/widthBottom;
						
						ViewGroup.LayoutParams layout=iv.getLayoutParams();
						layout.height= (int) heightTop;
						iv.setLayoutParams(layout);
						iv.setImageBitmap(loadedImage);
					}
					
				});
			}
		}
		// Splits the seconds into parts; e.g. 90061 gives day 1, hour 1, min 1, sec 1 (86400 +
		// 3600 + 60 + 1).
		long l=groupbuyDetail.getLeft_seconds();
		day=(int)l/(24*60*60);
		hour=(int)l/(60*60)-day*24;
		min=(int)l/(60)-day*24*60-hour*60;
		sec=(int)l-day*24*60*60-hour*60*60-min*60;
		
		// With no time left the counter reads zero, the button gets the normal background and
		// isClickable stays false, so no countdown starts.
		if (l<=0) {
			dayTV.setText("00");
			hourTV.setText("00");
			minTV.setText("00");
			secTV.setText("00");
			signLayout.setBackgroundResource(R.drawable.topic_activity_btn_selector_normal);
		}else {
			isClickable=true;
			// Each part is padded to two digits when it is below 10.
			if (day >= 0 && day <10) {
				dayTV.setText("0" + day);
			}else{
				dayTV.setText("" + day);
			}
			if (hour >= 0 && hour <10) {
				hourTV.setText("0" + hour);
			}else{
				hourTV.setText("" + hour);
			}
			if (min >= 0 && min <10) {
				minTV.setText("0" + min);
			}else{
				minTV.setText("" + min);
			}
			if (sec >= 0 && sec <10) {
				secTV.setText("0" + sec);
			}else{
				secTV.setText("" + sec);
			}
			//开始倒计时
			runnable.run();
		}
	}
	
	//倒计时所需变量及屏幕密度
	private int day,hour,min,sec,des;
	
	
	/**
	 * Each run takes off one second and borrows down the chain: sec below 0 becomes 59 and lowers
	 * min, min below 0 becomes 59 and lowers hour, and hour below 0 becomes 23 and lowers day.
	 * Only the changed fields are redrawn; e.g. 1 day 00:00:00 becomes 0 days 23:59:59.
	 */
	Runnable runnable=new Runnable(){

		@Override
		public void run() {
			// The first call comes straight from loadData, so the first tick happens at once
			// rather than after a second.
			sec--;
			// Reaching all zeros shows 00 in every field and returns without reposting, which ends
			// the countdown.
			if (day==0&&hour==0&&min==0&&sec==0) {
				dayTV.setText("00");
				hourTV.setText("00");
				minTV.setText("00");
				secTV.setText("00");
				return;
			}
			if (sec==-1) {
				min--;
				if (min==-1) {
					hour--;
					if (hour==-1) {
						day--;
						if (day>=0&&day<10) {
							dayTV.setText("0" + day);
						}else{
							dayTV.setText("" + day);
						}
						hour=23;
					}
					if (hour>=0&&hour<10) {
						hourTV.setText("0" + hour);
					}else{
						hourTV.setText(""+hour);
					}
					min=59;
				}
				if (min>=0&&min<10) {
					minTV.setText("0" + min);
				}else{
					minTV.setText("" + min);
				}
				sec=59;
			}
			if (sec>=0&&sec<10) {
				secTV.setText("0" + sec);
			}else{
				secTV.setText("" + sec);
			}
			// Schedules the next tick one second later on the handler that onDestroy clears.
			handler.postDelayed(this, 1000);
		}
	};
}
