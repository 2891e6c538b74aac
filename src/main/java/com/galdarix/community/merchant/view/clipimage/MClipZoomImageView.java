package com.galdarix.community.merchant.view.clipimage;

import android.content.Context;

import com.galdarix.intelligent.community.view.ClipZoomImageView;

/**
 * 商品、店铺图片的缩放视图，裁剪框可为长方形
 */
public class MClipZoomImageView extends ClipZoomImageView {

    public MClipZoomImageView(Context context) {
        super(context);
    }

    /**
     * 裁剪框高度
     */
    public void setVertical(int height) {
        mClipHeight = height;
    }
}
