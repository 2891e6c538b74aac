/*
 * Lists forwarding targets from maps, showing each entry's "name" text beside a rounded picture.
 * Row 0 always shows a fixed group tag drawable instead of loading an image. Other rows load the
 * "picture" URL through ImageLoader with a per-row listener that puts a placeholder in the view
 * while loading and on failure. The listener lives in the recycled Holder and is retargeted to the
 * current ImageView and position on every bind.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public class ForwardAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> contents;
	
	public ForwardAdapter(Context context, List<HashMap<String, String>> contents) {
		this.context = context;
		this.contents = contents;
	}

	public int getCount() {
		return contents.size();
	}

	public Object getItem(int position) {
		return contents.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.zh_managerlist_adapter, null);

			holder.image = (RoundedImageView) convertView.findViewById(R.id.managerListPic);
			holder.textView = (TextView) convertView.findViewById(R.id.managerListName);
			holder.imageLoadingListener = new MyImageLoadingListener(holder.image, position);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Retargets the reused listener before any load starts, so its callbacks choose the
		// placeholder for this row's position.
		holder.imageLoadingListener.setData(holder.image, position);

		HashMap<String, String> map = contents.get(position);
		holder.textView.setText(map.get("name"));
		// The first entry never goes through ImageLoader; its icon is the fixed group tag
		// resource.
		if (position == 0){
			holder.image.setImageResource(R.drawable.zh_group_muc_tag);
		} else {
			ImageLoader.getInstance().displayImage(map.get("picture"), holder.image, holder.imageLoadingListener);
		}
		return convertView;
	}

	class Holder {
		private RoundedImageView image;
		private TextView textView;
		private MyImageLoadingListener imageLoadingListener;
	}
	private class MyImageLoadingListener implements ImageLoadingListener {
		private ImageView headView;
		private int position;

		public MyImageLoadingListener(ImageView headView, int position) {
			this.headView = headView;
			this.position = position;
		}

		public void setData(ImageView headView, int position) {
			this.headView = headView;
			this.position = position;
		}

		public void onLoadingCancelled(String arg0, View arg1) {

		}

		public void onLoadingComplete(String arg0, View view, Bitmap loadedImage) {
			
		}

		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			// Position 0 gets the group tag drawable and any other position gets the default
			// image; -1 is only the starting value before that choice.
			int imageRes = -1;
			if (position == 0){
				imageRes = R.drawable.zh_group_muc_tag;
			} else {
				imageRes = R.drawable.zh_defalt_image;
			}
			if (imageRes != -1)
				headView.setImageResource(imageRes);
		}

		/**
		 * Runs when a load begins, so the view shows the placeholder instead of a recycled row's
		 * earlier picture until the new image arrives.
		 */
		public void onLoadingStarted(String arg0, View arg1) {
			int imageRes = -1;
			if (position == 0){
				imageRes = R.drawable.zh_group_muc_tag;
			} else {
				imageRes = R.drawable.zh_defalt_image;
			}
			if (imageRes != -1)
				headView.setImageResource(imageRes);
		}
	}
}
