/*
 * Lets the user pick up to eight images, minus the count passed in as "pictureCount", from the
 * device's MediaStore. Photos are listed newest first. The picked PhotoModel list is returned as
 * "selectedList" with RESULT_OK. The image query runs on a background thread, and the results
 * reach the grid adapter through a Handler on the main thread. The selection and the count are
 * static, so the static getListSize can read them; onCreate resets both because they outlive any
 * earlier instance.
 */
package com.galdarix.intelligent.community.activity.topics;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.PhotoSelectorAdapter;
import com.galdarix.intelligent.community.attr.interactive.DeviceInfo;
import com.galdarix.intelligent.community.attr.interactive.PhotoModel;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class PictureSelecter extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PhotoSelectorAdapter.onPhotoItemCheckedListener {

	private NavigationBarView view;
	private Button sendBtn;
	private GridView photoGridView;
	private PhotoSelectorAdapter photoAdapter;
	/**
	 * Static and shared with getListSize; checked photos are added and unchecked ones removed in
	 * onCheckedChanged.
	 */
	private static ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	/**
	 * Number of pictures the caller already holds; the selectable limit is 8 minus this, e.g.
	 * pictureCount 3 allows 5 more.
	 */
	private static int selectedCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoselector);
		// Both statics must be reset here, otherwise a previous screen's selection and count would
		// carry over.
		selectedCount=0;
		selected.clear();
		Intent intent=getIntent();
		Bundle bun=intent.getExtras();
		if (bun != null) {
			// If the key is absent, getInt returns 0, giving the full limit of 8.
			selectedCount =bun.getInt("pictureCount");
			Log.d("zhyw", "selectedCount =="+selectedCount);
		}
		findViews();
	}

	private void findViews() {
		sendBtn = (Button) findViewById(R.id.send_btn);
		sendBtn.setText("完成");
		sendBtn.setOnClickListener(this);
		view = (NavigationBarView) findViewById(R.id.title_nav);
		view.getLeftBtn().setOnClickListener(this);

		photoGridView = (GridView) findViewById(R.id.photo_gridview);
		// The adapter starts with an empty list and is filled by reccentListener once the
		// background query finishes.
		photoAdapter = new PhotoSelectorAdapter(getApplicationContext(), new ArrayList<PhotoModel>(), DeviceInfo.getWidth(), this);
		photoGridView.setAdapter(photoAdapter);
		// Pauses image loading while the grid is scrolled and while it is flung.
		photoGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		getReccent(reccentListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.send_btn:
			Intent intent = new Intent();
			// The static selection is returned as a Serializable extra; leaving through nav_left
			// finishes without setResult, so the caller gets RESULT_CANCELED.
			intent.putExtra("selectedList", selected);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
    /**
     * 判断已选图片是否已满
     */
	public static boolean getListSize() {
		boolean isfull = false;
		// Full only on exact equality with the remaining limit, e.g. with selectedCount 3 the list
		// is full at 5.
		if (selected.size()==8-selectedCount) {
			isfull = true;
		} 
		return isfull;
	}
	@Override
	public void onCheckedChanged(PhotoModel photoModel, CompoundButton buttonView, boolean isChecked) {
		// remove relies on PhotoModel equality to find the unchecked item.
		if (isChecked) {
			selected.add(photoModel);
		} else {
			selected.remove(photoModel);
		}
		if (selected.size() ==0 ) {
			sendBtn.setText("完成");
		} else {
			// Shows picked/limit, e.g. 2 picked with selectedCount 3 gives "完成(2/5)".
			sendBtn.setText("完成(" + selected.size() + "/"+(8-selectedCount)+")");
		}
	}

	private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {
		@Override
		public void onPhotoLoaded(List<PhotoModel> list) {
			photoAdapter.update(list);
			// Scrolls to the top, where the newest photos are.
			photoGridView.smoothScrollToPosition(0);
		}
	};

	public interface OnLocalReccentListener {
		public void onPhotoLoaded(List<PhotoModel> list);
	}

	public void getReccent(final OnLocalReccentListener listener) {
		// Created on the calling thread (the main thread, from onCreate), so handleMessage and the
		// listener run where views can be touched.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				listener.onPhotoLoaded((List<PhotoModel>) msg.obj);
			}
		};

		// The MediaStore query runs off the main thread; only the finished list is handed back.
		new Thread(new Runnable() {
			public void run() {
				List<PhotoModel> photoList = getCurrent();
				Message message = new Message();
				message.obj = photoList;
				handler.sendMessage(message);
			}
		}).start();
	}

	public List<PhotoModel> getCurrent() {
		ContentResolver mContentResolver = getContentResolver();
		// Rows are sorted by DATE_ADDED ascending, so the loop below walks backward from the last
		// row to get newest first.
		Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE }, null, null, MediaStore.Images.Media.DATE_ADDED);
		List<PhotoModel> photoList;
		// Last images first
		if (cursor != null && cursor.moveToNext()) {
			photoList = new ArrayList<PhotoModel>();
			cursor.moveToLast();
			do {
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				Long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
				// Skips files of 10240 bytes or less, and files whose path contains the topic
				// image directory.
				if (fileSize > 10240 && !path.contains(IMConstant.TOPIC_IMG_DIR)) {
					PhotoModel photoModel = new PhotoModel();
					photoModel.setOriginalPath(path);
					photoList.add(photoModel);
				}
			} while (cursor.moveToPrevious());
		}else{
			// A null or empty cursor still yields an empty list, so the listener never receives
			// null.
			photoList = new ArrayList<PhotoModel>();
		}
		if (cursor != null) {
			cursor.close();
		}
		return photoList;
	}

}
