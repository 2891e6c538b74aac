/*
 * Shows the contacts screen: a few fixed entry rows followed by the user's contacts from the local
 * database, with service contacts first and then ordinary ones, each group sorted by pinyin
 * letter. onCreateView inflates the layout, registers a receiver (logged-in users only) and builds
 * the adapter over SourceDateList. Every onResume, and every matching broadcast (routed through
 * mHandler), rebuilds that list in place and restores the scroll offset recorded by the scroll
 * listener. Taps are dispatched by each row's item type, and for visitors the add-friend and group
 * rows show a login dialog instead.
 */
package com.galdarix.intelligent.community.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.contact.AddFriendActivity;
import com.galdarix.intelligent.community.activity.contact.FrinedInfoActivity;
import com.galdarix.intelligent.community.activity.contact.GroupChatListActivity;
import com.galdarix.intelligent.community.activity.contact.ManagerActivity;
import com.galdarix.intelligent.community.activity.contact.StartGroupChatActivity;
import com.galdarix.intelligent.community.adapter.SortAdapter;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.SortModel;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CharacterParser;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.util.interactive.PinyinComparator;
import com.galdarix.intelligent.community.view.SideBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 好友列表
 */
public class ContactsFragment extends Fragment  {

	/**
	 * This same instance is given to SortAdapter in findViews, so it must only be changed in place
	 * with clear and addAll and never reassigned, or the adapter keeps showing the old rows. Its
	 * indices are the ListView positions used by the click listener.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;

	private CharacterParser characterParser;

	private UserSharePrefence sharePrefence;

	private DBHelperUtil util;

	/**
	 * Read once in onCreateView; onDestroy uses the same value to decide whether to unregister,
	 * which keeps register and unregister paired. The click listener reads the preference again
	 * rather than this field.
	 */
	private boolean visitor = false;
	private View view;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.contact_layout, container, false);

		sharePrefence = new UserSharePrefence(getActivity());
		util = new DBHelperUtil(getActivity());

		visitor = sharePrefence.getVisitorLogin();
		if (!visitor) {
			// Only logged-in users send this refresh broadcast and listen for the four actions
			// below.
			Intent intent = new Intent("com.intelligent.community.contact.refresh");
			getActivity().sendBroadcast(intent);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.intelligent.community.contact.statue.change");
			filter.addAction("com.intelligent.community.receive.manager.message");
			filter.addAction("com.intelligent.community.kefu.refresh");
			filter.addAction("com.intelligent.community.module.refresh");
			// Registered on the host activity, so onDestroy must unregister it under the same
			// visitor condition or the receiver outlives the fragment.
			getActivity().registerReceiver(loginReceiver, filter);
		}

		findViews();
		setListener();
		return view;

	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilding on every resume means the list reflects changes made in the screens it opens,
		// such as adding a friend.
		initContactDatas();
	}

	@Override
	public void onDestroy() {
		if (!visitor) {
			getActivity().unregisterReceiver(loginReceiver);
		}

		super.onDestroy();
	}
 
	/**
	 * Needs findViews to have run, since it uses adapter and sortListView. Row order is item types
	 * 0 to 3 for the fixed entries (type 1 only when getAddFriends is true), then service
	 * contacts, then the rest. For example, with add-friends off there are three fixed rows at
	 * positions 0 to 2 and the first contact sits at position 3.
	 */
	private void initContactDatas() {
		SourceDateList.clear();
		List<SortModel> list0 = new ArrayList<SortModel>();
		SortModel sortModel = new SortModel();
		sortModel.setName("新的朋友");
		sortModel.setUserPicture("drawable://" + R.drawable.zh_new_friend_tag);
		sortModel.setItem_type(0);
		list0.add(sortModel);

		if (sharePrefence.getAddFriends()) {
			SortModel group_sort = new SortModel();
			group_sort.setName("发起群聊");
			group_sort.setUserPicture("drawable://" + R.drawable.zh_start_muc_tag);
			group_sort.setItem_type(1);
			list0.add(group_sort);
		}

		SortModel group_sort = new SortModel();
		group_sort.setName("群聊");
		group_sort.setUserPicture("drawable://" + R.drawable.zh_group_muc_tag);
		group_sort.setItem_type(2);
		list0.add(group_sort);

		SortModel manager_sort = new SortModel();
		manager_sort.setName("社区管家");
		manager_sort.setUserPicture("drawable://" + R.drawable.zh_manager_tag);
		manager_sort.setItem_type(3);
		list0.add(manager_sort);

		SourceDateList.addAll(list0);

		if (!visitor) {

			// Visitors get only the fixed rows; contacts are loaded for the stored user id.
			List<Contact> list = util.queryContacts(sharePrefence.getUserId());
			List<Contact> list_service = new ArrayList<Contact>();
			List<Contact> list_unService = new ArrayList<Contact>();

			for (Contact contact : list) {
				if (contact.isService()) {
					list_service.add(contact);
				} else {
					list_unService.add(contact);
				}
			}

			// The two groups are sorted separately and appended in turn, so service contacts
			// always come before ordinary ones whatever their first letter.
			List<SortModel> list1 = filledData(list_service);
			// 根据a-z进行排序源数据
			Collections.sort(list1, pinyinComparator);

			SourceDateList.addAll(list1);

			List<SortModel> list2 = filledData(list_unService);
			// 根据a-z进行排序源数据
			Collections.sort(list2, pinyinComparator);
			SourceDateList.addAll(list2);
		}
		adapter.notifyDataSetChanged();
		// mPosition and lvChildTop are 0 until the list is first scrolled, so the first build
		// shows the top.
		sortListView.setSelectionFromTop(mPosition,lvChildTop);
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list 联系人列表
	 * @return 排序用的数据
	 */
	private List<SortModel> filledData(List<Contact> list) {
		// The displayed name is the note name when it is non-empty, otherwise the nickname, and
		// that same name is converted to pinyin to pick the section letter.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < list.size(); i++) {
			SortModel sortModel = new SortModel();
			
			String userImg = list.get(i).getUser_image();
			if(userImg.startsWith("drawable://")){
				userImg = "drawable://" + R.drawable.zh_defalt_image;
			}
			
			sortModel.setUserPicture(userImg);
			sortModel.setIsBlack(list.get(i).getBlacklist());
			String pinyin = "";
			if (!CommonUtil.isNotEmpty(list.get(i).getNote_name())) {
				sortModel.setName(list.get(i).getUser_nickname());
				pinyin = characterParser.getSelling(list.get(i)
						.getUser_nickname());
			} else {
				sortModel.setName(list.get(i).getNote_name());
				pinyin = characterParser.getSelling(list.get(i).getNote_name());
			}

			// 取拼音首字母
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			sortModel.setUserID(list.get(i).getUser_id());
			sortModel.setType(list.get(i).getType());
			// Type 5 marks service contacts and type 4 ordinary ones; the click listener treats
			// both the same, opening the friend info screen.
			if (list.get(i).isService()) {
				sortModel.setItem_type(5);
			} else {
				sortModel.setItem_type(4);
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * It only forwards to mHandler as message 1, so the rebuild runs on the handler's looper
	 * thread rather than inside onReceive.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals(
					"com.intelligent.community.contact.statue.change")
					|| arg1.getAction().equals(
							"com.intelligent.community.receive.manager.message")
					|| arg1.getAction().equals(
							"com.intelligent.community.kefu.refresh")
					|| arg1.getAction().equals(
							"com.intelligent.community.module.refresh")) {
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * Created by the field initializer, so it is bound to the looper of the thread that constructs
	 * the fragment. Any message other than 1 is ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initContactDatas();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void setListener() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (s.equals("\u2191")) {
					sortListView.setSelection(0);
				} else {
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}
			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (SourceDateList.get(position).getItem_type() == 0) {

					// The visitor state is re-read from preferences on each tap.
					if (sharePrefence.getVisitorLogin()) {
						CommonUtil.showDialogLogin(getActivity());
					} else {
						Intent intent = new Intent(getActivity(), AddFriendActivity.class);
						startActivity(intent);
					}
				} else if (SourceDateList.get(position).getItem_type() == 1) {
					if (sharePrefence.getVisitorLogin()) {
						CommonUtil.showDialogLogin(getActivity());
					} else {
						Intent intent = new Intent(getActivity(), StartGroupChatActivity.class);
						intent.putExtra("type", 0);
						startActivity(intent);
					}
				} else if (SourceDateList.get(position).getItem_type() == 2) {
					if (sharePrefence.getVisitorLogin()) {
						CommonUtil.showDialogLogin(getActivity());
					} else {
						Intent intent = new Intent(getActivity(), GroupChatListActivity.class);
						intent.putExtra("type", 0);
						startActivity(intent);
					}
				} else if (SourceDateList.get(position).getItem_type() == 3) {
					// The community manager row opens for visitors too, without a login check.
					Intent intent = new Intent(getActivity(), ManagerActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), FrinedInfoActivity.class);
					intent.putExtra("user_id", SourceDateList.get(position).getUserID());
					intent.putExtra("type", 0);
					startActivity(intent);
				}
				
			}
		});
		
		// The override records the first visible position and the pixel top of its view whenever
		// the scroll state changes, so that initContactDatas can restore the same view after a
		// rebuild.
		sortListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mPosition =  sortListView.getFirstVisiblePosition();
				View v = (View) sortListView.getChildAt(0);
				// getChildAt(0) is null when the list has no visible rows, so the offset falls
				// back to 0.
				lvChildTop = (v == null) ? 0 : v.getTop();
				Log.i("onScrollStateChanged", "mPosition:" + mPosition + " lvChildTop:" + lvChildTop);
			}
			
		});
	}
	
	private int mPosition;
	private int lvChildTop;

	/**
	 * 初始化UI控件
	 */
	private void findViews() {

		// findViews must run before setListener and before any initContactDatas, because both use
		// the adapter and views built here.
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		sortListView = (ListView) view.findViewById(R.id.contact_list);
		sortListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		adapter = new SortAdapter(getActivity(), SourceDateList, 0);
		sortListView.setAdapter(adapter);

	}

	@Override
	public void onStart() {
		// Records the contacts screen being shown (0) and, in onStop, hidden (1) for the current
		// user; visitors are not recorded.
		if (!visitor) {
			util.insertUserOperation(sharePrefence.getUserId(),
					"contact_Main", 0);
		}
		super.onStart();
	}

	@Override
	public void onStop() {

		if (!visitor) {
			util.insertUserOperation(sharePrefence.getUserId(),
					"contact_Main", 1);
		}
		super.onStop();
	}

}
