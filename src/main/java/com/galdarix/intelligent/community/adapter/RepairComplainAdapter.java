/*
 * Lists repair or complaint records, and mType picks which set of status labels showStatues uses.
 * In edit mode each row shows a checkbox bound to the item's selected flag. Checking it updates
 * the item and sends a broadcast so another component can react. setSelected and setIsEdit only
 * change state without redrawing, so the caller must call notifyDataSetChanged after them.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.ComplaintInfo;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class RepairComplainAdapter extends BaseAdapter{
	/**
	 * Type codes that the constructor's type argument is compared against; any other value leaves
	 * every status label empty.
	 */
	static int REPAIRE_TAB  = 0;
	static int COMPAIN_TAB  = 1;
	private List<ComplaintInfo> complaintInfo = new ArrayList<ComplaintInfo>();
	private Context mContext;
	private LayoutInflater inflater;
	private int mType = REPAIRE_TAB;
	private boolean isEdit = false;
	
	public RepairComplainAdapter(Context context,List<ComplaintInfo> complaintInfo,int type){
		this.complaintInfo = complaintInfo;
		mContext = context;
		inflater = LayoutInflater.from(context);  
		mType = type;
	}
	
	/**
	 * Swaps in the new list by reference and redraws at once.
	 */
	public void setList(List<ComplaintInfo> list){
		this.complaintInfo = list;
		notifyDataSetChanged();  
	}

	@Override
	public int getCount() {

		return complaintInfo.size();
	}

	@Override
	public ComplaintInfo getItem(int position) {
		return complaintInfo.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; 
		ComplaintInfo mComplaintInfo = getItem(position); 
		if (convertView == null) {  
			convertView = inflater.inflate(R.layout.zh_repaire_activity_adapter, null); 
			holder = new ViewHolder();
			holder.repaireCB = (CheckBox)convertView.findViewById(R.id.repaire_Adapter_CB);
			holder.repaireInfoTitleTV = (TextView)convertView.findViewById(R.id.title_Info_RepaireAdapter_TV);
			holder.repaireInfoTimeTV = (TextView)convertView.findViewById(R.id.time_Info_RepaireAdapter_TV);
			holder.repaireStatus = (TextView)convertView.findViewById(R.id.accepted_RepaireAdapter_TV);
			// Made once per inflated row and re-pointed by setPosition on each bind.
			holder.listener = new RepaieCheckListener(position);
			holder.repaireCB.setOnCheckedChangeListener(holder.listener);
			holder.accepted_RepaireAdapter_IV = (ImageView)convertView.findViewById(R.id.accepted_RepaireAdapter_IV);
			convertView.setTag(holder);  
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Must come before setChecked below. On a recycled row, setChecked fires onCheckedChanged
		// when the state changes, so the listener must already point at this item, or it would
		// overwrite the previous item's flag.
		holder.listener.setPosition(position);
		// In view mode the checkbox is only hidden, and its checked state is left as it was.
		if(isEdit){
			holder.repaireCB.setVisibility(View.VISIBLE);
			holder.repaireCB.setChecked(complaintInfo.get(position).isSelected());
			holder.accepted_RepaireAdapter_IV.setVisibility(View.GONE);
		}else if(!isEdit){
			holder.repaireCB.setVisibility(View.GONE);
			holder.accepted_RepaireAdapter_IV.setVisibility(View.VISIBLE);
		} 
		holder.repaireInfoTitleTV.setText(mComplaintInfo.getTitle()); 
		holder.repaireInfoTimeTV.setText(CommonUtil.getCommonTime(mComplaintInfo.getTime()));
		holder.repaireStatus.setText(mComplaintInfo.getStatus());
		// Stored on the view so showStatues can find the record for this row.
		holder.repaireStatus.setTag(position);
		showStatues(holder.repaireStatus);
		
		return convertView;
	}
	
	private void showStatues(TextView repaireStatus){
		int position = (Integer)repaireStatus.getTag();
		String status = null;
		// Only codes "0", "2" and "4" are mapped; for example "2" on the repair tab shows "已受理" in
		// blue. Any other code sets null text and keeps whatever color the recycled view already
		// had.
		if(mType == REPAIRE_TAB){
			if(complaintInfo.get(position).getStatus().equals("0")){
				status = "未受理";
				repaireStatus.setTextColor(mContext.getResources().getColor(R.color.statue_running_orange));
			}else if(complaintInfo.get(position).getStatus().equals("2")){
				status = "已受理";
				repaireStatus.setTextColor(mContext.getResources().getColor(R.color.statue_complete_blue));
			}else if(complaintInfo.get(position).getStatus().equals("4")){
				status = "已完成";
				repaireStatus.setTextColor(mContext.getResources().getColor(R.color.statue_cancel_gray));
			}
		}else if(mType == COMPAIN_TAB){
			if(complaintInfo.get(position).getStatus().equals("0")){
				status = "新投诉";
				repaireStatus.setTextColor(mContext.getResources().getColor(R.color.statue_running_orange));
			}else if(complaintInfo.get(position).getStatus().equals("2")){
				status = "对话中";
				repaireStatus.setTextColor(mContext.getResources().getColor(R.color.statue_complete_blue));
			}else if(complaintInfo.get(position).getStatus().equals("4")){
				status = "已完成";
				repaireStatus.setTextColor(mContext.getResources().getColor(R.color.statue_cancel_gray));
			}
		}
		repaireStatus.setText(status);
	}
	
	class ViewHolder{
		CheckBox repaireCB;
		TextView repaireInfoTitleTV;
		TextView repaireInfoTimeTV;
		TextView repaireStatus;
		ImageView accepted_RepaireAdapter_IV;
		RepaieCheckListener listener;
	}
	
	/**
	 * Changes every item's flag but does not redraw and sends no broadcast.
	 */
	public void setSelected(boolean isSelected){
		for(ComplaintInfo item : complaintInfo){
			item.setSelected(isSelected);
		}
	}
	
	public void setIsEdit(boolean isVisible){
		this.isEdit = isVisible;
	}
	
	public boolean isVisible(){
		return isEdit;
	}
	
	private class RepaieCheckListener implements CompoundButton.OnCheckedChangeListener{
		private int position;
		
		public RepaieCheckListener(int position){
			setPosition(position);
		}
		
		public void setPosition(int position){
			this.position = position;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ComplaintInfo item = getItem(position);
			item.setSelected(isChecked);
			
			// The broadcast has no extras, so receivers must read the selection from the items
			// themselves.
			Intent intent = new Intent("com.galdarix.intelligent.community.repaire.selected");
			mContext.sendBroadcast(intent);
		} 
	}
}
