/*
 * Hosts a two-tab screen whose bottom GridView switches one container between a
 * HousekeepingFragment on tab 0 and a MyAppointmentFragment on tab 1. findViews reads search_type
 * from the Intent. Type 0 takes store_id and store_name and shows the title bar's right button;
 * type 1 takes a keyword and hides it. getItemFragment repeats that title setup whenever tab 0 is
 * shown and passes the same values to the fragment in a Bundle. A visitor tapping tab 1 gets a
 * login dialog instead. The title bar sits in a static field so that the static setTitle can
 * change it.
 */
package com.galdarix.intelligent.community.activity.mainMenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.ActionAdapter;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.fragment.HousekeepingFragment;
import com.galdarix.intelligent.community.fragment.MyAppointmentFragment;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

/**
 * 类的描述：家居生活开始页面
 */
public class HHousekeepingActivity extends FragmentActivity {
	/**
	 * These values match the search_type extra read in findViews and are passed on to the
	 * fragment.
	 */
	private static int	 SHOPS_TYPE = 0;
	private static int	 GOODS_TYPE = 1;
	/**
	 * Static, so it holds the bar of whichever instance last ran findViews.
	 */
	private static NavigationBarView titleBar;
	private GridView bottomTab;// 底部布局
	private ActionAdapter tabAdapter;
	/**
	 * Starts at 0, so onCreate first shows the store or goods fragment.
	 */
	private int currentTab = 0;// 当前坐在的标签页
	private UserSharePrefence sharePrefence;
	/**
	 * Stays -1 when the extra is missing; then neither branch matches, so the title is left as it
	 * is and the fragment gets an empty Bundle.
	 */
	private int type;
	
	private String keyword;//查询关键字
	private String storeName; //查询的商铺名称
	private String storeID; //查询的商铺ID
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_eeducation);
		sharePrefence = new UserSharePrefence(this);
		findViews();
		initDatas();
		// Runs after findViews, because it reads type, storeID, storeName and keyword set there.
		getItemFragment();
		setListener();
	}



	private void setListener()
    {
		bottomTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
            {
				if (currentTab == position) {
					return;
				} else if (position == 1 && sharePrefence.getVisitorLogin()) {// 如是游客，显示登录对话框
					CommonUtil.showDialogLogin(HHousekeepingActivity.this);
				} else {
					// 记录当前标签颜色状态
					currentTab = position;
					tabAdapter.setSelected(currentTab);
					tabAdapter.notifyDataSetChanged();
					// 显示相应的页面Fragment
					getItemFragment();
				}
			}
		});
		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
            {
				finish();
			}
		});
		titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
            {
				// The right button acts only on tab 0 and opens the store details for the store id
				// from the Intent.
				if (currentTab==0) {
					Intent intent = new Intent(HHousekeepingActivity.this, HHousekeepingDetailsActivity.class);
					intent.putExtra("store_id", storeID);
					startActivity(intent);
				}
			}
		});
		
	}



	protected void getItemFragment()
	{
		switch (currentTab) {
		case 0:
			if (type == SHOPS_TYPE) {
				titleBar.setTitle(storeName);
				titleBar.getRightBtn().setVisibility(View.VISIBLE);
			} else if (type == GOODS_TYPE) {
				titleBar.setTitle(keyword);
				titleBar.getRightBtn().setVisibility(View.GONE);
			}
			HousekeepingFragment housekeepingFragment = new HousekeepingFragment();
			// A new fragment is made on every switch, and replace discards the one in the
			// container.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.shop_container_EEducation, housekeepingFragment).commit();
			Bundle bundle = new Bundle();
			if (type == SHOPS_TYPE) {
				bundle.putInt("search_type", SHOPS_TYPE);
				bundle.putString("storeID", storeID);
			} else if (type == GOODS_TYPE) {
				bundle.putInt("search_type", GOODS_TYPE);
				bundle.putString("keyword", keyword);
			}
			// commit() only schedules the transaction, so these arguments are set before the
			// fragment attaches.
			housekeepingFragment.setArguments(bundle);
			break;
		case 1:
			MyAppointmentFragment myAppointmentFragment=new MyAppointmentFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.shop_container_EEducation, myAppointmentFragment).commit();

			titleBar.setTitle("我的预约");
			titleBar.getRightBtn().setVisibility(View.GONE);
			break;
		}

	}

	private void initDatas()
	{
		
	}

	private void findViews()
	{
		titleBar=(NavigationBarView) findViewById(R.id.main_NavigationBarView_EEducation);

		// 底部标签页
		bottomTab= (GridView) findViewById(R.id.shop_tab_grid_EEducation);

		tabAdapter= new ActionAdapter(this, R.layout.tab_menu_item,4);
		bottomTab.setAdapter(tabAdapter);
		Intent intent =getIntent();
		if (intent!=null) {
			 // Defaults to -1 when the extra is missing; title and right button are then left as
			 // in the layout.
			 type = intent.getIntExtra("search_type", -1);
			 if (type==SHOPS_TYPE) {
				 storeID = intent.getStringExtra("store_id");
				 storeName = intent.getStringExtra("store_name");
				 titleBar.setTitle(storeName);
				 titleBar.getRightBtn().setVisibility(View.VISIBLE);
			} else if (type == GOODS_TYPE) {
				keyword = intent.getStringExtra("keyword");
				titleBar.setTitle(keyword);
				titleBar.getRightBtn().setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Needs findViews to have run in some instance first; until then titleBar is null.
	 */
	public static void setTitle(String title) {
		titleBar.setTitle(title);
	}
	

}
