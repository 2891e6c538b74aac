/*
 * Shows a copy, delete and forward popup over a long-pressed chat row. The constructor loads the
 * message to learn whether it is text, which shows Copy and widens the popup, and whether it is
 * the sent side, which picks the background, horizontal position and the text color restored on
 * dismiss. Delete and Forward only broadcast an action with the row position for a receiver
 * elsewhere. The popup sits above the row, below it or centered on the list, depending on how much
 * of the row is visible.
 */
package com.galdarix.intelligent.community.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.ChatMessage;
import com.galdarix.intelligent.community.attr.interactive.DeviceInfo;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.Contastant;

public class CusTextView {
	private Context mContext;
	private PopupWindow mPopupWindow;
	View itemView;
	View conTextView;
	View mListView;
	View convertView;
	private boolean isText;
	private int position;
	private boolean isFrom;
	
	/**
	 * Queries the database on construction; message type 0 marks text, and fromTo 1 marks the sent
	 * side used for all later layout choices.
	 */
	public CusTextView(Context mContext, View itemView, View conTextView,
			View mListView, int conversionId, int position) {
		super();
		this.mContext = mContext;
		this.itemView = itemView;
		this.conTextView = conTextView;
		this.mListView = mListView;
		this.position = position;
		DBHelperUtil dbHelperUtil =  new DBHelperUtil(mContext);
		ChatMessage message  = dbHelperUtil.queryMessageById(conversionId);
		isText = message.getMessageType()==0?true:false;
		isFrom = message.getFromTo()==1?true:false;
	}

	/**
	 * Turns the message text blue as a highlight; each button and the dismiss listener set it
	 * back.
	 */
	public void onLongTouchEvent() {
		((TextView) itemView.findViewById(R.id.tv_chatcontent))
				.setTextColor(Color.BLUE);
		getPopupWindowsInstance();
	}
	class ViewHolder {
		RelativeLayout rl;
		FaceRelativeLayout frl;
	}

