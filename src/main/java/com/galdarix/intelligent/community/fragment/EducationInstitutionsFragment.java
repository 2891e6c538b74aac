/*
 * Lists stores for the current community in a pull-to-refresh ListView, ten at a time, through
 * GetStoreList requests sent with HttpRest. The first load, pull-down, pull-up and search-button
 * requests all pass this fragment as the HttpRest callback. When a reply arrives, callback
 * dismisses the loading dialog, re-enables the search button and passes successful data to
 * getResponseSuccess. Two fields carry paging state between these calls: startId holds the id of
 * the last store received and is sent as the cursor for the next page, and isFootRefresh tells
 * getResponseSuccess whether to append or replace. For non-visitor users, onStart and onStop
 * record this screen in the local database.
 */
package com.galdarix.intelligent.community.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.mainMenu.EEducationActivity;
import com.galdarix.intelligent.community.adapter.StoreListAdapter;
import com.galdarix.intelligent.community.attr.api.StoreInfo;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetStoreList;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.PullToRefreshView;
import com.galdarix.intelligent.community.view.ShopGoodsPopWindow;

import java.util.ArrayList;
import java.util.List;

public class EducationInstitutionsFragment extends Fragment implements HttpRest.HttpClientCallback, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
    /**
     * SHOPS_TYPE and GOODS_TYPE are the values compared with searchType and sent as the
     * "search_type" extra to EEducationActivity.
     */
    private static int SHOPS_TYPE = 0;  
	private static int GOODS_TYPE = 1;
	StoreListAdapter adapter;
	PullToRefreshView mPullToRefreshView;
	private View view;//缓存页面
	/**
	 * True only from a pull-up until its reply is handled; getResponseSuccess appends the page
	 * when true and replaces the list when false.
	 */
	boolean isFootRefresh = false;
	private String keyword = null;
	/**
	 * Paging cursor: null requests the first page, otherwise the store id of the last row already
	 * shown.
	 */
	private String startId = null;
	/**
	 * Defaults to 0, which is SHOPS_TYPE, matching the first label that initViews puts on
	 * typetText.
	 */
	private int searchType;
	private EditText searchEdit;
	private TextView hintText;
	private ListView resultList;

	private ImageView searchbtn;
	private TextView typetText;
	List<StoreInfo> storeInfoList = new ArrayList<StoreInfo>();
	List<String> typeList = new ArrayList<String>();
	
	private Dialog dl;
	private DBHelperUtil dbHelperUtil;
	private UserSharePrefence sharePrefence;
	private String communtiyId;
	/**
	 * Stops a second tap from opening another EEducationActivity before this fragment resumes;
	 * onResume sets it back to true.
	 */
	private Boolean isClick = true;
	/**
	 * Set by the search button and never cleared here; after that, a pull-down only closes the
	 * header and keeps the search results.
	 */
	private boolean isSearch= false;
	ShopGoodsPopWindow spWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.zh_y_eeducationinstitutionsfragment,container,false);
        dbHelperUtil = new DBHelperUtil(getActivity());
		sharePrefence = new UserSharePrefence(getActivity());
	    // Read before initData because every GetStoreList request is scoped by this community id.
	    communtiyId = sharePrefence.getCommunityIdId();
		// initViews must run first, because initAdapter, initData and setListener all use the
		// views it looks up.
		initViews();
		initAdapter();
		initData(startId);
		setListener();
		return view;
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// The search button stays disabled while the page loads; callback turns it back on whether
		// the request succeeds or fails.
		searchbtn.setEnabled(false);
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Set inside the delayed task, just before the request, so the reply appends to
				// the list instead of replacing it.
				isFootRefresh = true;
				refreshData(keyword,startId);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		searchbtn.setEnabled(false);
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Once a search has run, reloading would drop the filtered results, so the header
				// is only closed.
				if (isSearch) {
					mPullToRefreshView.onHeaderRefreshComplete();
					searchbtn.setEnabled(true);
				}
				else {
					isFootRefresh = false;
					// Clearing the cursor makes the reload fetch the first page, and because
					// isFootRefresh is false that page replaces the list.
					startId = null;
					refreshData(keyword,startId);
				}

			}
		}, 1000);
	}
	
	private void refreshData(String keyword, String startId) {
		// Page size is 10; a null keyword asks for the unfiltered list.
		GetStoreList getStoreList = new GetStoreList(communtiyId, "2", keyword, startId, 10);
		HttpRest.httpRequest(getStoreList, this);
	}
	
	
	 @Override
		public void onResume() {
			isClick = true;
			super.onResume();
		}
	
    @Override
	public void onStart() {
    	// Writes 0 for this screen on start and 1 on stop, and only for logged-in (non-visitor)
    	// users.
    	if(!sharePrefence.getVisitorLogin()){
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "education_Institutions", 0);
		}
		super.onStart();
	}
	
	@Override
	public void onStop() {
		if(!sharePrefence.getVisitorLogin()){
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "education_Institutions", 1);
		}
		super.onStop();
	}
	
	private void getList(String keyword) {
		// Empties the list before the request so old rows do not show while the search loads.
		storeInfoList.clear();
		adapter.notifyDataSetChanged();
		hintText.setText("");
		dl = CommonUtil.createLoadingDialog(getActivity());
		dl.show();
		// Always asks for the first page; the startId field is overwritten only when the reply
		// holds data.
		GetStoreList getStoreList = new GetStoreList(communtiyId, "2", keyword, null, 10);
		HttpRest.httpRequest(getStoreList, this);
	}

	private void getResponseSuccess(GetStoreList.Response response) {
		List<StoreInfo> tempList = response.getData();
		// A null or empty page leaves the list as it is and only closes the refresh indicators.
		if (null != tempList && tempList.size() != 0) {
			if (!isFootRefresh) {
				storeInfoList.clear();
			}

			// The last store's id becomes the next cursor: a page ending with store id "s10" makes
			// the next pull-up send "s10".
			startId = tempList.get(tempList.size() - 1).getStore_id();
			// Read before the append so the view can return to the row the user was on; with row 7
			// first visible and 10 rows appended, setSelection(7) keeps the user's place.
			int selectIndex = resultList.getFirstVisiblePosition();
			storeInfoList.addAll(response.getData());
			adapter.notifyDataSetChanged();
			if (isFootRefresh) {
				mPullToRefreshView.onFooterRefreshComplete();
				resultList.setSelection(selectIndex);
			} else {
				resultList.setSelection(0);
			}
			isFootRefresh = false;
			// Called in both branches because either the header or the footer may be the active
			// indicator.
			mPullToRefreshView.onHeaderRefreshComplete();
		} else {
			if (isFootRefresh) {
				mPullToRefreshView.onFooterRefreshComplete();
			}
			isFootRefresh = false;
			mPullToRefreshView.onHeaderRefreshComplete();
		}
	}
	
	private void initAdapter() {
		// Cleared first so repeated calls do not add the labels twice; index 0 and 1 map to
		// SHOPS_TYPE and GOODS_TYPE in showSpinnerPopwindow.
		typeList.clear();
		typeList.add("机构");
		typeList.add("课程");
		adapter = new StoreListAdapter(getActivity(), storeInfoList, 0);
		// hintText appears only while the list is empty, so the text callback gives it shows only
		// in that case.
		resultList.setEmptyView(hintText);
		resultList.setAdapter(adapter);
	}

	private void initData(String startId) {
		hintText.setText("");
		dl = CommonUtil.createLoadingDialog(getActivity());
		dl.show();
		GetStoreList getStoreList = new GetStoreList(communtiyId, "2", null, startId, 10);
		HttpRest.httpRequest(getStoreList, this);
	}

	private void initViews() {
		mPullToRefreshView =(PullToRefreshView) view.findViewById(R.id.educationinstitution_refresh_layout);
		hintText = (TextView) view.findViewById(R.id.hint_text_EeducationInstitutionsFragment);
		searchEdit = (EditText) view.findViewById(R.id.search_edit_EeducationInstitutionsFragment);
		resultList = (ListView) view.findViewById(R.id.result_list_EeducationInstitutionsFragment);
		
		searchbtn = (ImageView) view.findViewById(R.id.searchstore_btn_EeducationInstitutionsFragment);
		
		typetText=(TextView)view.findViewById(R.id.textview_EeducationInstitutionsFragment);
		// Default label, consistent with searchType starting as SHOPS_TYPE.
		typetText.setText("机构");//默认为机构类型
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	@Override
	public void callback(HttpParam param) {
		if (param instanceof GetStoreList) {
			GetStoreList.Response response = (GetStoreList.Response) param.getResponse();
			// Code 0 is the success case; the empty-result hint is set here but shows only if the
			// list stays empty.
			if (response.getCode() == 0) {
				dl.dismiss();
				hintText.setText("没有符合的店铺");
				getResponseSuccess(response);
				searchbtn.setEnabled(true);
				Log.d("getStoreList", "getStoreList success");
			} else {
				dl.dismiss();
				// On failure the list is kept, both indicators are closed and the failure message
				// replaces the hint.
				if (isFootRefresh) {
					mPullToRefreshView.onFooterRefreshComplete();
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				isFootRefresh = false;
				hintText.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
				searchbtn.setEnabled(true);
				Log.d("getStoreList", "getStoreList faild");
			}
		}
	}

	private void setListener() {
		typetText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSpinnerPopwindow(typetText);
			}
		});
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		          if(isClick){
		        	  isClick=false;
					Intent intent = new Intent(getActivity(), EEducationActivity.class);
					intent.putExtra("search_type", SHOPS_TYPE);
			        // The position indexes storeInfoList directly, which works because the adapter
			        // was built on this same list.
			        intent.putExtra("store_id", storeInfoList.get(position).getStore_id());
			        intent.putExtra("store_name", storeInfoList.get(position).getStore_name());
					getActivity().startActivity(intent);
		          }
			}

		});
		searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isSearch=true;
                keyword = searchEdit.getText().toString().trim();
				// In course mode the keyword, empty or not, goes to EEducationActivity; in store
				// mode, empty or not, the list reloads here through getList.
				if (searchType == GOODS_TYPE && !keyword.equals("")) {
					Intent intent = new Intent(getActivity(), EEducationActivity.class);
					intent.putExtra("search_type", GOODS_TYPE);
					intent.putExtra("keyword", keyword);
					getActivity().startActivity(intent);

				} else if (searchType == SHOPS_TYPE && !keyword.equals("")) {
					searchbtn.setEnabled(false);
					mPullToRefreshView.setOnUp(false);
					getList(keyword);
				} else if (searchType == SHOPS_TYPE && keyword.equals("")) {
					searchbtn.setEnabled(false);
					mPullToRefreshView.setOnUp(false);
					getList(keyword);
				} else if (searchType == GOODS_TYPE && keyword.equals("")) {
					Intent intent = new Intent(getActivity(), EEducationActivity.class);
					intent.putExtra("search_type", GOODS_TYPE);
					intent.putExtra("keyword", "");
					getActivity().startActivity(intent);
				}
			}
		});
	}
	
	protected void showSpinnerPopwindow(final TextView typetText2) { // 此处可以配置栏目的宽度和高度
		// The popup starts x pixels left of the label and is 2x wider than it; a 200 px label with
		// x = 2 gives a 204 px popup at offset -2. Its height is two labels times navibar_height.
		int x = (int) getResources().getDimension(R.dimen.line_height);
		int width = typetText2.getWidth();
		int height = (int) (typeList.size() * getResources().getDimension(R.dimen.navibar_height));
		spWindow = new ShopGoodsPopWindow(getActivity(), typeList, typetText2, -x, 0, width + x * 2, height);
		spWindow.init();
		spWindow.setCallBackListener(new ShopGoodsPopWindow.OnDateSetListener() {
			
			@Override
			public void setDate(int position) {
				// Positions other than 0 and 1 leave searchType and the label unchanged.
				if (position == 0) {
					searchType = SHOPS_TYPE;
					typetText2.setText("机构");
				} else if(position == 1) {
					searchType = GOODS_TYPE;
					typetText2.setText("课程");
				}
			}
		});
		spWindow.openPopupWindow();
	}
	
	@Override
	public void onPause() {
		// spWindow stays null until the type label is tapped for the first time, so it is checked
		// before closing.
		if (spWindow != null) {
			spWindow.closePopupWindow();
		}
		super.onPause();
	}
}
