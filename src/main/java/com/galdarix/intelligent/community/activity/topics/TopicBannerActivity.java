/*
 * Shows one recommended topic: its title, time and text, followed by a vertical column of its
 * pictures. initViews shows a loading dialog and requests the detail with the intent's banner_id
 * and the local MAC address. callback dismisses the dialog, then either fills the views through
 * setData or shows an error text in place of the scroll view. For each picture, setData adds a
 * spacer and an ImageView that opens PhotoPreviewActivity at that index. Each thumbnail loads
 * through ImageLoader and then resizes its view to keep the picture's aspect ratio.
 */
package com.galdarix.intelligent.community.activity.topics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.AdvertDetail;
import com.galdarix.intelligent.community.attr.api.PictureItem;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_1.GetAdvertDetail;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐话题
 * 
 */
public class TopicBannerActivity extends Activity implements HttpRest.HttpClientCallback{
	private TextView banner_title;
	private TextView banner_text;
	private TextView banner_time;
	private LinearLayout photo_layout;
	private Dialog dl;
	private GetAdvertDetail getAdvertDetail;
	/**
	 * Replaced by the response's picture list in setData.
	 */
	private List<PictureItem> adPicList=new ArrayList<PictureItem>();
	/**
	 * Original-size URLs in the same order as the ImageViews, so a view's id is its index into
	 * this list.
	 */
	private ArrayList<String> picStr=new ArrayList<String>();
	private NavigationBarView titleView;
	private ScrollView myScroll;
	private TextView empty_textView;
	/**
	 * Screen density in dpi, applied to loaded bitmap sizes in the resize step.
	 */
	private int des;
	DisplayImageOptions option;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_banner_activity);
		initViews();
		// Caches on disk, honours EXIF orientation and shows placeholders while loading and on
		// failure; RGB_565 uses half the memory of ARGB_8888.
		option = new DisplayImageOptions.Builder().cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.banner_loading).showImageOnFail(R.drawable.banner_loading_failed).delayBeforeLoading(0)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		DisplayMetrics me = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(me);
		des=me.densityDpi;
	}

	private void initViews() {
		myScroll=(ScrollView) findViewById(R.id.myScroll);
		empty_textView=(TextView) findViewById(R.id.empty_textView);
		 banner_text=(TextView) findViewById(R.id.banner_text);
		 banner_time=(TextView) findViewById(R.id.banner_time);
		 banner_title=(TextView) findViewById(R.id.banner_title);
		 titleView=(NavigationBarView) findViewById(R.id.topic_banner_NavigationBarView);
		 titleView.getLeftBtn().setOnClickListener(viewOnClickListener);
		photo_layout=(LinearLayout) findViewById(R.id.photo_layout);
		dl=CommonUtil.createLoadingDialog(this);
		if (dl!=null&&!dl.isShowing()) {
			dl.show();
		}
		// Defaults to 0 when the extra is missing.
		int id=getIntent().getIntExtra("banner_id", 0);
		getAdvertDetail=new GetAdvertDetail(id, CommonUtil.getLocalMacAddress(TopicBannerActivity.this));
		HttpRest.httpRequest(getAdvertDetail, this);
	}
	@Override
	public void callback(HttpParam param) {
		if (param instanceof GetAdvertDetail) {
			GetAdvertDetail.Response response=(GetAdvertDetail.Response) param.getResponse();
			// The dialog is dismissed on both success and failure.
			dl.dismiss();
			if (response.getCode()==0) {
				AdvertDetail advertdetail=response.getData();
				// A success code with null data leaves the views empty and shows no error text.
				if (advertdetail!=null) {
					setData(advertdetail);
				}
			}else {
				empty_textView.setVisibility(View.VISIBLE);
				empty_textView.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
				myScroll.setVisibility(View.GONE);
				Log.d("GetAdvertDetail", "GetAdvertDetail fail");
			}
		}
	}
	/**
	 * 添加数据源
	 */
	private void setData(AdvertDetail advertdetail) {
		if (advertdetail.getTitle()!=null) {
			banner_title.setText(advertdetail.getTitle());
		}
		if (advertdetail.getAddTime()!=null) {
			banner_time.setText(CommonUtil.getCommonTime(advertdetail.getAddTime()));
		}
		if (advertdetail.getText()!=null) {
			banner_text.setText(advertdetail.getText());
		}
		if (advertdetail.getPics()!=null) {
			adPicList.clear();
			adPicList=advertdetail.getPics();
			for (int i = 0; i < adPicList.size(); i++) {
				picStr.add(adPicList.get(i).getOriginal());
				// A blank spacer of common_margin height goes before each picture.
				ViewGroup.LayoutParams blockLayout=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.common_margin));
				View view = new View(this);
				photo_layout.addView(view, blockLayout);
				// Initial height t_topic_banner_height, used until the bitmap arrives and the
				// height is recomputed.
				ViewGroup.LayoutParams layout=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.t_topic_banner_height));
				final ImageView iv=new ImageView(this);
				// The id is the loop index, read back on tap to choose the preview's starting
				// position.
				iv.setId(i);
				iv.setAdjustViewBounds(true);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setBackgroundResource(R.drawable.banner_loading_failed);
				photo_layout.addView(iv, layout);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent =new Intent(TopicBannerActivity.this, PhotoPreviewActivity.class);
						intent.putExtra("position", iv.getId());
						// The full URL list is passed so the preview can move between all
						// pictures.
						intent.putStringArrayListExtra("photoList", picStr);
						startActivity(intent);
					}
				});
				// loadImage does not bind to a view, so the listener below sets the bitmap and
				// size on iv itself.
				ImageLoader.getInstance().loadImage(adPicList.get(i).getThumbnail(), option, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
						float widthTop = TopicBannerActivity.this.getResources().getDimensionPixelOffset(R.dimen.shop_detail_toast_width);
						float heightBottom = des / 160f * ((float) loadedImage.getHeight());
						float widthBottom = des / 160f * ((float) loadedImage.getWidth());
						// Keeps the aspect ratio at a fixed width, and the density factor cancels
						// out: a 600×400 bitmap with a 300px widthTop gives 300 × 400 / 600 =
						// 200px height.
						float heightTop = widthTop * heightBottom / widthBottom;
						ViewGroup.LayoutParams layout=iv.getLayoutParams();
						layout.height=(int) heightTop;	
						iv.setLayoutParams(layout);
						iv.setImageBitmap(loadedImage);
					}
				});
			}

		}
		
	}
     //点击事件
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_left:
				finish();
				break;
			}
		}
	};

}
