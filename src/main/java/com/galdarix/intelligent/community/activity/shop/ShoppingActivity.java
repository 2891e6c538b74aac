/*
 * Hosts three tabbed pages in one container: a goods list (tab 0), the shopping cart (tab 1) and
 * the user's orders (tab 2). The launching intent decides whether the goods list shows one store
 * or a keyword search, and which tab opens first. findViews reads the intent, then getItemFragment
 * swaps the matching fragment into the container, and each tab click repeats that swap. Visitors
 * get a login dialog instead of the cart or orders tab. The title bar and the cart edit flag live
 * in static fields, which the static setTitle and setIsEdit reach without an instance.
 */
package com.galdarix.intelligent.community.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.ActionAdapter;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.fragment.GoodsFragment;
import com.galdarix.intelligent.community.fragment.MyOrdersFragment;
import com.galdarix.intelligent.community.fragment.ShoppinCartFragment;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

/**
 * 购物主页面
 */
public class ShoppingActivity extends FragmentActivity {
	/**
	 * Values of the search_type extra: 0 lists a store's goods, 1 searches goods by keyword.
	 */
	private static int SHOPS_TYPE = 0, GOODS_TYPE = 1;

	/**
	 * Cart edit mode; being static, it is shared by every instance, and setIsEdit clears it from
	 * outside.
	 */
	private static boolean isEdit = false;

	private GridView bottomTab;

	/**
	 * Tab shown now: 0 goods, 1 cart, 2 orders.
	 */
	private int currentTab = 0;

	private ActionAdapter tabAdapter;

	/**
	 * Reassigned by each instance's findViews, so it points at the title bar of the latest created
	 * screen.
	 */
	public static NavigationBarView titleBar;

	/**
	 * -1 when the extra is absent, which matches neither type, so no store or keyword title is set
	 * and the goods fragment gets an empty bundle.
	 */
	private int type;

	private String keyword;

	private String storeID;

	private String storeName = "";

	private UserSharePrefence sharePrefence;

