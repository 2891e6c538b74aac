/*
 * Hosts a two-tab course screen. Tab 0 shows EducationFragment for either a store search or a
 * keyword search, and tab 1 shows MyCourseFragment. findViews reads search_type and its store or
 * keyword extras into fields. getItemFragment uses those fields and currentTab to set the title
 * bar and swap the fragment into the container. Tab clicks update currentTab and the adapter's
 * highlight before calling getItemFragment again.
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
import com.galdarix.intelligent.community.fragment.EducationFragment;
import com.galdarix.intelligent.community.fragment.MyCourseFragment;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

public class EEducationActivity extends FragmentActivity {

	/**
	 * Static so that setTitle can reach it without an instance; it refers to the bar of the most
	 * recently created activity.
	 */
	private static NavigationBarView titleBar;
	private GridView bottomTab;
	private int currentTab = 0;
	/**
	 * Values of search_type: 0 is a store listing and 1 is a keyword search. Any other value,
	 * including the -1 default, matches neither branch.
	 */
	private static int SHOPS_TYPE = 0;
	private static int GOODS_TYPE = 1;
	private String storeID, storeName, keyword;
	private UserSharePrefence sharePrefence;
	private ActionAdapter tabAdapter;
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_eeducation);

		sharePrefence = new UserSharePrefence(this);

		findViews();
		initDatas();
		getItemFragment();
		setListener();
	}

	/**
	 * Clicking the tab already shown does nothing. Tab 1 needs a non-visitor login; for a visitor
	 * the login dialog opens and currentTab stays unchanged, so the current fragment remains.
	 */
	private void setListener() {
		bottomTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (currentTab != position) {
					if (position == 1) {
						if (sharePrefence.getVisitorLogin()) {
							CommonUtil
									.showDialogLogin(EEducationActivity.this);
						} else {
							currentTab = position;
							tabAdapter.setSelected(currentTab);
							tabAdapter.notifyDataSetChanged();
							getItemFragment();
						}
					} else {
						currentTab = position;
						tabAdapter.setSelected(currentTab);
						tabAdapter.notifyDataSetChanged();
						getItemFragment();
					}
				}
			}
		});

		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right button opens store details only while tab 0 is selected. It is visible there
		// only for a store search and is hidden on tab 1.
		titleBar.getRightBtn().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (currentTab == 0) {
							Intent detail = new Intent(EEducationActivity.this,
									EEducationDetailsActivity.class);
							detail.putExtra("store_id", storeID);
							detail.putExtra("store_name", storeName);
							startActivity(detail);
						}

					}
				});
	}

	/**
	 * Every call replaces the container's fragment with a new instance, so a tab's state is not
	 * kept across switches. On tab 0, a keyword search gets a bundle with search_type 1 and
	 * keyword, and a store search gets search_type 0 and storeID.
	 */
	protected void getItemFragment() {
		switch (currentTab) {
		case 0:
			if (type == SHOPS_TYPE) {

				titleBar.setTitle(storeName);
				titleBar.getRightBtn().setVisibility(View.VISIBLE);
			} else if (type == GOODS_TYPE) {

				titleBar.setTitle(keyword);
				titleBar.getRightBtn().setVisibility(View.GONE);
			}

			EducationFragment educationFragment = new EducationFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.shop_container_EEducation, educationFragment)
					.commit();
			Bundle bundle = new Bundle();
			if (type == SHOPS_TYPE) {
				bundle.putInt("search_type", SHOPS_TYPE);
				bundle.putString("storeID", storeID);
			} else if (type == GOODS_TYPE) {
				bundle.putInt("search_type", GOODS_TYPE);
				bundle.putString("keyword", keyword);
			}
			educationFragment.setArguments(bundle);
			break;
		case 1:
			MyCourseFragment myCourseFragment = new MyCourseFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.shop_container_EEducation, myCourseFragment)
					.commit();
			titleBar.setTitle("我的课程");
			titleBar.getRightBtn().setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void initDatas() {

	}

	private void findViews() {
		titleBar = (NavigationBarView) findViewById(R.id.main_NavigationBarView_EEducation);
		bottomTab = (GridView) findViewById(R.id.shop_tab_grid_EEducation);
		tabAdapter = new ActionAdapter(this, R.layout.tab_menu_item, 3);
		bottomTab.setAdapter(tabAdapter);
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to -1 when the extra is missing, which leaves the title and right button as
			// the layout set them.
			type = intent.getIntExtra("search_type", -1);
			if (type == SHOPS_TYPE) {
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Sets the title on the static bar, so it changes the most recently created instance.
	 */
	public static void setTitle(String title) {
		titleBar.setTitle(title);
	}
}
