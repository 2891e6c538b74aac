package com.galdarix.intelligent.community.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片，图片始终盖满裁剪框；clip() 取出框内的图
 */
public class ClipZoomImageView extends ImageView {
	private static final float MAX_SCALE_TIMES = 4f;
	/** 裁剪框左右到控件边缘的距离 */
	protected int mHorizontalPadding;
	/** 裁剪框高度，0 表示正方形 */
	protected int mClipHeight;
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleGestureDetector;
	private float mMinScale;
	private boolean mInited;
	private float mLastX;
	private float mLastY;
	private int mLastPointerCount;

	public ClipZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleGestureDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						factor = Math.max(factor, mMinScale / scale);
						factor = Math.min(factor, mMinScale * MAX_SCALE_TIMES / scale);
						mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						checkBounds();
						return true;
					}
				});
	}

	public void setHorizontalPadding(int mHorizontalPadding) {
		this.mHorizontalPadding = mHorizontalPadding;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mInited = false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable d = getDrawable();
		if ((changed || !mInited) && d != null && getWidth() > 0) {
			// 缩放到刚好盖满裁剪框并居中
			Rect clip = getClipRect();
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();
			mMinScale = Math.max((float) clip.width() / dw, (float) clip.height() / dh);
			mMatrix.reset();
			mMatrix.postScale(mMinScale, mMinScale);
			mMatrix.postTranslate((getWidth() - dw * mMinScale) / 2, (getHeight() - dh * mMinScale) / 2);
			setImageMatrix(mMatrix);
			mInited = true;
		}
	}

	private float getScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private Rect getClipRect() {
		return ClipImageBorderView.clipRect(this, mHorizontalPadding, mClipHeight);
	}

	/** 图片不能离开裁剪框 */
	private void checkBounds() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		Rect clip = getClipRect();
		float dx = 0;
		float dy = 0;
		if (rect.left > clip.left) {
			dx = clip.left - rect.left;
		} else if (rect.right < clip.right) {
			dx = clip.right - rect.right;
		}
		if (rect.top > clip.top) {
			dy = clip.top - rect.top;
		} else if (rect.bottom < clip.bottom) {
			dy = clip.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return true;
		}
		mScaleGestureDetector.onTouchEvent(event);
		float x = 0;
		float y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		if (pointerCount != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = pointerCount;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!mScaleGestureDetector.isInProgress()) {
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				checkBounds();
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastPointerCount = 0;
			break;
		}
		return true;
	}

	/**
	 * 裁切图片：裁剪框内显示的内容
	 */
	public Bitmap clip() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		Rect clip = getClipRect();
		Bitmap result = Bitmap.createBitmap(bitmap, clip.left, clip.top, clip.width(), clip.height());
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}
}