	public void dismissPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Once a popup has been created, later calls only dismiss it and do not build a new one.
	 */
	private void getPopupWindowsInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	private void initPopuptWindow() {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View popupWindow = layoutInflater.inflate(
				R.layout.zh_y_chat_popup_window, null);
		LinearLayout popu_layout = (LinearLayout) popupWindow
				.findViewById(R.id.popu_layout);
		TextView btnCopy = (TextView) popupWindow.findViewById(R.id.btnCopy);
		TextView btnDelete = (TextView) popupWindow
				.findViewById(R.id.btnDelete);
		TextView btnT = (TextView)popupWindow.findViewById(R.id.btnForwarding);
		View btnCopy_line = (View)popupWindow.findViewById(R.id.btnCopy_line);
		if(isText){
			btnCopy.setVisibility(View.VISIBLE);
			btnCopy_line.setVisibility(View.VISIBLE);
		}else{
			btnCopy.setVisibility(View.GONE);
			btnCopy_line.setVisibility(View.GONE);
		}
		btnCopy.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				((TextView) itemView.findViewById(R.id.tv_chatcontent))
				.setTextColor(Color.BLACK);
				dismissPopupWindowInstance();
				ClipboardManager clipboard = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(((TextView) itemView
						.findViewById(R.id.tv_chatcontent)).getText());
			}
		});
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((TextView) itemView.findViewById(R.id.tv_chatcontent))
				.setTextColor(Color.BLACK);
				// The deletion happens in whatever receiver listens for ACTION_DELETE_CHATMSG;
				// this only sends the row position.
				Intent deleteIntent = new Intent();
				deleteIntent.setAction(Contastant.ACTION_DELETE_CHATMSG);
				deleteIntent.putExtra("position", position);
				mContext.sendBroadcast(deleteIntent);
				dismissPopupWindowInstance();
			}
		});
		btnT.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((TextView) itemView.findViewById(R.id.tv_chatcontent))
				.setTextColor(Color.BLACK);
				Intent transmitIntent = new Intent();
				transmitIntent.setAction(Contastant.ACTION_FORWARD_CHATMSG);
				transmitIntent.putExtra("position", position);
				mContext.sendBroadcast(transmitIntent);
				dismissPopupWindowInstance();
			}
		});
		new DeviceInfo(mContext);
		double height;
		
		// Sizes scale with the screen: on a 1080-pixel-wide screen the widths come to 402 and 602,
		// and on a 1920-pixel-tall one the height to 142; screens 480 pixels wide or less use a
		// fixed height of 66.
		double width2_PopupWindow = DeviceInfo.getWidth()*402/1080;
		double width3_PopupWindow = DeviceInfo.getWidth()*602/1080;
		
		height = DeviceInfo.getHeight()*142/1920;
		if(DeviceInfo.getWidth()<=480){
			height = 66;
		}
		// Adding 0.5 before the int cast rounds to the nearest pixel.
		int width = isText?(int)(0.5+width3_PopupWindow):(int)(0.5+width2_PopupWindow);
		int textheight = (int)(0.5+height);
		int itemWidth = itemView.getWidth();
		int[] location = new int[2];
		itemView.getLocationOnScreen(location);
		int [] location1 = new int[2];
		mListView.getLocationOnScreen(location1);
		// -1: 条目顶部可见, 0: 条目上下都超出列表, 1: 条目顶部超出列表
		int popu_location = -1;
		// Compares screen y values: if the row's top is at or below the list's top, -1 stays and
		// the popup goes above the row; otherwise it is 0 when the row also runs past the list's
		// bottom, else 1.
		if (location[1] >= location1[1]) {

		} else {
			if ((location[1] + itemView.getHeight()) > (location1[1] + mListView
					.getHeight())) {
				popu_location = 0;
			} else {
				popu_location = 1;
			}
		}
		// Value 1 uses the "down" backgrounds because the popup is then drawn under the row.
		if (isFrom) {
			if (popu_location == 1) {
				popu_layout
						.setBackgroundResource(R.drawable.zh_copy_right_downbg);
			} else {
				popu_layout.setBackgroundResource(R.drawable.zh_copy_rightbg);
			}
		} else {
			if (popu_location == 1) {
				popu_layout
						.setBackgroundResource(R.drawable.zh_copy_left_downbg);
			} else {
				popu_layout.setBackgroundResource(R.drawable.zh_copy_leftbg);
			}
		}
		// A focusable popup; the non-null background together with outside-touchable lets a touch
		// outside the popup dismiss it.
		mPopupWindow = new PopupWindow(popupWindow, width, textheight, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if(isFrom){
					((TextView) itemView.findViewById(R.id.tv_chatcontent))
					.setTextColor(Color.WHITE);
		      }else{
		    	  ((TextView) itemView.findViewById(R.id.tv_chatcontent))
					.setTextColor(Color.BLACK);
			 }
			} 
		});
		int mPopupWindow_X = 0;
		int mPopupWindow_Y = 0;

		// Sent-side popups are right-aligned to the row's right edge on screen, then shifted by
		// the content view's offsets; the other side starts from the row's screen x plus the
		// content view's left offset less its top offset.
		if (isFrom) {
			mPopupWindow_X = location[0]
					+ itemWidth
					- width
					- ((itemView.getRight() - conTextView.getRight()) 
							- conTextView.getLeft());

		} else {
			mPopupWindow_X = location[0]
					+ conTextView.getLeft()
					- (conTextView.getTop());
		}
		// The popup goes above the row when its top is visible, centered in the list when the row
		// overflows both ends (a list at y 200 and height 1000 with a 142-pixel popup gives 200 +
		// 429 = 629), and just under the row's bottom when only its top is hidden.
		if (popu_location == -1) {
			mPopupWindow_Y = location[1] - textheight;
		} else {
			if (popu_location == 0) {
				mPopupWindow_Y = location1[1] + (mListView.getHeight() - textheight) / 2;
				
			} else {
				mPopupWindow_Y = (location[1] + itemView.getHeight());
			}
		}
		mPopupWindow.showAtLocation(itemView, Gravity.NO_GRAVITY,
				mPopupWindow_X, mPopupWindow_Y);

	}
	
	/**
	 * Converts dp to pixels with rounding; for example 9 dp at density 1.5 gives 13.5 + 0.5 = 14.
	 */
	public static int dipTopx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
