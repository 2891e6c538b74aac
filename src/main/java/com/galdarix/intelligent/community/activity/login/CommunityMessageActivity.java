/*
 * Shows each manager stored in the local database with a switch for whether its messages are
 * accepted, and sends changed settings to the server. initData fills the shared list from
 * DBHelperUtil and the adapter draws it. Flipping a switch writes isAccept on that item and calls
 * modifyMessageSetting, which posts the ids of every item with isAccept 0. When the server answers
 * with code 0, callback stores every item back into the database; otherwise it shows the server
 * message. onStart and onStop record the screen visit with flag 0 and 1.
 */
package com.galdarix.intelligent.community.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.ManagerItem;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.ModifyMessageSetting;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 管家设置
 */
public class CommunityMessageActivity extends Activity implements View.OnClickListener, HttpRest.HttpClientCallback
{
	private UserSharePrefence sharePrefence;
	
	private DBHelperUtil dbHelperUtil;

	private String currentId;

	private NavigationBarView navigationBarView;

	private ListView managerList;

	private ManagerSetAdapter adapter;
	
	/**
	 * The same list instance is handed to the adapter, so clearing and refilling it in initData
	 * changes what the adapter shows without passing a new list.
	 */
	private List<ManagerItem> list = new ArrayList<ManagerItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		dbHelperUtil = new DBHelperUtil(this);

		sharePrefence = new UserSharePrefence(this);

		// Read once here and used as the user id in every settings request.
		currentId = sharePrefence.getUserId();

		initView();

		initData();
	}

	private void initView()
	{
		navigationBarView = (NavigationBarView) findViewById(R.id.message_NavigationBarView);
		managerList = (ListView) findViewById(R.id.manager_set_list);
		adapter = new ManagerSetAdapter(list);
		managerList.setAdapter(adapter);
		navigationBarView.getLeftBtn().setOnClickListener(this);
	}

	private void initData()
	{
		// Cleared first so that a repeated call replaces the rows instead of duplicating them.
		list.clear();
		list.addAll(dbHelperUtil.queryAllManagers());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.nav_left:
			finish();
			break;
		}
	}

	@Override
	public void callback(HttpParam params)
	{
		if (params instanceof ModifyMessageSetting)
		{
			// 修改管家设置
			ModifyMessageSetting.Response response = (ModifyMessageSetting.Response) params.getResponse();
			// Only a zero code counts as success; the in-memory switch states, already changed by
			// the listener, are then written to the database one item at a time.
			if (response.getCode() == 0)
			{
				for(ManagerItem managerItem : list){
					dbHelperUtil.insertOrUpdateManager(managerItem);
				}
			} else
			{
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 修改当前设置
	 */
	private void modifyMessageSetting()
	{
		// Only disabled managers are sent: for example, items with isAccept 1, 0, 0 give a list of
		// the last two ids, and a list with every switch on sends an empty list.
		List<String> setlist = new ArrayList<String>();
		for (ManagerItem managerItem : list)
		{
			if (managerItem.getIsAccept() == 0)
			{
				// 如果是未开启接收信息模版
				setlist.add(managerItem.getManager_id());
			}
		}
		ModifyMessageSetting messageSetting = new ModifyMessageSetting(currentId, setlist);
		HttpRest.httpRequest(messageSetting, this);
	}
	
	
	@Override
	public void onStart() {
		// Flag 0 is written when the screen starts and flag 1 in onStop under the same key,
		// pairing the two records.
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "community_Butler_Settings", 0);
		super.onStart();
	}
	
	@Override
	public void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "community_Butler_Settings", 1);
		super.onStop();
	}

	class ManagerSetAdapter extends BaseAdapter
	{
		private List<ManagerItem> list;

		public ManagerSetAdapter(List<ManagerItem> list)
		{
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			ViewHolder holder = null;
			final ManagerItem managerItem = list.get(position);
			if (view == null)
			{
				// A listener is created only when a row view is inflated; recycled rows keep
				// theirs and are re-pointed below.
				view = LayoutInflater.from(CommunityMessageActivity.this).inflate(R.layout.zh_manager_set_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.manager_name);
				holder.managerSwitch = (SwitchView) view.findViewById(R.id.manager_switch);
				view.setTag(holder);
				holder.myCheckListener = holder.new MyCheckListener(position, managerItem);
				holder.managerSwitch.setOnClickChangedListener(holder.myCheckListener);
			} else
			{
				holder = (ViewHolder) view.getTag();
			}
			// Must run for both new and recycled rows; otherwise a recycled switch would still
			// change the item of the row it was first made for.
			holder.myCheckListener.setPosition(position);
			holder.name.setText(managerItem.getManager_name());
			int isAccept = managerItem.getIsAccept();
			// Any value other than 1 shows the switch as off.
			if (isAccept == 1)
			{
				holder.managerSwitch.setChecked(true);
			} else
			{
				holder.managerSwitch.setChecked(false);
			}
			return view;
		}

		class ViewHolder
		{
			TextView name;

			SwitchView managerSwitch;

			public MyCheckListener myCheckListener;

			private class MyCheckListener implements SwitchView.OnClickChangedListener
			{

				ManagerItem item;

				private MyCheckListener(int position, ManagerItem item)
				{
					this.item = item;
				}

				// 复用的行需要跟随当前位置的条目
				public void setPosition(int position)
				{
					item = list.get(position);
				}

				@Override
				public void OnClickChanged(SwitchView wiperSwitch, boolean checkState)
				{
					if (checkState)
					{
						item.setIsAccept(1);
					} else
					{
						item.setIsAccept(0);
					}
					// Each toggle sends the whole current set of disabled ids, not just the one
					// that changed.
					modifyMessageSetting();
				}
			}
		}
	}
}
