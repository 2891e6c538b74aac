/*
 * Base screen for a store list with a category dropdown: it inflates the layout, binds an adapter
 * over storeInfoList, and wires a panel that slides down or up when the category header is tapped.
 * Loading is left to the empty initData hook, which subclasses override. The dropdown and reload
 * calls share the static shopId and isVisiable fields. A broadcast receiver registered in onCreate
 * and unregistered in onDestroy hides the panel on request. For non-visitor users, onStart and
 * onStop record a paired user-operation entry, with flag 0 on start and 1 on stop.
 */
package com.galdarix.intelligent.community.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.shop.ShoppingActivity;
import com.galdarix.intelligent.community.adapter.StoreListAdapter;
import com.galdarix.intelligent.community.attr.api.GoodsType;
import com.galdarix.intelligent.community.attr.api.StoreInfo;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家的父Fragment
 */
public class BusinessFatherFragement extends Fragment {

	protected StoreListAdapter adapter;
	protected ListView resultList;
	protected LinearLayout allType;
	protected GridView gridView;
	private ImageView imageView;
	protected TextView textView;
	protected Button btnAll;
	protected TextView hintText;

	/**
	 * Static, so this value is shared by every instance of this class and its subclasses.
	 */
	protected static int SHOPS_TYPE = 0;
	/**
	 * Static selected category id; null means all categories, and subclasses pass it to the store
	 * query.
	 */
	protected static String shopId = null;
	protected String communtiyId;
	protected String startId = null;

	protected boolean isFootRefresh = false;// 判断是否是加载的列表刷新

	protected Boolean isFirstLoad = true;// 判断是否是第一次加载
	protected Boolean isClick = true;// 判断是否点击
	/**
	 * Static, so the open or closed state is shared across instances and drives the toggle in the
	 * header click.
	 */
	protected static boolean isVisiable = false;// 判断下拉选框是否显示
	protected TranslateAnimation mShowAction, mHiddenAction;
	protected LinearLayout dropDown;// 分类下拉面布局
	protected Dialog dl;

	protected List<GoodsType> goodsTypeList = new ArrayList<GoodsType>();
	protected List<StoreInfo> storeInfoList = new ArrayList<StoreInfo>();

	protected UserSharePrefence sharePrefence;
	private DBHelperUtil dbHelperUtil;
	protected View view;
	protected boolean visitor = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("hide_pulldown");// 隐藏下拉框
		getActivity().registerReceiver(hidePulldownReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The preferences object must exist before initViews runs, because initViews reads the
		// community id from it.
		view = inflater.inflate(R.layout.business_layout, container, false);
		dbHelperUtil = new DBHelperUtil(getActivity());
		sharePrefence = new UserSharePrefence(getActivity());
		visitor = sharePrefence.getVisitorLogin();

		initViews();
		setAnimation();
		setListener();
		return view;
	}

	protected void initViews() {
		hintText = (TextView) view
				.findViewById(R.id.hint_text_BusinessFragment);
		allType = (LinearLayout) view.findViewById(R.id.shop_alltype_layout);
		dropDown = (LinearLayout) view.findViewById(R.id.shop_dropdown);
		// Alpha is on a 0–255 scale, so 204 leaves the panel background about 80% opaque.
		dropDown.getBackground().setAlpha(204);
		gridView = (GridView) view.findViewById(R.id.shop_drop_gv);
		imageView = (ImageView) view.findViewById(R.id.shop_alltype_img);
		btnAll = (Button) view.findViewById(R.id.shop_drop_btn);
		textView = (TextView) view.findViewById(R.id.shop_alltype_text);

		resultList = (ListView) view.findViewById(R.id.result_list);

		adapter = new StoreListAdapter(getActivity(), storeInfoList,
				0);
		// While storeInfoList is empty, the list shows hintText in place of rows, which is how
		// subclasses surface empty and error messages.
		resultList.setEmptyView(hintText);
		resultList.setAdapter(adapter);
		communtiyId = sharePrefence.getCommunityIdId();

		allType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isVisiable) {
					showA();
				} else {
					hideA();
				}
			}
		});

		btnAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textView.setText("所有分类");
				// Clearing the category and calling initData reloads the list unfiltered.
				shopId = null;
				initData();
				hideA();
			}
		});

		// Consuming every touch keeps taps on the panel from reaching the views behind it or
		// dismissing it.
		dropDown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点到下拉面板后，不让下拉控件隐藏
				return true;
			}
		});

	}

	/**
	 * Empty hook; subclasses fetch the store list here using communtiyId and shopId.
	 */
	protected void initData() {
	}

	/**
	 * The arrow flips to 180° while open; the panel is made visible at once so the slide-in
	 * animation can be seen.
	 */
	protected void showA() {
		imageView.setRotation(180);
		isVisiable = true;
		dropDown.startAnimation(mShowAction);
		dropDown.setVisibility(View.VISIBLE);
	}

	/**
	 * Visibility is not changed here; the hide animation's end listener sets GONE after the slide
	 * finishes.
	 */
	protected void hideA() {
		imageView.setRotation(0);
		isVisiable = false;
		dropDown.startAnimation(mHiddenAction);
	}

	private void setListener() {

		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// isClick blocks repeated taps from starting several ShoppingActivity instances;
				// onResume re-arms it.
				if (isClick) {
					isClick = false;
					Intent intent = new Intent(getActivity(),
							ShoppingActivity.class);
					intent.putExtra("search_type", SHOPS_TYPE);
					// Position indexes storeInfoList directly, so it must stay the same list the
					// adapter was built with.
					intent.putExtra("storeID", storeInfoList.get(position)
							.getStore_id());
					intent.putExtra("storeName", storeInfoList.get(position)
							.getStore_name());
					getActivity().startActivity(intent);
				}
			}
		});
	}

	// 下拉框出现取消动画定义
	private void setAnimation() {
		// show
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1f, Animation.RELATIVE_TO_SELF, 0.0f);

		// The show animation moves from one own-height above (-1) down to its resting place (0),
		// and the hide animation reverses that, each over 300 ms.
		mShowAction.setDuration(300);

		// hidden
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1f);

		mHiddenAction.setDuration(300);

		mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The panel goes GONE only after the upward slide ends, so it is not cut off
				// mid-animation.
				dropDown.setVisibility(View.GONE);
			}
		});
	}

	private BroadcastReceiver hidePulldownReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("hide_pulldown".equals(action)) {
				// The panel is only hidden if it is currently on screen, so its closing animation
				// is not replayed.
				if (dropDown.isShown()) {
					hideA();
				}
			}
		}
	};

    @Override
    public void onResume() {
        // Coming back to this screen allows the next list tap to open a store again.
        isClick = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        if(!visitor){
            dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),"shops_Main",0);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // On stop the panel is closed at once, without animation, resetting the arrow and the
        // shared flag.
        if (dropDown.isShown()) {
            imageView.setRotation(0);
            isVisiable = false;
            dropDown.setVisibility(View.GONE);
        }
        if(!visitor){
            dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),"shops_Main",1);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate so the receiver does not outlive
        // the fragment.
        getActivity().unregisterReceiver(hidePulldownReceiver);
    }
}
