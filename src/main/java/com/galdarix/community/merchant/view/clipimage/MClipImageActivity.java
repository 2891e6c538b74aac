package com.galdarix.community.merchant.view.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.util.interactive.ImageTools;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 商品、店铺图片的裁剪：裁剪框为 width x height（按1080宽的设计稿换算到屏幕），
 * 裁出的图片缩放到 width 宽，以 "imagePath" 返回
 */
public class MClipImageActivity extends Activity implements View.OnClickListener
{
	private MClipImageLayout mClipImageLayout;
	private Bitmap bitmap;
	private NavigationBarView clip_NavigationBarView;
	private int width;
	boolean isclick=false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_activity_clip_picture);
		String imagePath = getIntent().getStringExtra("imagePath");
		width = getIntent().getIntExtra("width", 1000);
		int height = getIntent().getIntExtra("height", 1000);
		mClipImageLayout = (MClipImageLayout) findViewById(R.id.m_clipImageLayout);
		bitmap = ImageTools.getClipImageByPath(imagePath);
		mClipImageLayout.init(bitmap, mClipImageLayout.px_To_px(width), mClipImageLayout.px_To_px(height));
		clip_NavigationBarView = (NavigationBarView) findViewById(R.id.m_clip_NavigationBarView);
		clip_NavigationBarView.getRightBtn().setVisibility(View.GONE);
		clip_NavigationBarView.getEditBtn().setVisibility(View.VISIBLE);
		clip_NavigationBarView.setEditText("使用");
		clip_NavigationBarView.getEditBtn().setOnClickListener(this);
		clip_NavigationBarView.getLeftBtn().setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.nav_left:
			finish();
			break;
		case R.id.nav_edit_btn:
			if(!isclick){
				isclick=true;
				Bitmap clip = mClipImageLayout.clip();
				Bitmap bitmap = MClipImageLayout.zoomImage(clip, width);
				FileOutputStream fOut = null;
				File file = new File(IMConstant.PICTURE_DIR);
				String newPath = IMConstant.PICTURE_DIR + "goods_clip.jpg";
				try
				{
					if (!file.exists())
						file.mkdirs();
					fOut = new FileOutputStream(newPath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					if (fOut != null)
					{
						try
						{
							fOut.close();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					Intent intent = new Intent();
					intent.putExtra("imagePath", newPath);
					setResult(Activity.RESULT_OK, intent);
					if (bitmap != clip)
						clip.recycle();
					bitmap.recycle();
					finish();
					isclick=false;
				}
			}
			break;
		}

	}
}
