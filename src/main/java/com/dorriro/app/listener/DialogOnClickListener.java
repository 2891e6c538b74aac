package com.dorriro.app.listener;

import android.view.View;

/**
 * 文 件 名: DialogOnClickListener
 */
public interface DialogOnClickListener {

	/**
	 * 点左边按钮回调的方法
	 */
	void clickLeftButton(View v);

	/**
	 * 点击右边按钮回调的方法
	 */
	void clickRightButton(View v);

}
