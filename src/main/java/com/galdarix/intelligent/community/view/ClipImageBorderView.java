package com.galdarix.intelligent.community.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * 裁剪框：框外半透明遮罩，框线白色
 */
public class ClipImageBorderView extends View {
	/** 裁剪框左右到控件边缘的距离 */
	protected int mHorizontalPadding;
	/** 裁剪框高度，0 表示正方形 */
	protected int mClipHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipImageBorderView(Context context) {
		super(context);
	}

	public void setHorizontalPadding(int mHorizontalPadding) {
		this.mHorizontalPadding = mHorizontalPadding;
	}

	/** 控件中居中的裁剪框 */
	static Rect clipRect(View view, int horizontalPadding, int clipHeight) {
		int width = view.getWidth() - 2 * horizontalPadding;
		int height = clipHeight > 0 ? clipHeight : width;
		int top = (view.getHeight() - height) / 2;
		return new Rect(horizontalPadding, top, horizontalPadding + width, top + height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = clipRect(this, mHorizontalPadding, mClipHeight);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xaa000000);
		canvas.drawRect(0, 0, getWidth(), rect.top, mPaint);
		canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), mPaint);
		canvas.drawRect(0, rect.top, rect.left, rect.bottom, mPaint);
		canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xffffffff);
		mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		canvas.drawRect(rect, mPaint);
	}
}
