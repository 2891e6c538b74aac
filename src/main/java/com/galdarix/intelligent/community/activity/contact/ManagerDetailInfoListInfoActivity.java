/*
 * Shows one stored management message for the current user, looked up by the "msg_id" intent
 * extra, with its title, time, sender and body text, plus an optional picture. onCreate builds the
 * image options and reads the screen density before init, because init starts the picture load and
 * its callback uses both. Long-pressing the body opens a popup whose one entry copies the trimmed
 * text to the clipboard. onStart and onStop each record a "manager_Message_DetailInfo" user
 * operation, with 0 and 1 respectively.
 */
package com.galdarix.intelligent.community.activity.contact;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.ManagerMessage;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.SpinnerWindow;
import com.galdarix.intelligent.community.view.SpinnerWindow.OnDateSetListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ManagerDetailInfoListInfoActivity extends Activity implements
		OnClickListener {

	private DBHelperUtil mUtil;
	private UserSharePrefence sharePrefence;

	private String msgId;
	private ManagerMessage message;
	private TextView content;
	private TextView title;
	private TextView time;
	private TextView property;
	private ImageView messagePic;
	/**
	 * Read from the display in onCreate before init runs, since the image-load callback scales by
	 * it.
	 */
	private int densityDpi;

	DisplayImageOptions option;

	/**
	 * Entries of the long-press popup: its size sets the popup height, and index 0 is the copy
	 * action handled in setDate.
	 */
	List<String> typeList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_manager_detail_list_info_activity);

		mUtil = new DBHelperUtil(this);
		sharePrefence = new UserSharePrefence(this);

		// Pictures are cached on disk, and the view is reset to a loading placeholder before each
		// load, with a failure drawable on error; RGB_565 uses 2 bytes per pixel instead of 4 for
		// ARGB_8888.
		option = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.considerExifParams(true).resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.banner_loading)
				.showImageOnFail(R.drawable.banner_loading_failed)
				.delayBeforeLoading(0).bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();
		// densityDpi is in dots per inch; dividing it by 160 in the callback gives the density
		// scale factor.
		DisplayMetrics me = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(me);
		densityDpi = me.densityDpi;
		init();
	}

	public void init() {
		// Cleared first so that calling init again still leaves exactly one copy entry.
		typeList.clear();
		typeList.add("复制");

		// 获取intent传递的数据
		Intent intent = getIntent();
		// If the extra is missing, msgId stays null and is passed as-is with the user id to
		// querySingleMessage.
		if (intent != null) {
			msgId = intent.getStringExtra("msg_id");
		}
		// 信息实体
		message = mUtil.querySingleMessage(sharePrefence.getUserId(), msgId);
		NavigationBarView view = (NavigationBarView) findViewById(R.id.main_NavigationBarView);

		view.getLeftBtn().setOnClickListener(this);
		content = (TextView) findViewById(R.id.content_Notice_Detial);
		title = (TextView) findViewById(R.id.title_Notice_Detial);
		time = (TextView) findViewById(R.id.time_Notice_Detial);
		property = (TextView) findViewById(R.id.manager_Notice_Detial);
		messagePic = (ImageView) findViewById(R.id.pic_Notice_Detial);
		title.setText(message.getMsg_title());
		String showTime = CommonUtil.getStringTime(message.getTime());
		time.setText(showTime);
		property.setText(message.getProperty());
		// With no picture path the image view is removed from the layout, so it takes no space.
		if (message.getMsg_pic() == null) {
			messagePic.setVisibility(View.GONE);
		} else {
			// 去掉接口地址末尾的"/api/"
			String apiUrl = "http://www.community.example:7531/IntelligentCommunity/api/";
			// Dropping the last 5 characters removes the trailing "/api/", leaving the server path
			// that the stored relative picture path is appended to.
			String http = apiUrl.substring(0, apiUrl.length() - 5);
			String url = http + message.getMsg_pic();
			ImageLoader.getInstance().loadImage(url, option,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							Log.d("sl", "loadedImage = " + loadedImage);
							// width 控件本身宽,height 控件本身高
							float width = getResources()
									.getDimensionPixelOffset(
											R.dimen.shop_detail_toast_width);
							// Both bitmap sides are multiplied by the same density factor, which
							// cancels, so height = viewWidth × bitmapHeight / bitmapWidth. For
							// example, a 300 px width and an 800×400 bitmap give a height of 150
							// px.
							float w = loadedImage.getHeight()
									* (densityDpi / 160f);
							float dh = loadedImage.getWidth()
									* (densityDpi / 160f);
							float height = width * w / dh;
							LayoutParams layout = messagePic.getLayoutParams();
							layout.height = (int) height;
							messagePic.setLayoutParams(layout);
							messagePic.setImageBitmap(loadedImage);
						}
					});
		}
		content.setText(message.getContent());
		content.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showCopyWindow();
				// Returning false leaves the long click unconsumed, so other long-click handling
				// on the view may still run.
				return false;
			}
		});
	}

	/**
	 * Positions a SpinnerWindow anchored on the content view and wires its selection back to a
	 * clipboard copy.
	 */
	protected void showCopyWindow() {
		int offestX = -(int) (getResources().getDimension(R.dimen.line_height));
		// Negative offsets shift the popup left and upward. With a content height of 100 px, the Y
		// offset is -(100×9)/5 = -180 px, using integer division.
		int offestY = -(content.getHeight() * 9) / 5;
		int width = (int) (getResources().getDimension(
				R.dimen.userinfo_spinner_maxwidth)) / 3;
		// One row height per entry in typeList, so with only the copy entry the popup is a single
		// row tall.
		int height = (int) ((getResources().getDimension(R.dimen.spinner_item_height))
				* (typeList.size()));
		SpinnerWindow spWindow = new SpinnerWindow(
				ManagerDetailInfoListInfoActivity.this, typeList, content,
				offestX, offestY, width, height);
		spWindow.init();
		spWindow.setCallBackListener(new OnDateSetListener() {

			@Override
			public void setDate(int position) {
				if (position == 0) {
					String copyStr = content.getText().toString();
					ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cmb.setText(copyStr.trim());
				}
			}
		});
		spWindow.openPopupWindow();
	}

	private OnCreateContextMenuListener copyMenuListener = new OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenuInfo menuInfo) {
			menu.add(0, 0, 0, "复制");
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item id 0 matches the "复制" entry added in copyMenuListener.
		switch (item.getItemId()) {
		case 0:
			// 将文本转为字符串，然后复制到粘贴板
			String copyStr = content.getText().toString();
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cmb.setText(copyStr.trim());
			break;

		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onStart() {
		// Records a 0 operation on start, paired with the 1 written in onStop.
		String userId = sharePrefence.getUserId();
		mUtil.insertUserOperation(userId,
				"manager_Message_DetailInfo",
				0);
		super.onStart();
	}

	@Override
	protected void onStop() {
		String userId = sharePrefence.getUserId();
		mUtil.insertUserOperation(userId,
				"manager_Message_DetailInfo",
				1);
		super.onStop();
	}
}
