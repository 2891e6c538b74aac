/*
 * Shows a grid of local photos in which a tap on the image toggles the PhotoModel's checked flag,
 * and a gray multiply filter dims each checked photo. getView and the click handler apply the same
 * dimming, so a recycled cell takes its look from the model and not from the item it showed
 * before. Each change is reported to the onPhotoItemCheckedListener given to the public
 * constructor. When PictureSelecter.getListSize() returns true, a tap can only uncheck a photo,
 * and a tap on an unchecked photo shows a toast instead.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.topics.PictureSelecter;
import com.galdarix.intelligent.community.attr.interactive.PhotoModel;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoSelectorAdapter extends MBaseAdapter<PhotoModel> {
	private onPhotoItemCheckedListener listener;
	private DisplayImageOptions defaultDisplayImageOptions;

	/**
	 * Only passes context and models to the base class; the public constructor adds the listener
	 * and the display options.
	 */
	private PhotoSelectorAdapter(Context context, ArrayList<PhotoModel> models) {
		super(context, models);
	}

	@Override
	public PhotoModel getItem(int position) {
		return models.get(position);
	}

	public PhotoSelectorAdapter(Context context,
			ArrayList<PhotoModel> models, int screenWidth,
			onPhotoItemCheckedListener listener) {
		this(context, models);
		this.listener = listener;
		// resetViewBeforeLoading keeps a recycled cell from showing the previous photo while the
		// new one loads. RGB_565 uses two bytes per pixel instead of four, and considerExifParams
		// applies the stored orientation.
		defaultDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.ic_picture_loading)
				.showImageOnFail(R.drawable.ic_picture_loadfailed)
				.delayBeforeLoading(0).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_photoitem, null);
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.iv_photo_lpsi);
			holder.cbPhoto = (CheckBox) convertView
					.findViewById(R.id.cb_photo_lpsi);
			// Made once per inflated cell; setData below re-targets it at each bind.
			holder.onClick = new MyOnClick(position, holder.cbPhoto,
					holder.ivPhoto);
			holder.ivPhoto.setOnClickListener(holder.onClick);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.onClick.setData(position, holder.cbPhoto, holder.ivPhoto);
		holder.cbPhoto.setChecked(getItem(position).isChecked());
		if(getItem(position).isChecked()){
			holder.ivPhoto.setDrawingCacheEnabled(true);
			holder.ivPhoto.buildDrawingCache();
			holder.ivPhoto.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}else{
			holder.ivPhoto.clearColorFilter();
		}
		
		ImageLoader.getInstance().displayImage(
				"file://" + getItem(position).getOriginalPath(), holder.ivPhoto,
				defaultDisplayImageOptions);
		return convertView;
	}

	/**
	 * This adapter always passes null as the button, so implementations should read the state from
	 * photoModel and ischeck.
	 */
	public static interface onPhotoItemCheckedListener {
		public void onCheckedChanged(PhotoModel photoModel,
				CompoundButton button, boolean ischeck);
	}

	private class MyOnClick implements View.OnClickListener {
		private int position;
		private CheckBox cbPhoto;
		private ImageView ivPhoto;

		public MyOnClick(int position, CheckBox cbPhoto, ImageView ivPhoto) {
			this.position = position;
			this.cbPhoto = cbPhoto;
			this.ivPhoto = ivPhoto;
		}

		public void setData(int position, CheckBox cbPhoto, ImageView ivPhoto) {
			this.position = position;
			this.cbPhoto = cbPhoto;
			this.ivPhoto = ivPhoto;
		}

		@Override
		public void onClick(View v) {
			if(PictureSelecter.getListSize()){//数据是否超过8张
				if(getItem(position).isChecked()){//当前是选中状态
					getItem(position).setChecked(false);
					cbPhoto.setChecked(false);
					ivPhoto.clearColorFilter();
					listener.onCheckedChanged(getItem(position),
							null, getItem(position).isChecked());
				}else{
					CommonUtil.ShowToast(context, "最多可以选择8张图片", Toast.LENGTH_SHORT);
				}
			}else{
				// Flips the model first, then makes the checkbox, the filter and the callback
				// follow the new value.
				if(getItem(position).isChecked()){//当前是选中状态
					getItem(position).setChecked(false);
				}else{//当前是不选中状态
					getItem(position).setChecked(true);
				}
				cbPhoto.setChecked(getItem(position).isChecked());
				if(getItem(position).isChecked()){
					ivPhoto.setDrawingCacheEnabled(true);
					ivPhoto.buildDrawingCache();
					ivPhoto.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				}else{
					ivPhoto.clearColorFilter();
				}
				listener.onCheckedChanged(getItem(position),
						null, getItem(position).isChecked());
			}
			
		}
	}

	private class Holder {
		private ImageView ivPhoto;
		private CheckBox cbPhoto;
		private MyOnClick onClick;
	}

}
