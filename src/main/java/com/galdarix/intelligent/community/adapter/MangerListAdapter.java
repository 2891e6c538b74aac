/*
 * Fills a list view with fixed sample rows whose content and layout depend on a type number (1 to
 * 9, anything else meaning the friend-request list) given at construction. getCount and getItem
 * pick the backing array through the same chain of type comparisons, and getView inflates a fresh
 * row for each position and fills it from the arrays that type needs. Two adapter-wide flags, set
 * through setSelected and setVisible, control the check boxes in types 5, 7 and 8. The image and
 * group-chat arrays can be swapped by callers, and getView indexes them by row position.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;

public class MangerListAdapter extends BaseAdapter {

	/**
	 * Shared by types 1, 2 and 3 and the default branch, all indexed by row position, so it must
	 * be at least as long as the row count of any of those types (five here).
	 */
	int[] managerPicList = {
			R.drawable.zh_group_muc_tag,
			R.drawable.zh_group_muc_tag,
			R.drawable.zh_group_muc_tag,
			R.drawable.zh_group_muc_tag,
			R.drawable.zh_group_muc_tag
	};
	
	String[] managerNameList = {
			"物业管家",
			"缴费管家",
			"车辆管家",
			"快递管家",
			"报警管家"
	};
	
	String[] friendNoteList = {
			"好友XX\n我是XXX",
			"好友XX\n我是XXX",
			"好友XX\n我是XXX",
			"好友XX\n我是XXX",
			"好友XX\n我是XXX"
	};

	
	String[] groupChatNameList = {
			"斗地主",
			"穷胡麻将",
			"饭团",
			"跑跑",
			"飞车"
	};
	//发起群聊里好友列表人名数组
	String[] sratrGroupChatNameList = {
			"好友一",
			"好友二",
			"好友三",
			"好友四",
			"好友五"
	};
	
	String[] noticeManagerList = {
			"物业通知",
			"物业通知",
			"物业通知",
			"物业通知",
			"物业通知"
	};
	
	String[] noticeContentList = {
			"尊敬的业主 你好！",
			"尊敬的业主 你好！",
			"尊敬的业主 你好！",
			"尊敬的业主 你好！",
			"尊敬的业主 你好！"
	};
	
	String[] noticeTimeList = {
			"2014-10-21 20:00",
			"2014-10-21 20:00",
			"2014-10-21 20:00",
			"2014-10-21 20:00",
			"2014-10-21 20:00"
	};
	
	
	String[] deleInfoTitleNameList ={
			"消防演习通知",
			"消防演习通知",
			"消防演习通知",
			"消防演习通知",
			"消防演习通知"
	};
	/**
	 * Nine entries, because types 7 and 8 also read their time text from here and each has nine
	 * titles; type 5 uses only the first five.
	 */
	String[] deleInfoTimeNameList = {
			"2014-10-31 10:10",
			"2014-10-31 10:10",
			"2014-10-31 10:10",
			"2014-10-31 10:10",
			"2014-10-31 10:10",
			"2014-10-31 10:10",
			"2014-10-31 10:10",
			"2014-10-31 10:10",
			"2014-10-31 10:10"
	};
	

	
	String[] chatNonFriendsList = {
			"小明：你好，我是小明",
			"小李：不认识你",
			"小明：昨天还一起吃的饭",
			"小李：想起来了，你好",
			"小明：你好",
			"小李：同志，你好",
			"小明：呵呵"
	};
	//报修信息adapter标题数组
	String[] repaireInfoTitleNameList = {
			"关于小区卫生处理通知",
			"小区花坛修正通知",
			"关于小区卫生处理通知",
			"小区花坛修正通知",
			"关于小区卫生处理通知",
			"小区花坛修正通知",
			"关于小区卫生处理通知",
			"小区花坛修正通知",
			"关于小区卫生处理通知"
	};
	//投诉建议信息adapter标题数组
	String[] complaintInfoTitleNameList = {
			"关于夜间广场舞扰民通知",
			"小区花坛修正通知",
			"关于夜间广场舞扰民通知",
			"小区花坛修正通知",
			"关于夜间广场舞扰民通知",
			"小区花坛修正通知",
			"关于夜间广场舞扰民通知",
			"小区花坛修正通知",
			"关于夜间广场舞扰民通知"
	};
	//报修内容跟详情数组
	//发言人，时间，聊天内容
	String[] titleRepaireListDetailList = {
			"物业",
			"业主",
			"物业",
			"业主",
			"业主"
	};
	String[] timeRepaireListDetailList = {
			"(2014-11-11 11:11):",
			"(2014-11-11 11:11):",
			"(2014-11-11 11:11):",
			"(2014-11-11 11:11):",
			"(2014-11-11 11:11):"
	};
	String[] chatRepaireListDetailList = {
			"不好意思，本周六可能不在家，希望你能在周日来修理",
			"不好意思，本周六可能不在家，希望你能在周日来修理",
			"不好意思，本周六可能不在家，希望你能在周日来修理",
			"不好意思，本周六可能不在家，希望你能在周日来修理",
			"不好意思，本周六可能不在家，希望你能在周日来修理"
	};
	
	/**
	 * getCount and getItem compare mtype against these fields, while getView compares against the
	 * literals 1 to 9. Because the values match, the three methods pick the same branch for a
	 * given type.
	 */
	private int type1 = 1, type2 = 2, type3 = 3,type4 = 4, type5 = 5, type6 = 6, type7 = 7, type8 = 8, type9 = 9;
	int  mLayoutID, mtype;
	private LayoutInflater inflater;
	
	/**
	 * layoutID must name a layout containing the view ids that the branch for the given type looks
	 * up. Otherwise findViewById returns null and filling the row fails.
	 */
	public MangerListAdapter(Context context, int layoutID , int type) {
		mLayoutID = layoutID;
		mtype = type;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The first matching type decides which array's length is the row count, and any unmatched
	 * value falls through to friendNoteList. For example, type 7 gives 9 rows, and type 42 gives
	 * 5.
	 */
	@Override
	public int getCount() {
		return  mtype == type1 ? managerNameList.length :
			    mtype == type2 ? groupChatNameList.length :
			    mtype == type3 ? sratrGroupChatNameList.length :
				mtype == type4 ? noticeManagerList.length :
				mtype == type5 ? deleInfoTitleNameList.length :
				mtype == type6 ? chatNonFriendsList.length :
				mtype == type7 ? repaireInfoTitleNameList.length :
				mtype == type8 ? complaintInfoTitleNameList.length :
				mtype == type9 ? titleRepaireListDetailList.length : friendNoteList.length;
	}

	/**
	 * Uses the same chain as getCount, so the returned string is the first array field of that
	 * type's row. A position at or past that array's length throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public Object getItem(int position) {
		return mtype == type1 ? managerNameList[position] :
			   mtype == type2 ? groupChatNameList[position] :
			   mtype == type3 ? sratrGroupChatNameList[position] :
			   mtype == type4 ? noticeManagerList[position] :
			   mtype == type5 ? deleInfoTitleNameList[position] :
			   mtype == type6 ? chatNonFriendsList[position] :
			   mtype == type7 ? repaireInfoTitleNameList[position] :
			   mtype == type8 ? complaintInfoTitleNameList[position] :
			   mtype == type9 ? titleRepaireListDetailList[position] : friendNoteList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is never reused: every call inflates a new row, so each redraw reads the current
	 * array contents and flags.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mtype == 1) {
    		// With a null parent, the root LayoutParams from the layout file are not applied to
    		// the inflated row.
    		convertView = inflater.inflate(mLayoutID,null);
    		ImageView managerListPic = (ImageView) convertView.findViewById(R.id.managerListPic);
    		TextView managerListName = (TextView) convertView.findViewById(R.id.managerListName);
    		
    		managerListPic.setImageResource(managerPicList[position]);
    		managerListName.setText(managerNameList[position]);
    		
		} else if (mtype == 2) {
    		// Type 2 reuses the type 1 view ids, so its layout must contain managerListPic and
    		// managerListName.
    		convertView = inflater.inflate(mLayoutID,null);
    		ImageView groupChatListPic = (ImageView) convertView.findViewById(R.id.managerListPic);
    		TextView groupChatListName = (TextView) convertView.findViewById(R.id.managerListName);
    		
    		groupChatListPic.setImageResource(managerPicList[position]);
    		groupChatListName.setText(groupChatNameList[position]);
    		
    	} else if (mtype == 3) {
    		convertView = inflater.inflate(mLayoutID,null);
    		ImageView sratrGroupChatListPic = (ImageView) convertView.findViewById(R.id.startGroupChat_FriendList_Pic);
    		TextView sratrGroupChatListName = (TextView) convertView.findViewById(R.id.startGroupChat_FriendList_Name);
    		
    		sratrGroupChatListPic.setImageResource(managerPicList[position]);
    		sratrGroupChatListName.setText(sratrGroupChatNameList[position]);
    		
    	} else if (mtype == 4) {
    		convertView = inflater.inflate(mLayoutID,null);
    		TextView noticeManagerTV = (TextView) convertView.findViewById(R.id.noticeManager);
    		TextView noticeContentTV = (TextView) convertView.findViewById(R.id.noticeContent);
    		TextView noticeTimeTV = (TextView) convertView.findViewById(R.id.noticeTime);
    		
    		noticeManagerTV.setText(noticeManagerList[position]);
    		noticeContentTV.setText(noticeContentList[position]);
    		noticeTimeTV.setText(noticeTimeList[position]);
    		
    	} else if (mtype == 5) {
    		convertView = inflater.inflate(mLayoutID,null);
    		TextView deleInfoTitleTV = (TextView) convertView.findViewById(R.id.deleInfo_Title);
    		TextView deleInfoTimeTV = (TextView) convertView.findViewById(R.id.deleInfo_Time);
    		
    		deleInfoTitleTV.setText(deleInfoTitleNameList[position]);
    		deleInfoTimeTV.setText(deleInfoTimeNameList[position]);
    		
    		CheckBox deleInfoCB = (CheckBox) convertView.findViewById(R.id.deleInfo_CheckBox);
    		// One flag serves every row, so all rows are checked or unchecked together. A change
    		// made through setSelected reaches only the rows inflated after it.
    		deleInfoCB.setChecked(isSelected);
    		
    	} else if (mtype == 6) {
    		convertView = inflater.inflate(mLayoutID,null);
    		TextView chatContentTV = (TextView) convertView.findViewById(R.id.chatContent_FriendInfoUnaccept);
    		chatContentTV.setText(chatNonFriendsList[position]);
    		
    	} else if (mtype == 7) {
    		convertView = inflater.inflate(mLayoutID,null);
    		
    		CheckBox repaireCB = (CheckBox) convertView.findViewById(R.id.repaire_Adapter_CB);

			// The else-if test is the plain negation of isVisible, so exactly one branch runs.
			// When the box is hidden, its checked state is left as inflated.
			if (isVisible) {
				repaireCB.setVisibility(View.VISIBLE);
				repaireCB.setChecked(isSelected);
			} else if (!isVisible) {
				repaireCB.setVisibility(View.GONE);    				
			}
    		
    		TextView repaireInfoTitleTV = (TextView) convertView.findViewById(R.id.title_Info_RepaireAdapter_TV);
    		TextView repaireInfoTimeTV = (TextView) convertView.findViewById(R.id.time_Info_RepaireAdapter_TV);
    		
    		repaireInfoTitleTV.setText(repaireInfoTitleNameList[position]);
    		// The time text comes from deleInfoTimeNameList, whose nine entries line up with the
    		// nine titles here.
    		repaireInfoTimeTV.setText(deleInfoTimeNameList[position]);
    		
    	} else if (mtype == 8) {
    		convertView = inflater.inflate(mLayoutID,null);
    		
    		// Complaints use the same repair row view ids, so this type expects the repair item
    		// layout or one with identical ids.
    		CheckBox complaintCB = (CheckBox) convertView.findViewById(R.id.repaire_Adapter_CB);

			if (isVisible) {
				complaintCB.setVisibility(View.VISIBLE);
				complaintCB.setChecked(isSelected);
			} else if (!isVisible) {
				complaintCB.setVisibility(View.GONE);    				
			}
    		
    		TextView complaintInfoTitleTV = (TextView) convertView.findViewById(R.id.title_Info_RepaireAdapter_TV);
    		TextView complaintInfoTimeTV = (TextView) convertView.findViewById(R.id.time_Info_RepaireAdapter_TV);
    		
    		complaintInfoTitleTV.setText(complaintInfoTitleNameList[position]);
    		complaintInfoTimeTV.setText(deleInfoTimeNameList[position]);
    		
    	} else if (mtype == 9) {
    		// Speaker, time and message come from three parallel five-entry arrays at the same
    		// position. Row count follows titleRepaireListDetailList, so all three must stay equal
    		// in length.
    		convertView = inflater.inflate(mLayoutID,null);
    		
    		TextView speakerTitle = (TextView) convertView.findViewById(R.id.speakerTitle_RepaireDetail_TV);
    		TextView chatTime = (TextView) convertView.findViewById(R.id.chatTime_RepaireDetail_TV);
    		TextView chatContent = (TextView) convertView.findViewById(R.id.chatContent_RepaireDetail_TV);
    		
    		speakerTitle.setText(titleRepaireListDetailList[position]);
    		chatTime.setText(timeRepaireListDetailList[position]);
    		chatContent.setText(chatRepaireListDetailList[position]);
    		
    	} else {
    		// Reached for any type outside 1 to 9. The row count comes from friendNoteList, and
    		// the image is taken from managerPicList at the same position.
    		convertView = inflater.inflate(mLayoutID,null);
    		ImageView addFriendListPic = (ImageView) convertView.findViewById(R.id.newFriendPic);
    		TextView addFriendListNote = (TextView) convertView.findViewById(R.id.newFriendNote);
    		
    		addFriendListPic.setImageResource(managerPicList[position]);
    		addFriendListNote.setText(friendNoteList[position]);
    		final Button acceptBtn = (Button) convertView.findViewById(R.id.acceptBtn);
    		final Button acceptedBtn = (Button) convertView.findViewById(R.id.acceptedBtn);
    		
    		// The swap from accept to accepted is stored in no field and changes only this
    		// inflated row. A later getView for the position builds the row again from its layout.
    		acceptBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					acceptBtn.setVisibility(View.GONE);
					acceptedBtn.setVisibility(View.VISIBLE);
				}
			});
    		
    	}
    	
		return convertView;
	}
	
	/**
	 * Read only by the type 5, 7 and 8 branches of getView.
	 */
	private boolean isSelected = false;
	//checkbox选中状态
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * Read only by the type 7 and 8 branches. While false, their check boxes are hidden and
	 * isSelected is ignored.
	 */
	private boolean isVisible = false;
	//checkbox是否可见 或 不可见
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	
	//图像数组
	public int[] getManagerPicList() {
		return managerPicList;
	}
	//图像，外部调用，设置数组值
	public void setManagerPicList(int[] managerPicList) {
		// getView indexes this array by row position for types 1, 2 and 3 and the default, so a
		// replacement needs at least as many entries as those types have rows.
		this.managerPicList = managerPicList;
	}
	
	//群聊列表姓名数组
	public String[] getGroupChatNameList() {
		return groupChatNameList;
	}
	//群聊列表姓名数组，外部调用，设置数组值
	public void setGroupChatNameList(String[] groupChatNameList) {
		// getCount for type 2 reads this array's length, so the row count follows the new array.
		// managerPicList must still cover that many positions.
		this.groupChatNameList = groupChatNameList;
	}
	
}