	private ShoppinCartFragment shoppinCartFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping);
		sharePrefence = new UserSharePrefence(this);
		/** 初始化布局文件 */
		findViews();
		// Runs after findViews because the starting tab chosen from the intent decides which
		// fragment is shown.
		getItemFragment();
		setListener();
	}

	private void setListener() {
		bottomTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the current tab does nothing. The title is reset to the store name or
				// keyword before the visitor check, even if the switch is then refused.
				if (currentTab != position) {
					if (type == SHOPS_TYPE) {
						titleBar.setTitle(storeName);
					} else if (type == GOODS_TYPE) {
						titleBar.setTitle(keyword);
					}
					// A visitor tapping cart or orders sees the login dialog and stays on the
					// current tab, since currentTab is left unchanged.
					if ((position == 1 || position == 2) && sharePrefence.getVisitorLogin()) {
						CommonUtil.showDialogLogin(ShoppingActivity.this);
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
		titleBar.getEditBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving edit mode pushes the cart's changes through updateCart and relabels the
				// button back to edit; entering it relabels the button to done. In both cases the
				// keyboard is hidden and the cart list is redrawn for the new mode.
				if (isEdit) {
					isEdit = false;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					titleBar.setEditText("编辑");
					shoppinCartFragment.updateCart();
				} else {
					isEdit = true;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					titleBar.setEditText("完成");
				}
				shoppinCartFragment.nofityList(isEdit);
			}
		});
		titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the goods tab of a store search opens the store detail page, passing the
				// store's id and name.
				if (currentTab == 0) {
					if (type == SHOPS_TYPE) {
						Intent intent = new Intent(ShoppingActivity.this, StoreDetailActivity.class);
						intent.putExtra("store_id", storeID);
						intent.putExtra("store_name", storeName);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Each call commits a new fragment for currentTab into the container, so a tab never reuses an
	 * earlier instance. In case 0 the arguments are set after commit; this still reaches the
	 * fragment because commit is queued and carried out later.
	 */
	protected void getItemFragment() {
		switch (currentTab) {
		case 0:
			titleBar.getEditBtn().setVisibility(View.GONE);
			GoodsFragment goodsFragment = new GoodsFragment();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.shop_container, goodsFragment).commit();
			// search_type plus either the store id or the keyword tells GoodsFragment what to
			// list.
			Bundle bundle = new Bundle();
			if (type == SHOPS_TYPE) {
				titleBar.getRightBtn().setVisibility(View.VISIBLE);
				bundle.putInt("search_type", SHOPS_TYPE);
				bundle.putString("storeID", storeID);
			} else if (type == GOODS_TYPE) {
				titleBar.getRightBtn().setVisibility(View.GONE);
				bundle.putInt("search_type", GOODS_TYPE);
				bundle.putString("keyword", keyword);
			}
			goodsFragment.setArguments(bundle);
			break;
		case 1:
			// Kept in a field because the edit button handler calls updateCart and nofityList on
			// it.
			shoppinCartFragment = new ShoppinCartFragment();
			FragmentManager fm2 = getSupportFragmentManager();
			FragmentTransaction ft2 = fm2.beginTransaction();
			ft2.replace(R.id.shop_container, shoppinCartFragment).commit();
			titleBar.setTitle("购物车");
			titleBar.getRightBtn().setVisibility(View.GONE);
			titleBar.getEditBtn().setVisibility(View.GONE);
			titleBar.setEditText("编辑");

			break;
		case 2:
			MyOrdersFragment myOrdersFragment = new MyOrdersFragment();
			FragmentManager fm3 = getSupportFragmentManager();
			FragmentTransaction ft3 = fm3.beginTransaction();
			ft3.replace(R.id.shop_container, myOrdersFragment).commit();
			titleBar.setTitle("我的订单");
			titleBar.getRightBtn().setVisibility(View.GONE);
			titleBar.getEditBtn().setVisibility(View.GONE);
			break;
		}

	}

	private void findViews() {
		titleBar = (NavigationBarView) findViewById(R.id.shoping_top_bar);
		bottomTab = (GridView) findViewById(R.id.shop_tab_grid);
		tabAdapter = new ActionAdapter(this, R.layout.tab_menu_item, 2);
		bottomTab.setAdapter(tabAdapter);
		Intent intent = getIntent();
		if (intent != null) {
			// -1 when the extra is missing.
			type = intent.getIntExtra("search_type", -1);
			if (type == SHOPS_TYPE) {
				storeID = intent.getStringExtra("storeID");
				storeName = intent.getStringExtra("storeName");
				titleBar.setTitle(storeName);
				titleBar.getRightBtn().setVisibility(View.VISIBLE);
			} else if (type == GOODS_TYPE) {
				keyword = intent.getStringExtra("keyword");
				titleBar.setTitle(keyword);
				titleBar.getRightBtn().setVisibility(View.GONE);
			}
		}
		// Later checks win: a positive fragid or buynow_sign opens the orders tab, and a positive
		// sign overrides both with the cart, so fragid 1 with sign 1 opens tab 1.
		int id = intent.getIntExtra("fragid", -1);
		if (id > 0) {
			currentTab = 2;
			tabAdapter.setSelected(currentTab);
		}
		int buynow_sign = intent.getIntExtra("buynow_sign", -1);
		if (buynow_sign > 0) {
			currentTab = 2;
			tabAdapter.setSelected(currentTab);
		}
		int sign = intent.getIntExtra("sign", -1);
		if (sign > 0) {
			currentTab = 1;
			tabAdapter.setSelected(currentTab);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Called for touches no child view consumed; it hides the soft keyboard whenever some view
		// holds focus.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (ShoppingActivity.this.getCurrentFocus() != null) {
			im.hideSoftInputFromWindow(ShoppingActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置主标题
	 * 
	 * @param title
	 */
	public static void setTitle(String title) {
		// Needs an instance to have run findViews first, since titleBar is assigned only there.
		titleBar.setTitle(title);
	}

	/**
	 * Clears the static flag only; the button label is not changed here.
	 */
	public static void setIsEdit() {
		isEdit = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
