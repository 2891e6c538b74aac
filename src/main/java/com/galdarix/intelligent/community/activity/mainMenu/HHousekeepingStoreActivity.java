/*
 * Hosts two tabs chosen from a bottom GridView: tab 0 shows the store fragment and tab 1 the
 * appointments fragment, both placed in the same container. currentTab is the shared state.
 * initDatas may preset it from the intent, getItemFragment builds the fragment that matches it,
 * and the click listener changes it. findViews must run before initDatas, because initDatas
 * selects a tab on the adapter that findViews creates.
 */
package com.galdarix.intelligent.community.activity.mainMenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.ActionAdapter;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.fragment.HousekeepingStoreFragment;
import com.galdarix.intelligent.community.fragment.MyAppointmentFragment;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

/**
 * Housekeeping store with a bottom tab bar switching between the store and the user's appointments.
 */
public class HHousekeepingStoreActivity extends FragmentActivity
{
	private NavigationBarView titleBar;
	private GridView bottomTab;
	private ActionAdapter tabAdapter;
	/**
	 * Index of the selected tab; only 0 and 1 produce a fragment.
	 */
	private int currentTab = 0;
	private UserSharePrefence sharePrefence;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_eeducationinstitutions);
		sharePrefence = new UserSharePrefence(this);
		findViews();
		initDatas();

		getItemFragment();
		setListener();
	}

	private void setListener()
	{
		bottomTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// Tapping the tab that is already selected does nothing, so its fragment
						// is not rebuilt.
						if (currentTab != position)
						{
							// Visitors must log in before opening their appointments
							if (position == 1 && sharePrefence.getVisitorLogin())
							{
								// currentTab and the highlight are left unchanged, so the store
								// tab stays shown.
								CommonUtil.showDialogLogin(HHousekeepingStoreActivity.this);
							} else
							{
								currentTab = position;
								tabAdapter.setSelected(currentTab);
								tabAdapter.notifyDataSetChanged();
								getItemFragment();
							}
						}
					}
				});
		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Shows the fragment that belongs to the current tab.
	 */
	protected void getItemFragment()
	{
		// Each switch builds a new fragment instance and replaces whatever the container holds.
		switch (currentTab)
		{
		case 0:
			HousekeepingStoreFragment housekeepingStoreFragment = new HousekeepingStoreFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.shop_container_EEducationInstitutions,  housekeepingStoreFragment).commit();
			titleBar.setTitle("\u5bb6\u653f\u670d\u52a1");
			titleBar.getRightBtn().setVisibility(View.GONE);
			break;
		case 1:
			MyAppointmentFragment myAppointmentFragment = new MyAppointmentFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.shop_container_EEducationInstitutions, myAppointmentFragment).commit();
			titleBar.setTitle("\u6211\u7684\u9884\u7ea6");
			titleBar.getRightBtn().setVisibility(View.GONE);
			break;
		// Any other position leaves the container and the title as they are.
		default:
			break;
		}
	}



	private void initDatas()
	{
		// A missing extra gives -1; -1 and 0 keep tab 0, while any positive value such as 1 opens
		// the appointments tab.
		int id = getIntent().getIntExtra("fragid", -1);
		if(id > 0)
		{
			currentTab = 1;
			// Only the highlight is set here; onCreate then calls getItemFragment, which shows the
			// fragment for this tab.
			tabAdapter.setSelected(currentTab);
		}
	}

	private void findViews()
	{
		titleBar = (NavigationBarView) findViewById(R.id.main_NavigationBarView_EEducationInstitutions);
		bottomTab = (GridView) findViewById(R.id.shop_tab_grid_EEducationInstitutions);
		tabAdapter = new ActionAdapter(this, R.layout.tab_menu_item, 4);
		bottomTab.setAdapter(tabAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
