package com.galdarix.intelligent.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 聊天条目中放表情内容的布局
 */
public class FaceRelativeLayout extends RelativeLayout {

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
