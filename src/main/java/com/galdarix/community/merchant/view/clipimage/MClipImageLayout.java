/*
 * Stacks a zoomable image view under a clip border view so a bitmap can be positioned inside a
 * fixed frame and cut out. The constructor reads the screen width. init then creates both children
 * and gives them the same horizontal padding and vertical value, so the drawn border matches the
 * region the zoom view clips. The border is added last so it draws on top. clip delegates to the
 * zoom view, so init must run first.
 */
package com.galdarix.community.merchant.view.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class MClipImageLayout extends RelativeLayout
{

    private MClipZoomImageView mZoomImageView;
    private MClipImageBorderView mClipImageView;

    private int screenWidth;
    private Context mContext;

    public MClipImageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        
        DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    public void init(Bitmap bitmap, int width, int height){
    	mZoomImageView = new MClipZoomImageView(mContext);
        mClipImageView = new MClipImageBorderView(mContext);

        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        /**
         * 这里设置了实际的剪切的一个矩形
         */
        int horizontalPadding = (screenWidth - width)/2;
        
        // The padding centres a frame of the given width: a 1080-pixel-wide screen with width 800
        // leaves 140 on each side.
        mClipImageView.setHorizontalPadding(horizontalPadding);
        mZoomImageView.setHorizontalPadding(horizontalPadding);
        
        mClipImageView.setVertical(height);
        mZoomImageView.setVertical(height);

        if (null != bitmap)
        {
            mZoomImageView.setImageBitmap(bitmap);
        }

        this.addView(mZoomImageView, lp);
        this.addView(mClipImageView, lp);

    }

    /**
     * 裁切图片
     * 
     * @return
     */
    public Bitmap clip()
    {
        return mZoomImageView.clip();
    }
    
    public int px_To_px(float pxValue){
		// Scales the value by screenWidth/1080: 540 on a 720-pixel-wide screen gives 360, and the
		// int cast truncates any fraction.
		return (int) ((pxValue / 1080) * screenWidth);
	}
    
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth){ 
    	// 获取这个图片的宽和高 
    	float width = bgimage.getWidth(); 
    	float height = bgimage.getHeight(); 
    	// 创建操作图片用的matrix对象 
    	Matrix matrix = new Matrix(); 
    	// 计算宽高缩放率 
    	float scaleWidth = ((float)newWidth) / width; 
    	// Both axes use the width ratio, so the aspect ratio is kept: a 2000x1000 image with
    	// newWidth 500 gets scale 0.25 and becomes 500x250.
    	matrix.postScale(scaleWidth, scaleWidth); 
    	// 创建新的图片 
    	Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix,true); 
    	return bitmap; 
	} 

}
