/*
 * Shows the manager entries as list rows with an icon and a name, reusing the contact list row
 * layout. The icon comes from a fixed array of four drawables picked by row position, and the name
 * comes from the item. The constructor also creates a database helper and reads the current user's
 * id from shared preferences once.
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
import com.galdarix.intelligent.community.attr.interactive.ManagerItem;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;

import java.util.ArrayList;
import java.util.List;

public class ManagerMainAdapter extends BaseAdapter {
  private List<ManagerItem> mList = new ArrayList<ManagerItem>();
  private LayoutInflater mInflater ;
  private DBHelperUtil dbHelperUtil;
  private UserSharePrefence sharePrefence;
  private String currentId;
  private Context mContext;
  private int unread;
  /**
   * Icons are indexed by row position rather than by item, so the list must hold at most four
   * items for the lookup in getView to stay in range.
   */
  int[] imageList = new int[]{R.drawable.zh_property_manager, R.drawable.zh_car_manager, R.drawable.zh_express_manager, R.drawable.zh_safe_manager};
  public ManagerMainAdapter (Context context,List<ManagerItem> list){
    mContext = context;
    mList = list;
    mInflater = LayoutInflater.from(mContext);
    dbHelperUtil = new DBHelperUtil(mContext);
    sharePrefence = new UserSharePrefence(mContext);
    // The user id is read once here, so a later change of user is not seen by this adapter
    // instance.
    currentId = sharePrefence.getUserId();
  }
  @Override
  public int getCount() {
    return mList.size();
  }

  @Override
  public ManagerItem getItem(int arg0) {
    return mList.get(arg0);
  }

  @Override
  public long getItemId(int arg0) {
    return arg0;
  }

  @Override
  public View getView(int index, View view, ViewGroup arg2) {
    // Local per call, so binding one row cannot disturb the holder used for another.
    ManagerHolder holder;
    if(view != null){
      holder = (ManagerHolder) view.getTag();
    }else{
      // The contact row layout has more views than this adapter sets; all of them are looked up
      // once and cached in the holder.
      view = mInflater.inflate(R.layout.contact_list_item, null);
      holder = new ManagerHolder();
      holder.userImage = (ImageView) view.findViewById(R.id.user_picture);
      holder.userName = (TextView) view.findViewById(R.id.user_name);
      holder.acceptBtn = (TextView) view.findViewById(R.id.accept_friend_btn);
      holder.friendName = (TextView) view.findViewById(R.id.newfriend_name);
      holder.lastMsg = (TextView) view.findViewById(R.id.newfriend_lastmsg);
      holder.isNew = (TextView) view.findViewById(R.id.isnew_image);
      view.setTag(holder);
    }
    ManagerItem listItem = getItem(index);
    // The icon depends only on position, e.g. row 2 always shows zh_express_manager whatever item
    // it holds.
    holder.userImage.setImageResource(imageList[index]);
    holder.userName.setText(listItem.getManager_name());
    return view;
  }

  /**
   * Cached child views of one row, set as the row's tag.
   */
  class ManagerHolder
  {
    ImageView userImage;
    TextView userName;
    TextView acceptBtn;
    TextView friendName;
    TextView lastMsg;
    TextView isNew;
  }
}
