/*
 * Builds an image-cropping view from two stacked children, a zoomable image and a crop border
 * drawn over it, both given the same horizontal padding so border and crop area line up; clip()
 * then asks the zoom view for the cropped bitmap.
 */
package com.galdarix.intelligent.community.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.galdarix.intelligent.community.R;

public class ClipImageLayout extends RelativeLayout {
   

	/**
	 * 图片缩放区域
	 */
	private ClipZoomImageView mZoomImageView;
	/**
	 * 图片裁剪边框
	 */
	private ClipImageBorderView mClipImageView;
	private Context mContext;
	
	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * Must run before clip(), which reads the zoom view created here; the zoom view is added first
	 * so the border, added second, draws on top of it.
	 */
	public void init(Bitmap bitmap) {
		mZoomImageView = new ClipZoomImageView(mContext);
		mClipImageView = new ClipImageBorderView(mContext);

		android.widget.RelativeLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Converting with COMPLEX_UNIT_PX returns the value unchanged, so this is the dimension's
		// pixel size truncated to int.
		int mHorizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX,
				mContext.getResources().getDimension(R.dimen.common_margin),
				getResources().getDisplayMetrics());

		mClipImageView.setHorizontalPadding(mHorizontalPadding);
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);

		mZoomImageView.setImageBitmap(bitmap);
		addView(mZoomImageView, lp);
		addView(mClipImageView, lp);
	}

	/**
	 * 裁切图片
	 */
	public Bitmap clip()
	{
		return mZoomImageView.clip();
	}
}
