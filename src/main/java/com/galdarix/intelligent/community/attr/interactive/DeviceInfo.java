package com.galdarix.intelligent.community.attr.interactive;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕信息：宽、高（像素）和状态栏高度
 */
public class DeviceInfo {
	public static int width;
	public static int height;
	public static int titleHeight;

	public DeviceInfo(Context context) {
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			titleHeight = res.getDimensionPixelSize(id);
		}
	}

	public static int getWidth() {
		return width;
	}

	public static void setWidth(int width) {
		DeviceInfo.width = width;
	}

	public static int getHeight() {
		return height;
	}

	public static void setHeight(int height) {
		DeviceInfo.height = height;
	}
}
