package com.galdarix.intelligent.community.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 左侧抽屉菜单：把 Activity 的内容放进上层，菜单放在下层左侧；
 * 打开时上层内容向右滑开露出菜单，关闭时滑回
 */
public class SimpleSideDrawer extends FrameLayout {
	/** 菜单宽度占屏幕宽度的比例 */
	private static final float BEHIND_WIDTH_RATIO = 0.8f;
	private static final int DURATION = 250;
	private static final int FRAME_DELAY = 16;

	private final FrameLayout mBehindView;
	private final FrameLayout mAboveView;
	private final Scroller mScroller;
	private boolean mOpened;

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			mAboveView.scrollTo(mScroller.getCurrX(), 0);
			if (more) {
				postDelayed(this, FRAME_DELAY);
			} else if (!mOpened) {
				mBehindView.setVisibility(View.INVISIBLE);
			}
		}
	};

	public SimpleSideDrawer(Activity activity) {
		super(activity);
		mScroller = new Scroller(activity, new DecelerateInterpolator());
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);

		mBehindView = new FrameLayout(activity);
		mBehindView.setVisibility(View.INVISIBLE);
		int behindWidth = (int) (getResources().getDisplayMetrics().widthPixels * BEHIND_WIDTH_RATIO);
		addView(mBehindView, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
		mAboveView = new FrameLayout(activity);
		mAboveView.addView(content);
		addView(mAboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this);
	}

	/**
	 * 设置左侧菜单的布局
	 */
	public void setLeftBehindContentView(int layoutId) {
		mBehindView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, mBehindView, true);
	}

	/**
	 * 打开或关闭左侧菜单
	 */
	public void toggleLeftDrawer() {
		mOpened = !mOpened;
		int target = mOpened ? -mBehindView.getLayoutParams().width : 0;
		if (mOpened) {
			mBehindView.setVisibility(View.VISIBLE);
		}
		removeCallbacks(mScrollRunnable);
		int startX = mAboveView.getScrollX();
		mScroller.startScroll(startX, 0, target - startX, 0, DURATION);
		post(mScrollRunnable);
	}

	/**
	 * 菜单是否关着（正在关上也算）
	 */
	public boolean isClosed() {
		return !mOpened;
	}
}
