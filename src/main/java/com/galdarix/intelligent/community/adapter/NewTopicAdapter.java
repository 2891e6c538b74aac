/*
 * Backs a grid of photos picked for a new topic, followed by control tiles: an add tile and a
 * delete tile. Items are told apart by getIntType(): 0 is the add tile, 1 is the delete tile and 2
 * is a photo loaded from a file path. setPicList copies the caller's photos and appends control
 * tiles based on the photo count. Tapping the delete tile toggles delete mode, which shows a
 * remove icon on each photo. Tapping a photo's remove icon first notifies the owner, then removes
 * the photo locally and rebalances the tiles. Tapping the add tile calls onAddClick and leaves
 * delete mode.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.PhotoModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class NewTopicAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private onAddImageClickListener mListener;
	private onDeleteImageClickLister mDeleteListener;
	private List<PhotoModel> picList = new ArrayList<PhotoModel>();
	/**
	 * These two instances are reused every time, so picList.remove(deleteModel) and add(addModel)
	 * work on the same objects that setPicList inserted.
	 */
	private PhotoModel addModel = new PhotoModel("drawable://" + R.drawable.add_picture, 0);
	private PhotoModel deleteModel = new PhotoModel("drawable://" + R.drawable.delete_picture, 1);
	private boolean isDeleteState = false;// 是否处于删除状态（显示删除按钮）

	/**
	 * Setting the state redraws the grid at once, so remove icons appear or disappear without
	 * another call.
	 */
	public void setState(boolean state) {
		this.isDeleteState = state;
		notifyDataSetChanged();
	}
	public boolean getState(){
		return isDeleteState;
	}

	public NewTopicAdapter(Context context, onAddImageClickListener listener,
			onDeleteImageClickLister deleteListener) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mListener = listener;
		this.mDeleteListener = deleteListener;

	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public PhotoModel getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		PhotoModel item = picList.get(position);
		ViewHolder mHolder;
		if (contentView == null) {
			mHolder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.new_topic_griditem, null);
			mHolder.selectImage = (ImageView) contentView
					.findViewById(R.id.user_head);
			mHolder.deleteImage = (ImageView) contentView
					.findViewById(R.id.user_delete);
			mHolder.deleteOnClickListener=new DeleteOnClickListener(position);
			mHolder.imageOnClickListener=new ImageOnClickListener(position);
			mHolder.deleteImage.setOnClickListener(mHolder.deleteOnClickListener);
			mHolder.selectImage.setOnClickListener(mHolder.imageOnClickListener);
			 mHolder.imageLoadingListener=new MyImageLoadingListener(mHolder.selectImage, item.getIntType());
			contentView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) contentView.getTag();
		}
		mHolder.deleteOnClickListener.setData(position);
		// Besides the position, this caches the PhotoModel at that position; onClick reads the
		// cached model and not the list.
		mHolder.imageOnClickListener.setData(position);
		mHolder.imageLoadingListener.setData(mHolder.selectImage, item.getIntType());
		String uri = null;
		switch (item.getIntType()) {
		case 0:
			uri = "drawable://" + R.drawable.add_picture; // 加号
			mHolder.deleteImage.setVisibility(View.GONE);
			break;
		case 1:
			uri = "drawable://" + R.drawable.delete_picture; // 减号
			mHolder.deleteImage.setVisibility(View.GONE);
			break;

		case 2:
			uri = "file://" + getItem(position).getOriginalPath();
			// 当isDeleteState为true时,为删除状态
			if (isDeleteState) {
				mHolder.deleteImage.setVisibility(View.VISIBLE);
			} else {
				mHolder.deleteImage.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		ImageLoader.getInstance().displayImage(uri, mHolder.selectImage,mHolder.imageLoadingListener);
		return contentView;
	}

	class ViewHolder {
		private ImageView deleteImage;
		private ImageView selectImage;
		private ImageOnClickListener imageOnClickListener;
		private DeleteOnClickListener deleteOnClickListener;
		private MyImageLoadingListener imageLoadingListener;
	}

	/**
	 * A null list is ignored and keeps the current contents. Tiles appended by photo count: 0
	 * photos gives [add]; 1 to 7 photos get add then delete, so 3 photos make 5 items; exactly 8
	 * photos get only delete; more than 8 get no tiles.
	 */
	public void setPicList(List<PhotoModel> picList) {
		if (picList != null) {
			this.picList.clear();
			for (PhotoModel t : picList) {
				this.picList.add(t);
			}
			// 如果没有图片,只添加加号;如果图片数达到8张,只添加减号;否则加号和减号都添加
			if (this.picList.size() == 0) {
				this.picList.add(addModel);
			} else if (this.picList.size() == 8) {
				this.picList.add(deleteModel);
			} else if (this.picList.size() > 0 && this.picList.size() < 8) {
				this.picList.add(addModel);
				this.picList.add(deleteModel);
			}
			notifyDataSetChanged();
		}

	}

	private class DeleteOnClickListener implements View.OnClickListener {
		private int position;

		public DeleteOnClickListener(int position) {
			this.position = position;
		}
		private void setData(int position){
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			// The owner is notified before the removal, so the index it receives still points at
			// the photo being deleted.
			mDeleteListener.onDeleteClick(position);
			picList.remove(position);
			// Size 8 after removal means 7 photos plus one or two tiles. If index 6 is a photo,
			// the list is 7 photos plus delete, so add is reinserted before delete to give 9
			// items. If index 6 is the add tile (6 photos + add + delete), nothing changes. Size 2
			// means only add and delete remain, so delete is dropped, leaving [add].
			if (picList.size() == 8) {
				if (picList.get(6).getIntType() != 0) {
					picList.remove(deleteModel);
					picList.add(addModel);
					picList.add(deleteModel);
				}
			} else if (picList.size() == 2) {
				picList.remove(deleteModel);
			}
			notifyDataSetChanged();

		}

	}

	private class ImageOnClickListener implements View.OnClickListener {
		private int mPosition;
		PhotoModel photoModel;
		public ImageOnClickListener(int position) {
			this.mPosition = position;
		}
		private void setData(int position){
			this.mPosition=position;
			photoModel=picList.get(mPosition);
		}
		@Override
		public void onClick(View v) {
			// Photo cells (type 2) change no state here; the tap only redraws.
			if (photoModel.getIntType() == 0) {
				mListener.onAddClick();
				isDeleteState = false;
			} else if (photoModel.getIntType() == 1) {
				if (isDeleteState) {
					isDeleteState = false;
				} else {
					isDeleteState = true;
				}
			}
			notifyDataSetChanged();

		}
	}

	/**
	 * Carries the cell's ImageView and item type so a failed load can show a fallback: the add or
	 * delete icon for the tiles, or a loading placeholder for photos. Every callback other than
	 * failure does nothing.
	 */
	private class MyImageLoadingListener implements ImageLoadingListener {
		private ImageView headView;
		private int item_type;

		public MyImageLoadingListener(ImageView headView, int item_type) {
			this.headView = headView;
			this.item_type = item_type;
		}
		public void setData(ImageView headView,int item_type){
			this.headView=headView;
			this.item_type=item_type;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			int src = -1;
			switch (item_type) {
			case 0:
				src = R.drawable.add_picture;
				break;
			case 1:
				src = R.drawable.delete_picture;
				break;
			case 2:
				src = R.drawable.ic_picture_loading;
				break;

			default:
				break;
			}
			if (src != -1) {
				headView.setImageResource(src);
			}

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

	}

	/**
	 * Implemented by the owner to open a photo picker or similar when the add tile is tapped.
	 */
	public interface onAddImageClickListener {
		void onAddClick();
	}

	/**
	 * Receives the grid index of the photo about to be removed, so the owner can update its own
	 * list.
	 */
	public interface onDeleteImageClickLister {
		void onDeleteClick(int position);
	}

}
