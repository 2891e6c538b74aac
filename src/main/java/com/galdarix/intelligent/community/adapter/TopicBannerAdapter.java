/*
 * Feeds advert images to a ViewPager as an endlessly scrolling banner. getCount reports
 * Integer.MAX_VALUE, and instantiateItem folds any page position onto adList with a modulo, so the
 * adverts repeat as the pager scrolls. Each page is a new ImageView that is itself the page key.
 * That is why isViewFromObject compares by identity and destroyItem removes that view. Tapping a
 * page opens an activity chosen by the advert's type and passes the advert id as banner_id.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.topics.SignUpActivity;
import com.galdarix.intelligent.community.activity.topics.TopicBannerActivity;
import com.galdarix.intelligent.community.activity.topics.TopicGroupBuyActivity;
import com.galdarix.intelligent.community.attr.api.AdvertItem;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicBannerAdapter extends PagerAdapter {

	private List<AdvertItem> adList = new ArrayList<AdvertItem>();
	private Context context;
	DisplayImageOptions option;

	public TopicBannerAdapter(Context context, List<AdvertItem> list) {
		adList = list;
		this.context = context;
		// Images are cached in memory and on disk and decoded as RGB_565. banner_loading is shown
		// while loading and after a failure, and the view is cleared first so a reused one does
		// not flash an old image.
		option = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).resetViewBeforeLoading(true)
		.showImageOnLoading(R.drawable.banner_loading)
		.showImageOnFail(R.drawable.banner_loading)
		.delayBeforeLoading(0)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		// The pager treats the banner as having effectively unlimited pages, and instantiateItem
		// maps each page back onto the real adverts.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		((ViewPager) view).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// With no adverts, a bare ImageView is returned without being added to the container.
		if (adList.size() != 0) {
			// For example, with 3 adverts, position 7 maps to advert 1. The negative check turns a
			// negative remainder into a valid index.
			position %= adList.size();
			if (position < 0) {
				position = adList.size() + position;
			}
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (CommonUtil.isNotEmpty(adList.get(position).getAd_acc_url())) {
				ImageLoader.getInstance().displayImage(adList.get(position).getAd_acc_url(), imageView,option);
			} else {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.banner_loading, imageView);
			}

			// Each page gets its own listener bound to the advert at the folded position.
			ViewListener listener = new ViewListener(adList.get(position));
			imageView.setOnClickListener(listener);

			container.addView(imageView);
		}
		return imageView;
	}

	private class ViewListener implements View.OnClickListener {
		private AdvertItem advertItem;

		public ViewListener(AdvertItem item) {
			advertItem = item;
		}

		@Override
		public void onClick(View v) {
			// A tap that comes too soon after the previous one is ignored, so a double tap does
			// not start two activities.
			if (!CommonUtil.isFastDoubleClick()) {
				// Type 0 opens the topic page, type 1 the group-buy page and type 3 the sign-up
				// page. Any other type does nothing.
				if (advertItem.getType() == 0) {// 话题
					Intent intent = new Intent(context,
							TopicBannerActivity.class);
					intent.putExtra("banner_id", advertItem.getId());
					context.startActivity(intent);
				} else if (advertItem.getType() == 1) {// 团购
					Intent intent = new Intent(context,
							TopicGroupBuyActivity.class);
					intent.putExtra("banner_id", advertItem.getId());
					context.startActivity(intent);
				} else if (advertItem.getType() == 3) {// 报名
					Intent intent = new Intent(context, SignUpActivity.class);
					intent.putExtra("banner_id", advertItem.getId());
					context.startActivity(intent);
				}
			}

		}

	}
}
