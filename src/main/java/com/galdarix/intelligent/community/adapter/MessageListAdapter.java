/*
 * Shows a list of manager messages whose title colour depends on read state, and which can switch
 * into an edit mode with a check box per row. Rows are recycled through a view holder whose check
 * and click listeners are made once per view and then re-pointed at the current position on each
 * bind. Selection is stored on each ManagerMessage rather than in the adapter. Every change to it
 * sends a broadcast to the owning activity.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.contact.ManagerDetailInfoListActivity;
import com.galdarix.intelligent.community.attr.interactive.ManagerMessage;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: MessageListAdapter
 * 
 * Description:管家消息列表
 * 
 */
public class MessageListAdapter extends BaseAdapter {

	private List<ManagerMessage> list = new ArrayList<ManagerMessage>();
	private boolean isSelected = false;
	private ManagerDetailInfoListActivity mContext;
	private LayoutInflater mInflater;
	private boolean isEdit = false;

	public MessageListAdapter(ManagerDetailInfoListActivity context, List<ManagerMessage> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Replaces the backing list and redraws. All later position lookups, including those in the
	 * listeners, read from the new list.
	 */
	public void updateList(List<ManagerMessage> list){
		this.list=list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageHolder holder;
		if (convertView != null) {
			holder = (MessageHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.zh_message_list_item, null);
			holder = new MessageHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.leftLayout = (FrameLayout) convertView.findViewById(R.id.left);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.message_delete);
			holder.rightArrow = (ImageView) convertView.findViewById(R.id.toRightSign);
			holder.message_layout_click = (RelativeLayout) convertView.findViewById(R.id.message_layout_click);
			holder.listener = new MyCheckListener(position);
			holder.clickListener = new MyClickListener(position);
			holder.checkBox.setOnCheckedChangeListener(holder.listener);
			holder.message_layout_click.setOnClickListener(holder.clickListener);
			convertView.setTag(holder);
		}
		// Re-pointing must come before setChecked below, because setChecked fires the listener. A
		// recycled view would otherwise write the selection into the row it showed before.
		holder.listener.setPosition(position);
		holder.clickListener.setPosition(position);
		
		// Only values 0 and 1 set a colour. Any other value keeps whatever colour the recycled
		// view last had.
		if(list.get(position).getMsg_isread() == 0){
			holder.name.setTextColor(Color.rgb(51, 51, 51));
		} else if (list.get(position).getMsg_isread() == 1){
			holder.name.setTextColor(Color.rgb(153, 153, 153));
		}
		
		holder.name.setText(list.get(position).getMsg_title());
		holder.desc.setText(list.get(position).getContent());
		
		String timeString = CommonUtil.getStringTime(list.get(position).getTime());
		holder.time.setText(timeString);

		if (isEdit) {
			holder.leftLayout.setVisibility(View.VISIBLE);
			// If the box's state changes here, MyCheckListener fires, writes the same value back
			// to this item and sends the selection broadcast. Outside edit mode the box is not
			// updated at all.
			holder.checkBox.setChecked(list.get(position).isSelected());
			holder.rightArrow.setVisibility(View.GONE);
			holder.message_layout_click.setClickable(true);
		} else {
			holder.leftLayout.setVisibility(View.GONE);
			holder.rightArrow.setVisibility(View.VISIBLE);
			holder.message_layout_click.setClickable(false);
		}

		return convertView;
	}
	
	
	/**
	 * Changes only the model. Visible check boxes show the new state after the list is next
	 * redrawn, for example through notifyDataSetChanged.
	 */
	public void isAllSelected(boolean isAll){
		for(ManagerMessage item : list){
			item.setSelected(isAll);
		}
	}

	class MessageHolder {

		TextView name;
		TextView time;
		TextView desc;
		FrameLayout leftLayout;
		ImageView rightArrow;
		CheckBox checkBox;
		RelativeLayout message_layout_click;
		MyCheckListener listener;
		MyClickListener clickListener;
	}
	
	private class MyCheckListener implements CompoundButton.OnCheckedChangeListener {

		int position;

		private MyCheckListener(int position) {
			this.position = position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Updates the message at the listener's current position, then broadcasts so the
			// activity can react to the new selection.
			list.get(position).setSelected(isChecked);
			Intent intent = new Intent("com.galdarix.intelligent.community.repaire.selected");
			mContext.sendBroadcast(intent);
		}
	}
	
	private class MyClickListener implements View.OnClickListener{
		int position;

		private MyClickListener(int position) {
			this.position = position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
		
		/**
		 * Flips the item's selection and redraws. In edit mode the rebind calls setChecked with
		 * the new value, which also fires MyCheckListener for that row. The row is clickable only
		 * while isEdit is true.
		 */
		@Override
		public void onClick(View view) {
				if(list.get(position).isSelected()){
					list.get(position).setSelected(false);
					notifyDataSetChanged();
				} else {
					list.get(position).setSelected(true);
					notifyDataSetChanged();
				}
			
			Intent intent = new Intent("com.galdarix.intelligent.community.repaire.selected");
			mContext.sendBroadcast(intent);
		}
		
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * Does not redraw by itself. Rows switch between edit and normal display only when they are
	 * next bound.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

}
