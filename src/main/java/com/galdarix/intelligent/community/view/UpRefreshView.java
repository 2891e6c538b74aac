package com.galdarix.intelligent.community.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只有上拉加载更多的刷新控件
 */
public class UpRefreshView extends PullToRefreshView {

	public UpRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnUp(false);
	}

	public void setOnFooterRefreshListener(final OnFooterRefreshListener footerRefreshListener) {
		super.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				footerRefreshListener.onFooterRefresh(UpRefreshView.this);
			}
		});
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(UpRefreshView view);
	}
}
