/*
 * Shows a pull-to-refresh list of goods loaded ten at a time with GetGoodsList, in a mode taken
 * from the fragment arguments: SHOPS_TYPE limits requests to one store id, and GOODS_TYPE searches
 * the whole community by keyword. findViews reads the arguments and wires the views, initDatas
 * makes a request with a loading dialog, and refarshData repeats it for pull gestures without a
 * dialog. callback handles each reply and passes successful data to getResponseSuccess. That
 * method replaces or appends to the shared list and keeps the last goods id as the cursor for the
 * next page. For non-visitor users, onStart and onStop log the screen in the local database.
 */
package com.galdarix.intelligent.community.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.shop.GoodsDetailActivity;
import com.galdarix.intelligent.community.activity.shop.ShoppingActivity;
import com.galdarix.intelligent.community.adapter.GoodListAdapter;
import com.galdarix.intelligent.community.attr.api.GoodsItem;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetGoodsList;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class GoodsFragment extends Fragment implements HttpRest.HttpClientCallback, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	private static int SHOPS_TYPE = 0; // 表示是从店铺界面跳过来的

	private static int GOODS_TYPE = 1; // 表示是从搜索界面跳过来的

	/**
	 * Public static flag set to true by initDatas and refarshData before each request.
	 */
	public static boolean isRefresh = false; // 判断加载下一页全部数据的时候是否在刷新

	private ListView goodsListView;

	private TextView hintText;

	private String startId = null;

	private ImageView searchBtn;
	private EditText searchEditText;

	private String communtiyId;

	private DBHelperUtil dbHelperUtil;
	private UserSharePrefence sharePrefence;
	private View view;// 缓存页面
	boolean isFootRefresh = false;
	private PullToRefreshView mPullToRefreshView;
	private GoodListAdapter goodsAdapter;
	private Dialog dl;
	/**
	 * Stays 0, which is SHOPS_TYPE, when the fragment has no arguments.
	 */
	private int type;// 判断是店铺还是商品进入
	private boolean isClick = true;
	private boolean isSearch = false;
	private String keyword = null;
	/**
	 * Text typed in the search box, unlike keyword, which comes from the arguments; searches and
	 * their later pages use this one.
	 */
	private String keyword_shop = null;
	private String storeID;// 店铺id
	private List<GoodsItem> list = new ArrayList<GoodsItem>();

	private Boolean isSelfSearch = false;
	/**
	 * Read once in onCreateView, so onStart and onStop use the login state from when the view was
	 * created.
	 */
	private boolean visitor = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.zh_goods_main, container, false);
		dbHelperUtil = new DBHelperUtil(getActivity());
		sharePrefence = new UserSharePrefence(getActivity());

		visitor = sharePrefence.getVisitorLogin();

		findViews();
		initDatas(startId, keyword);
		setListeners();
		return view;
	}

	private void setListeners() {
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Blocks a second detail screen until onResume sets isClick back to true.
				if (isClick) {
					isClick = false;
					Intent goodsDetail = new Intent(getActivity(),
							GoodsDetailActivity.class);
					goodsDetail.putExtra("goods_id", list.get(position)
							.getGoods_id());
					startActivity(goodsDetail);
				}

			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isSearch = true;
				mPullToRefreshView.setOnUp(false);
				keyword_shop = searchEditText.getText().toString().trim();
				// Resetting the cursor makes each search start from the first page.
				startId = null;
				if (type == GOODS_TYPE) // 表示是从搜索界面跳过来
				{
					searchBtn.setEnabled(false);
					// Only search-entry mode puts the typed keyword in the ShoppingActivity title;
					// otherwise both branches do the same work.
					ShoppingActivity.setTitle(keyword_shop);
					// Cleared and redrawn before the request so earlier results vanish while the
					// search loads.
					list.clear();
					goodsAdapter.notifyDataSetChanged();
					initDatas(startId, keyword_shop);
				} else if (type == SHOPS_TYPE) // 表示是从店铺界面跳过来
				{
					searchBtn.setEnabled(false);
					list.clear();
					goodsAdapter.notifyDataSetChanged();
					initDatas(startId, keyword_shop);
				}
			}
		});
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		searchBtn.setEnabled(false);
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				isFootRefresh = true;
				// Both search flags page with the typed keyword; without a search, paging keeps
				// the keyword the fragment was opened with.
				if (isSelfSearch) // 门店内搜索
				{
					refarshData(startId, keyword_shop);
				} else if (isSearch) // 搜索商品
				{
					refarshData(startId, keyword_shop);
				} else { // 显示所有商品
					refarshData(startId, keyword);
				}
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		searchBtn.setEnabled(false);
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After a search the list is not reloaded, so the filtered results stay on screen.
				if (isSearch) {
					mPullToRefreshView.onHeaderRefreshComplete();
					searchBtn.setEnabled(true);
				} else {
					isFootRefresh = false;
					startId = null;
					if (isSelfSearch) // 门店内搜索 刷新
					{
						refarshData(startId, keyword_shop);
					} else {
						refarshData(startId, keyword);
					}
				}

			}
		}, 1000);
	}

	
	@Override
	public void onResume() {
		isClick = true;
		super.onResume();
	}

	@Override
	public void onStart() {
		if(!visitor){
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "goods_List", 0);
		}
		super.onStart();
	}
	
	@Override
	public void onStop() {
		if(!visitor){
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "goods_List", 1);
		}
		super.onStop();
	}
	
	
	
	private void findViews() {
		// Arguments are read before any request, because type decides whether storeID or keyword
		// is filled.
		Bundle data = getArguments();
		if (data != null) {
			type = data.getInt("search_type");
			if (type == SHOPS_TYPE) // 店铺页面标记
			{
				storeID = data.getString("storeID");
			} else if (type == GOODS_TYPE) { // 表示是从搜索页面跳过来
				keyword = data.getString("keyword");
			}
		}

		hintText = (TextView) view.findViewById(R.id.hint_text);
		goodsListView = (ListView) view.findViewById(R.id.goodslist);
		searchEditText = (EditText) view.findViewById(R.id.goods_search_edit);
		searchBtn = (ImageView) view.findViewById(R.id.search_button);
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.FrameLayout1);
		// The adapter is given this fragment's list, which getResponseSuccess fills before calling
		// notifyDataSetChanged.
		goodsAdapter = new GoodListAdapter(getActivity(), null, 1);
		goodsAdapter.setGoodsList(list);
		goodsListView.setEmptyView(hintText);
		goodsListView.setAdapter(goodsAdapter);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Set here, before initDatas runs in onCreateView, because every request carries the
		// community id.
		communtiyId = sharePrefence.getCommunityIdId();
	}

	private void initDatas(String startId, String keyword) { // 显示加载框并加载商品信息
		isRefresh = true;
		hintText.setText("");
		dl = CommonUtil.createLoadingDialog(getActivity());
		dl.show();
		// Store mode sends storeID so only that store's goods come back; search mode passes null
		// for it.
		if (type == SHOPS_TYPE) { // 从商店里直接跳转过来的
			GetGoodsList getGoodsList = new GetGoodsList(communtiyId, null,
					keyword, startId, 10, storeID);
			HttpRest.httpRequest(getGoodsList, this);
		} else if (type == GOODS_TYPE) { // 从搜索界面跳转过来的
			GetGoodsList getGoodsList = new GetGoodsList(communtiyId, null,
					keyword, startId, 10, null);
			HttpRest.httpRequest(getGoodsList, this);
		}
	}

	/**
	 * Unlike initDatas, this shows no loading dialog, because the pull indicator is already on
	 * screen.
	 */
	private void refarshData(String startId, String keyword_shop) { // 刷新或加载下一页商品信息
		isRefresh = true;
		if (type == SHOPS_TYPE) // 从商店进来的，只查该店铺的商品
		{
			GetGoodsList getGoodsList = new GetGoodsList(communtiyId, null,
					keyword_shop, startId, 10, storeID);
			HttpRest.httpRequest(getGoodsList, this);
		} else if (type == GOODS_TYPE) // 从搜索界面进来
		{
			GetGoodsList getGoodsList = new GetGoodsList(communtiyId, null,
					keyword_shop, startId, 10, null);
			HttpRest.httpRequest(getGoodsList, this);
		}
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof GetGoodsList) {
			GetGoodsList.Response response = (GetGoodsList.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				dl.dismiss();
				getResponseSuccess(response);
				// The empty-result hint is set only when the list is still empty after the reply
				// is merged.
				if (list.size() == 0) {
					hintText.setText("没有符合的商品");
				}
			} else {
				// On failure the current list is kept and both indicators are closed.
				if (isFootRefresh) {
					mPullToRefreshView.onFooterRefreshComplete();
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				isFootRefresh = false;
				dl.dismiss();
				hintText.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
				searchBtn.setEnabled(true);
			}
		}
	}

	private void getResponseSuccess(GetGoodsList.Response response) {
		List<GoodsItem> tempList = response.getData();
		// An empty page leaves the list unchanged, so pulling up past the last goods does not
		// clear what is shown.
		if (tempList.size() != 0) {
			if (!isFootRefresh) {
				list.clear();
			}

			// The last goods id is the next cursor: a page ending with goods id "g20" makes the
			// next pull-up send "g20".
			startId = tempList.get(tempList.size() - 1).getGoods_id();
			// Captured before the append; with row 5 first visible, setSelection(5) keeps the
			// user's place after new rows are added.
			int selectIndex = goodsListView.getFirstVisiblePosition();
			list.addAll(response.getData());
			goodsAdapter.notifyDataSetChanged();
			searchBtn.setEnabled(true);
			if (isFootRefresh) {
				mPullToRefreshView.onFooterRefreshComplete();
				goodsListView.setSelection(selectIndex);
			} else {
				goodsListView.setSelection(0);
			}
			isFootRefresh = false;
			mPullToRefreshView.onHeaderRefreshComplete();
		} else {
			if (isFootRefresh) {
				mPullToRefreshView.onFooterRefreshComplete();
			}
			isFootRefresh = false;
			mPullToRefreshView.onHeaderRefreshComplete();
			searchBtn.setEnabled(true);
		}
	}
}
