/*
 * Binds a list of ChatMessage records to chat rows: messages from others (fromTo 0) and refusal
 * notices (fromTo 2) use the left layout, and all others use the right one. For each row, getView
 * reads blacklist flags, sender names and avatar paths through DBHelperUtil. It renders text and
 * picture content through FaceConversionUtil and loads avatars with ImageLoader. Each inflated row
 * keeps one set of listeners in its ViewHolder, and every bind points them at the current position
 * so recycled rows act on the right message. Delete mode is switched from outside with
 * setIsdelete, and check changes are written back into the list and broadcast.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.contact.FriendInfoUnacceptActivity;
import com.galdarix.intelligent.community.activity.contact.FriendStrangerActivity;
import com.galdarix.intelligent.community.activity.contact.FrinedInfoActivity;
import com.galdarix.intelligent.community.activity.interactive.ShowImageActivity;
import com.galdarix.intelligent.community.attr.interactive.ChatMessage;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.util.interactive.FaceConversionUtil;
import com.galdarix.intelligent.community.view.CusTextView;
import com.galdarix.intelligent.community.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 聊天信息
 */
public class ChatMsgAdapter extends BaseAdapter {
	/**
	 * Backing list shared with the caller; check states are written straight into its elements by
	 * DeleteOnCheckedChangeListener.
	 */
	private List<ChatMessage> coll;
	private LayoutInflater mInflater;
	/**
	 * Handed to every CusTextView built on a long press.
	 */
	private View mListView;
	/**
	 * Holds the CusTextView made by the most recent long press, or null before any long press.
	 */
	private CusTextView custextview;
	private Context context;
	/**
	 * 判断是否处于删除模式
	 */
	private boolean isdelete = false;

	private DBHelperUtil dbHelperUtil;

	/**
	 * Read once at construction; used only for the contact lookup behind an avatar tap, while
	 * getView uses each message's own getCurrentID.
	 */
	private String currentId;

	private UserSharePrefence sharePrefence;

	public ChatMsgAdapter(Context context, List<ChatMessage> coll,
			View mListView) {
		dbHelperUtil = new DBHelperUtil(context);
		this.coll = coll;
		this.mListView = mListView;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		sharePrefence = new UserSharePrefence(context);
		currentId = sharePrefence.getUserId();
	}

	public boolean isIsdelete() {
		return isdelete;
	}

