/*
 * Shows the reply thread of one repair or complaint record, one row per ComplaintReply with
 * avatar, nickname, formatted time and content. A null list counts as zero rows, so no row is
 * requested.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.ComplaintReply;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RepaireDetailAdapter extends BaseAdapter{
	private List<ComplaintReply> complaintReply = new ArrayList<ComplaintReply>();
	private LayoutInflater inflater;
	
	public RepaireDetailAdapter(Context context,List<ComplaintReply> complaintReply){
		this.complaintReply = complaintReply;
		inflater = LayoutInflater.from(context);  
	}

	@Override
	public int getCount() {
		return complaintReply == null ? 0 : complaintReply.size();
	}

	@Override
	public ComplaintReply getItem(int position) {
		// Returns null for a null or empty list. getCount reports zero in those cases, so getView
		// is not asked for such a row.
		if(complaintReply == null || complaintReply.size()==0){
			return null;
		}
		return complaintReply.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; 
		ComplaintReply mComplaintReply = getItem(position); 
		if (convertView == null) {  
			convertView = inflater.inflate(R.layout.zh_repaire_listdetail_adapter_activity, null); 
			holder = new ViewHolder();
			holder.speakerTitle = (TextView)convertView.findViewById(R.id.speakerTitle_RepaireDetail_TV);
			holder.chatTime     = (TextView)convertView.findViewById(R.id.chatTime_RepaireDetail_TV);
			holder.chatContent     = (TextView)convertView.findViewById(R.id.chatContent_RepaireDetail_TV);
			holder.picture = (ImageView)convertView.findViewById(R.id.imageView1_RepaireDetail_TV);
			
			convertView.setTag(holder);  
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		if (CommonUtil.isNotEmpty(mComplaintReply.getUser_pic())) {
			ImageLoader.getInstance().displayImage(mComplaintReply.getUser_pic(), holder.picture,UHomeApplication.imageLoadingListener);
		}else{
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.zh_defalt_image, holder.picture);
		}
		holder.speakerTitle.setText(mComplaintReply.getNick_name());
		// The raw time is formatted by CommonUtil.getCommonTime before display.
		holder.chatTime.setText(CommonUtil.getCommonTime(mComplaintReply.getTime()));
		holder.chatContent.setText(mComplaintReply.getContent());
		
		return convertView;
	}
	
	class ViewHolder{
		TextView speakerTitle;
		TextView chatTime;
		TextView chatContent;
		ImageView picture;
	}
	 
	
}
