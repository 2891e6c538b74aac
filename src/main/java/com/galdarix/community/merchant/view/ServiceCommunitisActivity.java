/*
 * Lists the community the logged-in merchant serves, read from locally stored login data.
 * initDatas looks up "community_name" for the merchant id through SQLUtil and adds one
 * ServiceCommunityItem only when that name is not empty, so the list holds zero or one row.
 * findViews then copies that list into ServiceItemAdapter, shows it as a list that does not take
 * touches, and makes the nav back button finish the screen.
 */
package com.galdarix.community.merchant.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.community.merchant.util.SQLUtil;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class ServiceCommunitisActivity extends BaseActivity {
	private NavigationBarView barView;
	private ListView listView;
	private ServiceItemAdapter adapter;
	private List<ServiceCommunityItem> dataList = new ArrayList<ServiceCommunityItem>();
	private MerchantSharePrefence sharePrefence ;
   @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.m_service_community);
	sharePrefence = new MerchantSharePrefence(this);
	// initDatas must run first, because findViews copies dataList into the adapter only once;
	// later changes to dataList would not appear.
	initDatas();
	findViews();
}
   /**
    * 获取服务社区信息
    */
   private void initDatas(){
	 String communityName =  SQLUtil.getLoginInfo(sharePrefence.getMerchantId(), "community_name");
	 ServiceCommunityItem item = new ServiceCommunityItem();
	 item.setCommunityName(communityName);
	 // An empty or missing name adds no row, so the list stays empty.
	 if (CommonUtil.isNotEmpty(communityName)) {
		dataList.add(item);
	}
	 
   }
   
   private void findViews(){
	   adapter = new ServiceItemAdapter(this);
	   adapter.addAll(dataList);
	   barView = (NavigationBarView)this.findViewById(R.id.community_service_navbar);
	   barView.getLeftBtn().setOnClickListener(backListener);
	   listView = (ListView) findViewById(R.id.m_serviceCommunity_list);
	   listView.setAdapter(adapter);
	   // Disabling the list makes its rows ignore taps.
	   listView.setEnabled(false);
   }
   
   private android.view.View.OnClickListener backListener = new View.OnClickListener() {
	   @Override
	   public void onClick(View v) {
		   ServiceCommunitisActivity.this.finish();
	   }
   };
   
	/**
	 * Passes resource 0 because getView inflates m_servcie_community_item itself, and it caches
	 * the name view in a ViewHolder tag for recycled rows.
	 */
	class ServiceItemAdapter extends ArrayAdapter<ServiceCommunityItem> {
		private LayoutInflater inflater;
		private Context mContext;

		public ServiceItemAdapter(Context context) {
			super(context, 0);
			mContext = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.m_servcie_community_item, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.m_service_commnuty_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ServiceCommunityItem item = getItem(position);
			viewHolder.name.setText(item.getCommunityName());
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}

	}

	/**
	 * A simple holder for the one community name that a list row shows.
	 */
	class ServiceCommunityItem {
		String communityName;

		public String getCommunityName() {
			return communityName;
		}

		public void setCommunityName(String communityName) {
			this.communityName = communityName;
		}

	}
}
