/*
 * Binds a list of SortModel rows to contact_list_item views and lets a list jump to a letter
 * section. getView keeps one ViewHolder per inflated row, and that holder owns three listener
 * objects. On every bind their position or target is reset, so a recycled row's checkbox,
 * row-click and image-failure callbacks act on the item now shown. Item types 0 to 3 get fixed
 * icons, and type 0 also shows a new-contacts badge counted in the database for the user id read
 * at construction. Types 4 and 5 load a picture and may show blacklist or service marks. When
 * pageType is 1, checkbox and row clicks write the selection back into the SortModel objects of
 * the caller's list.
 */
package com.galdarix.intelligent.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.SortModel;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * The caller's list is kept as given, not copied, so the selection flags set by the listeners
	 * below change the caller's SortModel objects.
	 */
	private List<SortModel> sortModelList = null;
	private Context mContext;
	private DBHelperUtil dbHelperUtil;
	private UserSharePrefence sharePrefence;
	private String currentId;
	private int pageType = 0; //聊天列表为0，增减列表为1
	
	/**
	 * The user id is read from preferences once here, and every later badge count query reuses it.
	 */
	public SortAdapter(Context mContext, List<SortModel> list,int type) {
		this.mContext = mContext;
		sortModelList = list;
		pageType = type;
		dbHelperUtil = new DBHelperUtil(mContext);
		sharePrefence = new UserSharePrefence(mContext);
		currentId = sharePrefence.getUserId();
	}

	public int getCount() {
		return this.sortModelList.size();
	}

	public SortModel getItem(int position) {
		return sortModelList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the holder stored in a recycled row's tag, or inflates a new row. It then re-targets
	 * the holder's listeners and fills the row according to the item's type and the page type.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.contact_list_item, null);
			viewHolder.userPicture = (ImageView) convertView
					.findViewById(R.id.user_picture);
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			viewHolder.isBlack = (ImageView) convertView
					.findViewById(R.id.isblack_image);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.contact_check_box);
			viewHolder.isNew = (TextView) convertView
					.findViewById(R.id.isnew_image);
			viewHolder.isservice_image = (ImageView) convertView.findViewById(R.id.isservice_image);
			
			// These listeners are built with the position at inflate time only. Each bind below
			// points them at the current position before anything else uses them.
			viewHolder.listener = new MyCheckListener(position);
			viewHolder.checkBox.setOnCheckedChangeListener(viewHolder.listener);
			
			viewHolder.layout_group = (RelativeLayout) convertView
					.findViewById(R.id.RelativeLayout1);
			viewHolder.layoutClickListener = new LayoutClickListener(position, viewHolder.checkBox);
			viewHolder.imageLoadingListener = new MyImageLoadingListener(viewHolder.userPicture,getItem(position).getItem_type());
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SortModel sortModel = this.getItem(position);
		// This must happen before any setChecked call below. setChecked fires MyCheckListener,
		// which writes the checked state into the item at its stored position, so a stale position
		// would change another row's model.
		viewHolder.listener.setPosition(position);
		viewHolder.layoutClickListener.position = position;
		viewHolder.imageLoadingListener.setData(viewHolder.userPicture, getItem(position).getItem_type());
		viewHolder.userName.setText(sortModel.getName());

		// Type 0 row: a fixed icon plus a badge with the number of new contacts.
		if (sortModel.getItem_type() == 0) {
			viewHolder.userPicture.setImageResource(R.drawable.zh_new_friend_tag);
			viewHolder.isBlack.setVisibility(View.GONE);
			viewHolder.isservice_image.setVisibility(View.GONE);
			if (convertView.findViewById(R.id.isnew_image) != null) {
				// The database is queried on every bind of this row, so the badge reflects the
				// count at the time the row is drawn.
				int count = dbHelperUtil.queryNewContactsCount(currentId);
				if (count != 0) {
					viewHolder.isNew.setVisibility(View.VISIBLE);
					// For example, a count of 12 gets the wider badge size and background, while a
					// count of 1 to 9 gets a square badge whose width equals its height.
					if (count > 9) {
						RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) viewHolder.isNew.getLayoutParams(); //取控件textView当前的布局参数 

						linearParams.height = (int)mContext.getResources().getDimension(R.dimen.newf_prompt_height);

						linearParams.width = (int)mContext.getResources().getDimension(R.dimen.newm_prompt_width);

						viewHolder.isNew.setLayoutParams(linearParams); //使设置好的布局参数应用到控件textView
						viewHolder.isNew.setBackgroundResource(R.drawable.zh_new_prompt_d);
						viewHolder.isNew.setText(""+count);
					} else if(count > 99) {
						viewHolder.isNew.setText("");
						RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) viewHolder.isNew.getLayoutParams(); //取控件textView当前的布局参数 

						linearParams.height = (int)mContext.getResources().getDimension(R.dimen.newf_prompt_height);

						linearParams.width = (int)mContext.getResources().getDimension(R.dimen.newf_prompt_height);

						viewHolder.isNew.setLayoutParams(linearParams); //使设置好的布局参数应用到控件textView
						viewHolder.isNew.setBackgroundResource(R.drawable.zh_new_prompt_single);
					} else {
						RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) viewHolder.isNew.getLayoutParams(); //取控件textView当前的布局参数 

						linearParams.height = (int)mContext.getResources().getDimension(R.dimen.newf_prompt_height);

						linearParams.width = (int)mContext.getResources().getDimension(R.dimen.newf_prompt_height);

						viewHolder.isNew.setLayoutParams(linearParams); //使设置好的布局参数应用到控件textView
						viewHolder.isNew.setBackgroundResource(R.drawable.zh_new_prompt_single);
						viewHolder.isNew.setText(""+count);
						
					}
					// The text is set again after the size branches, so every non-zero count ends
					// with its number shown.
					viewHolder.isNew.setText(""+count);				
				} else {
					// A count of zero hides the badge. Recycled rows need this because an earlier
					// bind may have made it visible.
					viewHolder.isNew.setVisibility(View.GONE);
				}
			}
		} else if(sortModel.getItem_type() == 1 || sortModel.getItem_type() == 2 || sortModel.getItem_type() == 3){
			if(sortModel.getItem_type() == 1) {
				viewHolder.userPicture.setImageResource(R.drawable.zh_start_muc_tag);
			} else if (sortModel.getItem_type() == 2) {
				viewHolder.userPicture.setImageResource(R.drawable.zh_group_muc_tag);
			} else if (sortModel.getItem_type() == 3) {
				viewHolder.userPicture.setImageResource(R.drawable.zh_manager_tag);
			}
			viewHolder.isNew.setVisibility(View.GONE);
			viewHolder.isBlack.setVisibility(View.GONE);
			viewHolder.isservice_image.setVisibility(View.GONE);
		} else {
			if (sortModel.getItem_type() == 4 || sortModel.getItem_type() == 5) {
					// With no picture URL the default image is set directly. Otherwise ImageLoader
					// fetches it, and the holder's listener supplies a fallback if loading fails.
					if (CommonUtil.isNotEmpty(sortModel.getUserPicture())) {
						String userImg = sortModel.getUserPicture();
						ImageLoader.getInstance().displayImage(userImg,
								viewHolder.userPicture,viewHolder.imageLoadingListener);
					} else {
						viewHolder.userPicture.setImageResource(R.drawable.zh_defalt_image);
					}
					viewHolder.isNew.setVisibility(View.GONE);
					// The blacklist mark takes precedence. The service mark appears only for a
					// type 5 item that is not blacklisted.
					if (sortModel.getIsBlack() == 1) {
						viewHolder.isBlack.setVisibility(View.VISIBLE);
						viewHolder.isservice_image.setVisibility(View.GONE);
					} else {
						viewHolder.isBlack.setVisibility(View.GONE);
						if (sortModel.getItem_type() == 5) {
							viewHolder.isservice_image.setVisibility(View.VISIBLE);
						} else {
							viewHolder.isservice_image.setVisibility(View.GONE);
						}
					}

				if (pageType == 1) { //增减成员列表
					// When isShowCheck is false the box is shown checked and locked.
					// setChecked(true) also marks the item selected through MyCheckListener.
					if (!sortModel.isShowCheck()) {
						viewHolder.checkBox.setVisibility(View.VISIBLE);
						viewHolder.checkBox.setChecked(true);
						viewHolder.checkBox.setClickable(false);
						viewHolder.layout_group.setClickable(false);
					} else {
						viewHolder.checkBox.setVisibility(View.VISIBLE);
						viewHolder.checkBox.setChecked(sortModel.isSelected());
						// Items that are already selected are locked, so they cannot be unticked
						// from this row.
						if(sortModel.isSelected()) {//不可选时
							viewHolder.layout_group.setClickable(false);
							viewHolder.checkBox.setClickable(false);
						} else {
							// The row click listener is attached only for unselected items. It
							// lets a tap anywhere on the row toggle the selection.
							viewHolder.layout_group.setOnClickListener(viewHolder.layoutClickListener);
							viewHolder.checkBox.setClickable(true);
						}
					}
				} else {//聊天列表
					// In the chat list the checkbox is hidden and row clicks are not handled here.
					viewHolder.checkBox.setVisibility(View.GONE);
					viewHolder.layout_group.setClickable(false);
				}
			}
		}

		return convertView;

	}

	/**
	 * Takes the first non-blank character and uppercases it. For example, " beta" gives "B", and a
	 * string starting with a non-Latin character gives "#". A blank or empty string makes
	 * substring throw.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public Object[] getSections() {
		return null;
	}

	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// In page type 0 the search starts after as many rows as there are non-type-4 items in the
		// whole list. For example, types 0,1,2,4,4 give start 3, so indices 0 to 2 are never
		// matched.
		int start = 0;
		if(pageType == 0) {
			for (int i = 0; i < getCount(); i++) {
				if(getItem(i).getItem_type() != 4) {
					start++;
				}
			}
		}

		for (int i = start; i < getCount(); i++) {
			String sortStr = sortModelList.get(i).getSortLetters();
			// The letter is uppercased before comparing with the section code, so "a" matches
			// section 'A' (65). The method returns -1 when no row from start onward matches.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter, so "B" gives 66. Unlike
		// getPositionForSection, this value is not uppercased.
		return sortModelList.get(position).getSortLetters().charAt(0);
	}
	
	/**
	 * Stored in each row's tag so that findViewById and listener creation happen only once per
	 * inflated row.
	 */
	private class ViewHolder {
		private ImageView userPicture; 
		private TextView userName;
		private ImageView isBlack; //是否在黑名单
		private CheckBox checkBox;
		private TextView isNew;
		private ImageView isservice_image;
		private MyCheckListener listener;
		private LayoutClickListener layoutClickListener;
		private MyImageLoadingListener imageLoadingListener;
		private RelativeLayout layout_group;
	}
	
	private class MyCheckListener implements
			CompoundButton.OnCheckedChangeListener {
		private int position;

		public MyCheckListener( int pos) {
			setPosition(pos);
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Fires for user taps and for the setChecked calls in getView alike, so each bind also
			// rewrites the item's selected flag.
			sortModelList.get(position).setSelected(isChecked);
		}
	}
	
	private class LayoutClickListener implements
	View.OnClickListener {
		int position;
		CheckBox cb;

		public LayoutClickListener( int pos,CheckBox checkBox) {
			position = pos;
			cb = checkBox;
		}

		//点击listview item响应事件
		public void onClick(View view) {
			// Flips the item's flag and the box together. cb.setChecked then fires
			// MyCheckListener, which writes the same value again.
			SortModel temp = getItem(position);
			if (temp.isSelected()) {
				// 如果原来是选中 置为未选中
				temp.setSelected(false);
				cb.setChecked(false);
			} else {
				// 未选中改为选中
				temp.setSelected(true);
				cb.setChecked(true);
			}
		}
	}
	
	private class MyImageLoadingListener implements
	ImageLoadingListener {
		
		private ImageView headView;
		private int item_type;
		public MyImageLoadingListener(ImageView view,int type) {
			headView = view;
			item_type = type;
		}

		/**
		 * Called on each bind so that a failure callback for a recycled row uses the current row's
		 * view and item type.
		 */
		public void setData(ImageView view,int type) {
			headView = view;
			item_type = type;
		}
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// Maps the item type to a fallback icon. For any type outside 0 to 5, resid stays -1
			// and the image is left unchanged.
			int resid = -1;
			switch (item_type) {
				case 0://新朋友
					resid = R.drawable.zh_new_friend_tag;
					break;
				case 1://小群
					resid = R.drawable.zh_start_muc_tag;
					break;
				case 2://大群
					resid = R.drawable.zh_group_muc_tag;
					break;
				case 3://物业
					resid = R.drawable.zh_manager_tag;
					break;
				case 4://个人
					resid = R.drawable.zh_defalt_image;
					break;
				case 5://服务
					resid = R.drawable.zh_defalt_image;
					break;
			}	
			if (resid != -1) {	
				headView.setImageResource(resid);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
		
	}
	
	
}
