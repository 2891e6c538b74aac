/*
 * Draws an on/off switch from three bitmap resources, scales them once in init to the screen
 * width, and toggles on click. nowX holds the knob position in pixels and nowStatus holds the
 * state. onDraw picks the background from nowX and places the knob from nowStatus, or from nowX
 * while onSlip is set. onClick flips both fields, notifies the OnClickChangedListener and redraws.
 * setChecked sets both fields without notifying or redrawing.
 */
package com.galdarix.intelligent.community.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.DeviceInfo;

public class SwitchView extends View implements View.OnClickListener {

	
	private Bitmap slipper_btn;	//开关按钮
	private Bitmap slipper_btn_o;	//开关按钮
	private Bitmap bg_on,bg_on_o;	//开关打开背景图片
	private Bitmap bg_off,bg_off_o;	//开关关闭背景图片
	private float nowX;	//现在的x位置
	private boolean onSlip=false;	//是否在滑动中
	private boolean nowStatus=false;	//现在的开关状态
	private OnClickChangedListener clickListener; //点击事件监听
	Context context;
	public SwitchView(Context context) {
		super(context);
		this.context=context;
		init();
	}
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}
	/**
	 * 初始化控件，加载图片
	 */
	public void init(){
		bg_on_o=BitmapFactory.decodeResource(this.getResources(), R.drawable.zh_switch_selected);
		bg_off_o=BitmapFactory.decodeResource(this.getResources(), R.drawable.zh_switch_normal);
		slipper_btn_o=BitmapFactory.decodeResource(this.getResources(), R.drawable.zh_switch_point);
		
		Matrix matrix = new Matrix();

		DeviceInfo deviceInfo = new DeviceInfo(this.context);
		// r is the screen width relative to a 1080-pixel reference; on a 720-pixel-wide screen r
		// is about 0.667.
		float r = (float) deviceInfo.getWidth() / 1080;

		float bg_onW = (float)bg_on_o.getWidth();
		float bg_onH = (float)bg_on_o.getHeight();

		float disired_bg_onW = (float)160;
		float disired_bg_onH = (float)80;

		// The scale factors come from the on-background alone but are applied to all three
		// bitmaps. The background becomes 160*r*1.2 by 80*r pixels (192 by 80 at r = 1), and the
		// knob and the off background keep their size ratio to it.
		float sx = disired_bg_onW / bg_onW;
		float sy = disired_bg_onH / bg_onH;
		matrix.postScale(sx * r * 1.2f, sy * r);

		slipper_btn = Bitmap.createBitmap(slipper_btn_o, 0, 0,slipper_btn_o.getWidth(), slipper_btn_o.getHeight(), 
				matrix, true);
		bg_on = Bitmap.createBitmap(bg_on_o, 0, 0,bg_on_o.getWidth(), bg_on_o.getHeight(),
				matrix, true);
		bg_off = Bitmap.createBitmap(bg_off_o, 0, 0,bg_off_o.getWidth(), bg_off_o.getHeight(),
				matrix, true);

		setOnClickListener(this);
	}

	@Override
	@SuppressLint("DrawAllocation") 
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		
		// With nowX at 0 the off image shows. At the right end nowX is the background width minus
		// the knob width, which reaches the midpoint only when the knob is at most half as wide as
		// the background.
		if(nowX < (bg_on.getWidth() / 2)){		//滑块在左半边时画关闭背景
			canvas.drawBitmap(bg_off, matrix, paint);
		}else{
			canvas.drawBitmap(bg_on, matrix, paint);
		}
		float newX=0;
		if(onSlip){	//是否正在滑动
			if(nowX >= bg_on.getWidth())	//是否划出指定范围,不能让滑块跑到外头,必须做这个判断
				newX = bg_on.getWidth() - slipper_btn.getWidth()/2;
			else
				newX = nowX - slipper_btn.getWidth() / 2 ;
		} else{
			if(nowStatus){	//根据滑块状态来绘制
				newX = bg_on.getWidth() - slipper_btn.getWidth();
			}
			else
				newX = 0;
		}
		
		// The clamp keeps the knob within 0 to the background width minus the knob width, so it
		// never draws past either edge.
		if(newX < 0)
			newX = 0;
		else if 
			(newX > bg_on.getWidth() - slipper_btn.getWidth())
			newX = bg_on.getWidth() - slipper_btn.getWidth();
		canvas.drawBitmap(slipper_btn, newX, 0, paint);
	}
	/* 
	 * 点击切换开关状态并通知监听
	 */
	@Override
	public void onClick(View v) {
		// The state is read from the position: only nowX exactly 0 counts as off. After
		// setChecked(true), which sets nowX to the off-background width, a click switches the
		// switch off.
		if(nowX == 0){
			nowStatus = true;
			nowX = bg_on.getWidth() - slipper_btn.getWidth();
			if(clickListener!=null) clickListener.OnClickChanged(this, nowStatus);
			Log.e("su", "if-->"+nowX);
		}else 
		{
			nowStatus = false;
			nowX = 0;
			if(clickListener!=null) clickListener.OnClickChanged(this, nowStatus);
			Log.e("su", "else-->"+nowX);
		}
		invalidate();
	}
	//当点击时调用接口改变状态
	public interface OnClickChangedListener{
		void OnClickChanged(SwitchView view, boolean checkState);
	}
	public void setOnClickChangedListener(OnClickChangedListener clickListener){
		this.clickListener = clickListener;
	}
	//强制改变开关状态
	public void setChecked(boolean checked){
		// Nothing here calls invalidate, so the change shows only at the next redraw.
		if(checked)
			nowX = bg_off.getWidth();
		else
			nowX = 0;
		nowStatus = checked;
	}

}