	/**
	 * Only stores the flag; visible rows show or hide their checkbox area the next time getView
	 * binds them.
	 */
	public void setIsdelete(boolean isdelete) {
		this.isdelete = isdelete;
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public ChatMessage getItem(int position) {
		// Returns null for an empty list; otherwise position must lie within the list.
		ChatMessage item = null;
		if (coll != null && coll.size() > 0) {
			item = coll.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// fromTo 1 maps to type 0 and every other value to type 1. This split matches the layout
		// choice in getView (fromTo 1 gets the right layout, 0 and 2 the left), so a recycled view
		// always has the layout its type expects.
		ChatMessage entity = coll.get(position);
		if (entity.getFromTo() == IMsgViewType.IMVT_TO_MSG) {
			return IMsgViewType.IMVT_COM_MSG;
		} else {
			return IMsgViewType.IMVT_TO_MSG;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching the two values getItemViewType returns.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ChatMessage entity = getItem(position);
		if (convertView == null) {
			if (entity.getFromTo() == 0 || entity.getFromTo() == 2)
				convertView = mInflater.inflate(
						R.layout.zh_y_chatting_item_msg_text_left, null);
			else
				convertView = mInflater.inflate(
						R.layout.zh_y_chatting_item_msg_text_right, null);
			viewHolder = new ViewHolder();
			viewHolder.tvLinnerLayout = (LinearLayout) convertView
					.findViewById(R.id.tv_linearlayout);
			viewHolder.msg_layout = (RelativeLayout) convertView.findViewById(R.id.msg_layout);
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.choose_message = (CheckBox) convertView
					.findViewById(R.id.choose_message);
			viewHolder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			viewHolder.iv_userhead = (RoundedImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.delete_choose_layout = (LinearLayout) convertView
					.findViewById(R.id.delete_choose_layout);
			viewHolder.send_failed_img = (ImageView) convertView
					.findViewById(R.id.send_failed_img);
			viewHolder.content_layout = (LinearLayout) convertView
					.findViewById(R.id.content_layout);
			// Listeners are created once per inflated row and kept in the holder, so recycling
			// never allocates new ones; the position given here is refreshed below on every bind.
			viewHolder.contentOnLongClickListener = new ContentOnLongClickListener(
					position, viewHolder.tvContent);
			viewHolder.content_layout
					.setOnLongClickListener(viewHolder.contentOnLongClickListener);

			viewHolder.contentOnClickListener = new ContentOnClickListener(
					position);
			viewHolder.content_layout
					.setOnClickListener(viewHolder.contentOnClickListener);

			viewHolder.headImageOnTouchListener = new HeadImageOnTouchListener(
					position, viewHolder.iv_userhead);
			viewHolder.iv_userhead
					.setOnTouchListener(viewHolder.headImageOnTouchListener);

			viewHolder.deleteOnCheckedChangeListener = new DeleteOnCheckedChangeListener(
					position);
			viewHolder.choose_message
					.setOnCheckedChangeListener(viewHolder.deleteOnCheckedChangeListener);

			viewHolder.deleteOnClickListener = new DeleteOnClickListener(
					viewHolder.choose_message);
			viewHolder.delete_choose_layout
					.setOnClickListener(viewHolder.deleteOnClickListener);


			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row still carries listeners bound to its previous position, so each is
		// re-pointed here first; the check listener in particular must know the new position
		// before setChecked below can fire it.
		viewHolder.contentOnLongClickListener.setData(position,
				viewHolder.tvContent);
		viewHolder.contentOnClickListener.setData(position);

		viewHolder.headImageOnTouchListener.setPosition(position);
		viewHolder.deleteOnCheckedChangeListener.setData(position);
		viewHolder.deleteOnClickListener.setData(viewHolder.choose_message);

		// 消息被拒收时只显示提示文字
		if (entity.getFromTo() == 2) {
			viewHolder.msg_layout.setVisibility(View.GONE);
			viewHolder.tvLinnerLayout.setVisibility(View.VISIBLE);
			// The result of querySingleContact is dereferenced directly, so it must be a Contact
			// object even when no contact row exists. Blacklist 1 shows the you-blocked-them
			// notice and 0 shows the message-refused notice.
			int isBlack = dbHelperUtil.querySingleContact(entity.getUserID(),
					entity.getCurrentID()).getBlacklist();
			if (isBlack == 1) {
				viewHolder.tvSendTime.setText("您已将对方加入黑名单。");
			} else if (isBlack == 0) {
				viewHolder.tvSendTime.setText("您发送的消息，被对方拒绝接收。");
			}
		} else {
			viewHolder.msg_layout.setVisibility(View.VISIBLE);
			viewHolder.tvLinnerLayout.setVisibility(View.GONE);
		}
		// True exactly when fromTo is not 2, since the branch above has just set it.
		if (viewHolder.msg_layout.getVisibility() == View.VISIBLE) {
			long date = entity.getMessageTime();
			if (entity.getGroupID() != null) {
				if (entity.getFromTo() == 1)
					viewHolder.user_name.setVisibility(View.GONE);
				else {
					viewHolder.user_name.setVisibility(View.VISIBLE);
					// Name fallback for other members' group messages: the contact note name
					// first, then the group member name, then the fixed anonymous label; blank or
					// whitespace-only names count as missing.
					String nickName = dbHelperUtil.queryNoteNameInContact(
							entity.getUserID(), entity.getCurrentID());
					if (nickName == null || nickName.trim().equals(""))
						nickName = dbHelperUtil.queryGroupUserName(
								entity.getUserID(), entity.getGroupID(),
								entity.getCurrentID());
					if (nickName == null || nickName.trim().equals(""))
						nickName = "匿名用户";
					viewHolder.user_name.setText(nickName);
				}
			} else {
				viewHolder.user_name.setVisibility(View.GONE);
			}
			if (entity.getIsSendFailed() == 1)
				viewHolder.send_failed_img.setVisibility(View.VISIBLE);
			else
				viewHolder.send_failed_img.setVisibility(View.GONE);
			// tvLinnerLayout is shared with the refusal notice; here it shows a time header only
			// when the message time equals its timestamp, and it is hidden otherwise so a recycled
			// row never keeps an old header.
			if (entity.getMessageTime() == entity.getTimeStamp()) {
				String gct = CommonUtil.getChatTime(date);
				viewHolder.tvLinnerLayout.setVisibility(View.VISIBLE);
				viewHolder.tvSendTime.setText(gct);
			} else {
				viewHolder.tvLinnerLayout.setVisibility(View.GONE);
			}

			// 设置是否需要删除按钮
			if (isdelete)
				viewHolder.delete_choose_layout.setVisibility(View.VISIBLE);
			else
				viewHolder.delete_choose_layout.setVisibility(View.GONE);
			// 是否是被选中的状态
			viewHolder.choose_message.setChecked(entity.isIscheck());

			// 设置聊天显示的内容
			if (entity.getMessageType() == 0) {
				// Type 0 is text whose expression codes are turned into images by
				// FaceConversionUtil.
				SpannableString spannableString = FaceConversionUtil
						.getInstace().getExpressionString(context,
								entity.getMessageContent(), false);
				viewHolder.tvContent.setText(spannableString);
			}else if(entity.getMessageType() == 2){
				// Type 2 is a picture; the same content string is what ContentOnClickListener
				// passes on as the image path.
				SpannableString spannableString = FaceConversionUtil
						.getInstace().addPictureFace(context,entity.getMessageContent());
				viewHolder.tvContent.setText(spannableString);
			}

			String userImg;
			// Only incoming messages (fromTo 0) show the sender's avatar, taken from the contact
			// table for direct chats or the group member table otherwise; every other row shows
			// the current user's own avatar.
			if (entity.getFromTo() == 0) {
				if (entity.getGroupID() == null)
					userImg = dbHelperUtil.queryUserImageInContact(
							entity.getUserID(), entity.getCurrentID());
				else
					userImg = dbHelperUtil.queryGroupUserImage(
							entity.getUserID(), entity.getGroupID(),
							entity.getCurrentID());
				if (userImg == null || userImg.startsWith("drawable://"))
					userImg = "drawable://" + R.drawable.zh_defalt_image;
			} else {
				userImg=dbHelperUtil.queryUserImage(entity.getCurrentID());
				if (userImg == null || userImg.startsWith("drawable://"))
	                userImg = "drawable://" + R.drawable.zh_defalt_image;
			}
				ImageLoader.getInstance().displayImage(
		                userImg,
		                viewHolder.iv_userhead,UHomeApplication.imageLoadingListener);
		}
		return convertView;
	}

	public CusTextView getCustextview() {
		return custextview;
	}

	public void setCustextview(CusTextView custextview) {
		this.custextview = custextview;
	}

	/**
	 * Cached child views of one row plus the listeners attached to them, stored as the row's tag.
	 */
	class ViewHolder {
		private LinearLayout tvLinnerLayout;
		private RelativeLayout msg_layout;
		private TextView tvContent;
		private TextView tvSendTime;
		private RoundedImageView iv_userhead;
		private CheckBox choose_message;
		private TextView user_name;
		private LinearLayout delete_choose_layout;
		private ImageView send_failed_img;
		private LinearLayout content_layout;
		private ContentOnLongClickListener contentOnLongClickListener;
		private ContentOnClickListener contentOnClickListener;
		private HeadImageOnTouchListener headImageOnTouchListener;
		private DeleteOnCheckedChangeListener deleteOnCheckedChangeListener;
		private DeleteOnClickListener deleteOnClickListener;
	}

	/**
	 * Values of getFromTo used by the view-type mapping; 1 marks a message sent by the current
	 * user, the case every listener here skips.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/**
	 * 复制按钮监听
	 */
	private class ContentOnLongClickListener implements View.OnLongClickListener {

		private int position;
		private TextView conTextView;

		public ContentOnLongClickListener(int position,
				TextView contentTextView) {
			this.position = position;
			this.conTextView = contentTextView;
		}

		public void setData(int position, TextView contentTextView) {
			this.position = position;
			this.conTextView = contentTextView;
		}

		@Override
		public boolean onLongClick(View v) {
			// Builds a fresh CusTextView for this row's text view and message id and keeps it so
			// getCustextview returns it; returning true consumes the long press so no click
			// follows.
			ChatMessage entity = getItem(position);
			custextview = new CusTextView(context, v, conTextView, mListView,
					entity.getId(), position);
			custextview.onLongTouchEvent();
			return true;
		}
	}

	/**
	 * 用户头像监听事件，点击头像跳转到个人详情页面
	 */
	private class HeadImageOnTouchListener implements View.OnTouchListener {
		private int position;
		private ImageView imageView;

		private HeadImageOnTouchListener(int position, ImageView imageview) {
			setPosition(position);
			this.imageView = imageview;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			// Own messages (fromTo 1) get no feedback, yet the event is still consumed because
			// true is returned in every case.
			ChatMessage entity = getItem(position);
			// 如果不是我发送的，点击头像进入个人信息详情页面
			if (entity.getFromTo() != 1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Dims the avatar while it is pressed; UP and CANCEL restore full opacity.
					imageView.setAlpha(0.5f);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					imageView.setAlpha(1f);
					Intent intent = new Intent();
					// 如果不是我发送的，点击头像进入个人信息详情页面
					if (entity.getFromTo() != 1) {
						// Routes by the stored contact's type. both opens the friend page with
						// type 0, wait and accept open the pending page with types 1 and 2, a
						// contact lacking user id or type opens the stranger page with type 3, and
						// any other type string opens nothing.
						Contact contact_ = dbHelperUtil.querySingleContact(
								entity.getUserID(), currentId);
						if (contact_.getUser_id() != null
								&& contact_.getType() != null) {
							if (contact_.getType().equals("both")) {
								// 进入好友详情页面
								intent.setClass(context,
										FrinedInfoActivity.class);
								intent.putExtra("user_id", entity.getUserID());
								intent.putExtra("type", 0);
								context.startActivity(intent);
							} else if (contact_.getType().equals("wait")) {
								// 进入对方已申请未接受页面
								intent.setClass(context,
										FriendInfoUnacceptActivity.class);
								intent.putExtra("user_id", entity.getUserID());
								intent.putExtra("type", 1);
								context.startActivity(intent);
							} else if (contact_.getType().equals("accept")) {
								// 进入我已申请未接受页面
								intent.setClass(context,
										FriendInfoUnacceptActivity.class);
								intent.putExtra("user_id", entity.getUserID());
								intent.putExtra("type", 2);
								context.startActivity(intent);
							}
						} else {
							// 进入陌生人详情页面
							intent.setClass(context,
									FriendStrangerActivity.class);
							intent.putExtra("user_id", entity.getUserID());
							intent.putExtra("type", 3);
							context.startActivity(intent);
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					imageView.setAlpha(1f);
					break;
				default:
					break;
				}
			}
			return true;
		}
	};

	private class ContentOnClickListener implements View.OnClickListener {
		private int position;

		public ContentOnClickListener(int position) {
			this.position = position;
		}

		public void setData(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			// Only picture messages react; their content string goes to ShowImageActivity as the
			// image path.
			ChatMessage entity = getItem(position);
			if(entity.getMessageType() == 2){
				Intent intent = new Intent();
				intent.setClass(context, ShowImageActivity.class);
				intent.putExtra("path", entity.getMessageContent());
				context.startActivity(intent);
			}
		}

	}

	/**
	 * 选择\取消 发送的聊天记录监听
	 */
	private class DeleteOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		private int position;

		public DeleteOnCheckedChangeListener(int position) {
			this.position = position;
		}

		public void setData(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			// Stores the new state in the shared list so it survives recycling and is what getView
			// restores through isIscheck, then sends the fixed broadcast action; this runs for
			// every change, including ones made by setChecked during binding.
			coll.get(position).setIscheck(arg1);
			Intent intent = new Intent(
					"com.intelligent.community.delete.record.selected.change");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 点击数据内容及Checkbox监听事件，改变选中状态
	 */
	private class DeleteOnClickListener implements View.OnClickListener {
		private CheckBox checkBox;

		public DeleteOnClickListener(CheckBox checkBox) {
			this.checkBox = checkBox;
		}

		public void setData(CheckBox checkBox) {
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View arg0) {
			// Toggling the box fires DeleteOnCheckedChangeListener, so tapping the row's checkbox
			// area updates the message and broadcasts exactly as tapping the box itself does.
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
			} else {
				checkBox.setChecked(true);
			}

		}
	}

	/**
	 * 点击头像，跳转到个人详情页面
	 */
	private class UserHeadOnClickListener implements View.OnClickListener {
		private int position;

		public UserHeadOnClickListener(int position) {
			this.position = position;
		}

		public void setData(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			// Same routing as the ACTION_UP branch of HeadImageOnTouchListener, triggered by a
			// click and without the alpha feedback.
			Intent intent = new Intent();
			ChatMessage entity = getItem(position);
			// 如果不是我发送的，点击头像进入个人信息详情页面
			if (entity.getFromTo() != 1) {
				Contact contact_ = dbHelperUtil.querySingleContact(
						entity.getUserID(), currentId);
				if (contact_.getUser_id() != null
						&& contact_.getType() != null) {
					if (contact_.getType().equals("both")) {
						// 进入好友详情页面
						intent.setClass(context, FrinedInfoActivity.class);
						intent.putExtra("user_id", entity.getUserID());
						intent.putExtra("type", 0);
						context.startActivity(intent);
					} else if (contact_.getType().equals("wait")) {
						// 进入对方已申请未接受页面
						intent.setClass(context,
								FriendInfoUnacceptActivity.class);
						intent.putExtra("user_id", entity.getUserID());
						intent.putExtra("type", 1);
						context.startActivity(intent);
					} else if (contact_.getType().equals("accept")) {
						// 进入我已申请未接受页面
						intent.setClass(context,
								FriendInfoUnacceptActivity.class);
						intent.putExtra("user_id", entity.getUserID());
						intent.putExtra("type", 2);
						context.startActivity(intent);
					}
				} else {
					// 进入陌生人详情页面
					intent.setClass(context, FriendStrangerActivity.class);
					intent.putExtra("user_id", entity.getUserID());
					intent.putExtra("type", 3);
					context.startActivity(intent);
				}
			}
		}
	}
}
