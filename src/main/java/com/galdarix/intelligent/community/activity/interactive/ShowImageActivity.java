package com.galdarix.intelligent.community.activity.interactive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galdarix.intelligent.community.R;

/**
 * 查看聊天中的图片（path：图片文件路径），点击关闭
 */
public class ShowImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_show_image);
		ImageView imageView = (ImageView) findViewById(R.id.show_image);
		Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.zh_defalt_image);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
