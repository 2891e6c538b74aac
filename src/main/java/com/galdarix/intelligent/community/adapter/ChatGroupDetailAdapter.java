/*
 * Shows a group chat's member list as grid cells, each with an avatar and a name, plus an
 * add-member tile and a remove-member tile picked by each entry's item type. getView binds each
 * cell and reuses one set of listeners per recycled view, re-pointing them at the current position
 * on every call. The shared flags isowner and showDelete decide which delete badges appear and
 * which avatars are clickable. The remove tile's click listener flips showDelete and redraws the
 * grid, and a badge's confirm dialog removes the member through the IM client, marks it deleted in
 * the local database and broadcasts the change. Touches on member avatars open a profile screen
 * chosen by the friendship state stored in the database.
 */
package com.galdarix.intelligent.community.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.contact.FriendInfoUnacceptActivity;
import com.galdarix.intelligent.community.activity.contact.FriendStrangerActivity;
import com.galdarix.intelligent.community.activity.contact.FrinedInfoActivity;
import com.galdarix.intelligent.community.activity.contact.StartGroupChatActivity;
import com.galdarix.intelligent.community.attr.interactive.GroupUser;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter over a caller-supplied list that it reads and also shrinks when a member is removed.
 */
public class ChatGroupDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so removals here change the caller's list too.
     */
    private List<GroupUser> contacts;

    private boolean isowner;//是否群主
    /**
     * Delete mode: when true the owner sees a delete badge on every member cell except position 0,
     * and avatar taps do nothing.
     */
    private boolean showDelete = false;

    /**
     * Weak reference, so a removal needs the service to still be alive when get() is called; if it
     * has been collected, the NullPointerException is caught by the confirm handler and shown as a
     * failure toast.
     */
    private WeakReference<IMClientService> mIMClientServiceReference;

    /**
     * Used for note-name lookups, friendship checks and saving removed members.
     */
    DBHelperUtil dbHelperUtil;
    public ChatGroupDetailAdapter(Context c, IMClientService imClientService, List<GroupUser> contacts,
                                  boolean isowner) {
        super();
        this.context = c;
        this.contacts = contacts;
        this.isowner = isowner;
        dbHelperUtil = new DBHelperUtil(c);
        mIMClientServiceReference = new WeakReference<IMClientService>(imClientService);
    }

    /**
     * Lets the owner of this adapter swap in a new service after construction, for example once a
     * reconnect hands over a fresh instance.
     */
    public void setmIMClientServiceReference(IMClientService imClientService) {
        mIMClientServiceReference = new WeakReference<IMClientService>(imClientService);
    }

    public void setIsowner(boolean isowner){
        this.isowner = isowner;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public GroupUser getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        GroupUser user = contacts.get(position);

        // Listeners are created only when a new view is inflated and are stored in the holder, so
        // recycled views keep their listener objects.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.zh_y_gridview_smallimage_item, null);
            holder.user_head = (RoundedImageView) convertView.findViewById(R.id.user_head);
            holder.user_delete = (ImageView) convertView.findViewById(R.id.user_delete);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.deleteOnClickListener = new DeleteOnClickListener(position);
            holder.user_delete.setOnClickListener(holder.deleteOnClickListener);
            holder.headOnClickListener = new HeadOnClickListener(position);
            holder.user_head.setOnClickListener(holder.headOnClickListener);
            holder.headImageOnTouchListener = new HeadImageOnTouchListener(position,holder.user_head);
            holder.user_head.setOnTouchListener(holder.headImageOnTouchListener);
            // The loading listener keeps the item type so a failed load can fall back to the right
            // placeholder for that tile.
            holder.imageLoadingListener = new MyImageLoadingListener(holder.user_head, user.getItem_type());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled view may have shown another position, so every listener is re-pointed at the
        // current position and item type before it can fire.
        holder.deleteOnClickListener.setData(position);
        holder.headOnClickListener.setData(position);
        holder.headImageOnTouchListener.setPosition(position,holder.user_head);
        holder.imageLoadingListener.setData(holder.user_head, user.getItem_type());

        String user_img = null;
        // item type: 0 = member, 1 = add-member button, 2 = remove-member button
        switch (user.getItem_type()) {
            case 0:
                holder.user_name.setVisibility(View.VISIBLE);
                // A note name saved for this user in the contacts table wins; an empty or blank
                // note falls back to the server nickname.
                String nickname = dbHelperUtil.queryNoteNameInContact(user.getUser_id(),user.getCurrentId());
                if (null==nickname||nickname.trim().equals(""))nickname=user.getNickName();
                holder.user_name.setText(nickname);

                user_img = user.getUser_img();

                if (!CommonUtil.isNotEmpty(user_img)) {
                    user_img = "drawable://" + R.drawable.zh_defalt_image;
                }

                // Only the owner can get delete badges, and only while showDelete is on.
                if(isowner) {
                    // Position 0 never gets a delete badge, so that member can't be removed from
                    // this grid.
                    if (position > 0) {
                        if (showDelete) {
                            holder.user_delete.setVisibility(View.VISIBLE);
                            holder.user_delete.setClickable(true);
                            holder.user_head.setClickable(false);
                        } else {
                            holder.user_delete.setVisibility(View.GONE);
                            holder.user_delete.setClickable(false);
                            holder.user_head.setClickable(true);
                        }
                    } else {
                        // Position 0 stays tappable outside delete mode and is disabled while
                        // delete mode is on.
                        holder.user_head.setClickable(!showDelete?true:false);
                        holder.user_delete.setVisibility(View.GONE);
                        holder.user_delete.setClickable(false);
                    }
                }else {
                    holder.user_delete.setVisibility(View.GONE);
                    holder.user_delete.setClickable(false);
                    holder.user_head.setClickable(true);
                }
                break;
            // Add tile: for the owner it is disabled while delete mode is on; for everyone else it
            // stays clickable.
            case 1:
                holder.user_name.setText("");
                user_img = "drawable://" + R.drawable.zh_add_member;
                holder.user_delete.setVisibility(View.GONE);
                holder.user_delete.setClickable(false);
                if(isowner) {
                    holder.user_head.setClickable(showDelete ? false : true);
                }else {
                    holder.user_head.setClickable(true);
                }
                break;
            // Remove tile: always clickable, because tapping it is what turns delete mode on and
            // off.
            case 2:
                holder.user_name.setText("");
                user_img = "drawable://" + R.drawable.zh_reduce_member;
                holder.user_delete.setVisibility(View.GONE);
                holder.user_delete.setClickable(false);
                holder.user_head.setClickable(true);
                break;
        }
        // user_img is null only for an item type outside 0–2; such a cell keeps whatever state the
        // recycled view had.
        ImageLoader.getInstance().displayImage(user_img, holder.user_head,holder.imageLoadingListener);
        return convertView;
    }

    /**
     * Image loading callback reused per cell; only failure does anything, swapping in a local
     * drawable.
     */
    private class MyImageLoadingListener implements ImageLoadingListener{
        private ImageView headView;
        private int item_type;
        public MyImageLoadingListener(ImageView iv, int item_type){
            this.headView = iv;
            this.item_type = item_type;
        }

        /**
         * Called on each bind because the same listener object serves whichever position the
         * recycled view now shows.
         */
        public void setData(ImageView iv, int item_type){
            this.headView = iv;
            this.item_type = item_type;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            int res = -1;
            switch (item_type){
                case 0:
                    res = R.drawable.zh_defalt_image;
                    break;
                case 1:
                    res = R.drawable.zh_add_person_btn_selector;
                    break;
                case 2:
                    res = R.drawable.zh_delete_person_btn_selector;
                    break;
            }
            if (res != -1)
            headView.setImageResource(res);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if(item_type == 0){

            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    /**
     * Per-view cache of child views and listeners, stored as the view's tag.
     */
    private class ViewHolder {
        private RoundedImageView user_head;
        private TextView user_name;
        private ImageView user_delete;
        private HeadOnClickListener headOnClickListener;
        private HeadImageOnTouchListener headImageOnTouchListener;
        private MyImageLoadingListener imageLoadingListener;
        private DeleteOnClickListener deleteOnClickListener;
    }

    /**
     * Handles the delete badge on a member cell by asking for confirmation, then removing the
     * member.
     */
    private class DeleteOnClickListener implements View.OnClickListener {
        private GroupUser user;
        private int position;
        public DeleteOnClickListener(int position) {
            this.position = position;
            // The user is captured when the listener is bound, so a later bind via setData
            // replaces both position and user together.
            this.user = getItem(position);
        }

        private void setData(int position){
            this.position = position;
            this.user = getItem(position);
        }

        @Override
        public void onClick(final View v) {
            final Dialog dialog;
            dialog = new Dialog(context, R.style.MySmileDialog);
            dialog.setContentView(R.layout.zh_shop_dialog_order);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            TextView text = (TextView) dialog.findViewById(R.id.textView1_feedback);
            Button cancelBtn = (Button) dialog.findViewById(R.id.button1_feedback_cancel);
            Button sureBtn = (Button) dialog.findViewById(R.id.button1_feedback_sure);
            text.setText("确定移出该成员？");
            sureBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Set only when a step throws, so the toast in finally shows just for
                    // failures.
                    boolean flag = false;
                    try {
                        // Remote removal runs first; if it throws, the local list and the database
                        // are left unchanged.
                        mIMClientServiceReference.get().getIMClient().removeUserInRoom(user.getGroupId(), user.getUser_id());
                        // Removes by index, so position must still match the user captured at bind
                        // time.
                        contacts.remove(position);
                        // The member is kept in the database with a deleted mark instead of being
                        // erased.
                        user.setUser_delete(1);
                        dbHelperUtil.insertOrUpdateGroupUser(user);
                        // Once the list is down to three entries, delete mode is switched off.
                        if (contacts.size() == 3) showDelete = false;
                        dialog.dismiss();
                        // Broadcast carries the room id so other components listening for this
                        // action can react to the removal.
                        Intent it1 = new Intent("com.intelligent.community.group.delete.other");
                        it1.putExtra("roomId", user.getGroupId());
                        context.sendBroadcast(it1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        flag = true;
                    } finally {
                        if(flag)
                            Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                    // Runs on both success and failure, so the dialog always closes.
                    dialog.cancel();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

        }

    }

    /**
     * Handles taps on the add and remove tiles; taps on member cells do nothing here.
     */
    private class HeadOnClickListener implements View.OnClickListener {
        private int position;
        public HeadOnClickListener(int position) {
            this.position = position;
        }

        private void setData(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Reads the item type at tap time, so the action follows the entry now at this
            // position.
            switch (getItem(position).getItem_type()) {
                case 1:
                    Intent intent1 = new Intent(context,
                            StartGroupChatActivity.class);
                    intent1.putExtra("type", 3);
                    // Takes the group id from the entry just before the add tile, so this relies
                    // on at least one member entry preceding it.
                    intent1.putExtra("muc_id", contacts.get(position-1).getGroupId());
                    context.startActivity(intent1);
                    break;
                case 2:
                    // Delete mode toggles off if it was on; it can only turn on when there are
                    // more than three entries, e.g. with exactly three it stays off.
                    if (showDelete || contacts.size() <= 3)
                        showDelete = false;
                    else
                        showDelete = true;
                    // Redraws every cell so badges and clickability follow the new mode.
                    notifyDataSetChanged();
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Gives press feedback on tiles and avatars and opens a member's profile on touch release.
     */
    private class HeadImageOnTouchListener implements View.OnTouchListener {
        private int position;
        private ImageView imageView;
        private HeadImageOnTouchListener(int position,ImageView iv){
            setPosition(position,iv);
        }

        public void setPosition(int position,ImageView iv){
            this.position = position;
            this.imageView = iv;
        }

        /**
         * Always returns false, so the touch is not consumed and the view's own click handling
         * still runs after it.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Types 1 and 2 are the tiles: down shows the pressed drawable, and up or cancel
            // restores the normal one.
            if(getItem(position).getItem_type() > 0 ){
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (getItem(position).getItem_type() == 1) {
                            imageView.setImageResource(R.drawable.zh_add_member_press);
                        } else if (getItem(position).getItem_type() == 2) {
                            imageView.setImageResource(R.drawable.zh_reduce_member_press);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        if (getItem(position).getItem_type() == 1) {
                            imageView.setImageResource(R.drawable.zh_add_member);
                        } else if (getItem(position).getItem_type() == 2) {
                            imageView.setImageResource(R.drawable.zh_reduce_member);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL: {
                        if (getItem(position).getItem_type() == 1) {
                            imageView.setImageResource(R.drawable.zh_add_member);
                        } else if (getItem(position).getItem_type() == 2) {
                            imageView.setImageResource(R.drawable.zh_reduce_member);
                        }
                    }
                    break;

                }
            }else {
                // Touches on the viewer's own avatar get no feedback and open nothing.
                if(contacts.get(position).getUser_id().equals(contacts.get(position).getCurrentId()))
                    return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Dimming on press marks the touch; up or cancel restores full opacity.
                        v.setAlpha(0.5f);
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        v.setAlpha(1.0f);

                        Intent it = new Intent();
                        if(contacts.get(position).getUser_id().equals(contacts.get(position).getCurrentId()))
                            return false;
                        // In delete mode a release on an avatar opens nothing, matching the
                        // avatars made unclickable in getView.
                        if (showDelete) {
                            return false;
                        } else {
                            // Friendship state picks the screen: 1 opens the friend screen with
                            // type 0, 2 and 3 both open the unaccepted screen with types 2 and 1,
                            // and any other value opens the stranger screen with type 3.
                            int type = dbHelperUtil.isMyFriend(contacts.get(position).getUser_id(),contacts.get(position).getCurrentId());
                            if (type == 1) {
                                it.setClass(context, FrinedInfoActivity.class);
                                it.putExtra("user_id", contacts.get(position).getUser_id());
                                it.putExtra("type", 0);
                            } else if (type == 2) {
                                it.setClass(context, FriendInfoUnacceptActivity.class);
                                it.putExtra("user_id", contacts.get(position).getUser_id());
                                it.putExtra("type", 2);
                            } else if (type == 3) {
                                it.setClass(context, FriendInfoUnacceptActivity.class);
                                it.putExtra("user_id", contacts.get(position).getUser_id());
                                it.putExtra("type", 1);
                            } else {
                                it.setClass(context, FriendStrangerActivity.class);
                                it.putExtra("user_id", contacts.get(position).getUser_id());
                                it.putExtra("type", 3);
                            }
                            context.startActivity(it);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL: {
                        v.setAlpha(1.0f);
                    }
                    break;

                }
            }
            // Returning false leaves the event to the view; the profile opening above happens on
            // release whatever the return value.
            return false;
        }
    }

}
