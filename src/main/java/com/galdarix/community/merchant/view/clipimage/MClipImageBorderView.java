package com.galdarix.community.merchant.view.clipimage;

import android.content.Context;

import com.galdarix.intelligent.community.view.ClipImageBorderView;

/**
 * 商品、店铺图片的裁剪框，可为长方形
 */
public class MClipImageBorderView extends ClipImageBorderView {

    public MClipImageBorderView(Context context) {
        super(context);
    }

    /**
     * 裁剪框高度
     */
    public void setVertical(int height) {
        mClipHeight = height;
    }
}
