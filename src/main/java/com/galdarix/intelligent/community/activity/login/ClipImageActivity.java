/*
 * Lets the user crop the picture whose path comes in the "imgPath" extra, then returns the crop as
 * a JPEG file. onCreate decodes the image through ImageTools and hands it to the clipping layout.
 * The navigation bar's edit button, labelled 使用, crops, writes and returns the result, while the
 * left button just closes. The decoded source bitmap field is recycled in onDestroy.
 */
package com.galdarix.intelligent.community.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.util.interactive.ImageTools;
import com.galdarix.intelligent.community.view.ClipImageLayout;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipImageActivity extends Activity implements View.OnClickListener
{
	/**
	 * 图像剪切控件
	 */
	private ClipImageLayout mClipImageLayout;
	private Bitmap bitmap;
	private NavigationBarView suggest_NavigationBarView;
	/**
	 * Guards the use button so that a repeated tap during one crop does not start a second write;
	 * it is set before clipping and cleared after finish().
	 */
	boolean isclick=false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
		String imgPath = getIntent().getStringExtra("imgPath");
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		bitmap = ImageTools.getClipImageByPath(imgPath);
		mClipImageLayout.init(bitmap);
		suggest_NavigationBarView = (NavigationBarView) findViewById(R.id.clip_NavigationBarView);
		// The right button is hidden and the edit button is shown in its place as the confirm
		// action.
		suggest_NavigationBarView.getRightBtn().setVisibility(View.GONE);
		suggest_NavigationBarView.getEditBtn().setVisibility(View.VISIBLE);
		suggest_NavigationBarView.setEditText("使用");
		suggest_NavigationBarView.getEditBtn().setOnClickListener(this);		
		suggest_NavigationBarView.getLeftBtn().setOnClickListener(this);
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
				// This local bitmap holds the cropped image and shadows the field, so the recycle
				// in the finally block releases the crop, not the source image that onDestroy
				// frees.
				Bitmap bitmap = mClipImageLayout.clip();
				FileOutputStream fOut = null;
				File file = new File(IMConstant.PICTURE_DIR);
				// Every crop writes over the same fixed file name in the picture directory.
				String newPath = IMConstant.PICTURE_DIR + "user_head_clip.jpg";
				try
				{
					if (!file.exists())
						file.mkdirs();
					fOut = new FileOutputStream(newPath);
					// Quality 100 is the highest JPEG quality setting.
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
					// Because this sits in finally, the path is returned with RESULT_OK whether or
					// not the write above succeeded.
					Intent intent = new Intent();
					intent.putExtra("imgPath", newPath);
					setResult(Activity.RESULT_OK, intent);
					bitmap.recycle();
					finish();
					isclick=false;
				}
			}
			break;
		}
		
	}
}
