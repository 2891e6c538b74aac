/*
 * Lists the stores of the user's community a page at a time, with pull-down reload and pull-up
 * load-more, and a search whose target is picked in a popup. A shop search reloads this list
 * through initList. A service search hands the keyword to HHousekeepingActivity in goods mode
 * through doIntent. Tapping a store opens HHousekeepingActivity in store mode. Requests go to
 * HttpRest, and replies come back through callback into getResponseSuccess, which shares
 * storeInfoList with the adapter and advances the startId cursor. isFootRefresh decides whether a
 * reply is appended or replaces the list.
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
import com.galdarix.intelligent.community.activity.mainMenu.HHousekeepingActivity;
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

/**
 * 进行店铺搜索/进行服务搜索
 */
public class HousekeepingStoreFragment extends Fragment implements HttpRest.HttpClientCallback,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private View view;
    private ListView resultList;
    private StoreListAdapter adapter;
    private ImageView searchbtn;
    private EditText searchEdit;
    private TextView hintText;
    private Dialog dl;
    private UserSharePrefence sharePrefence;
    private DBHelperUtil dbHelperUtil;
    private String communtiyId;
    /**
     * searchType holds one of these values. Being an int field it starts at 0, so searches target
     * shops until the popup picks services.
     */
    private static int GOODS_TYPE = 1;
    private static int SHOPS_TYPE = 0;
    private PullToRefreshView mPullToRefreshView;
    /**
     * True only while a load-more reply is pending; it tells getResponseSuccess to append, and
     * every reply path resets it.
     */
    boolean isFootRefresh = false;
    private String keyword = null;
    /**
     * Paging cursor: null for the first page, otherwise the store_id of the last store received.
     */
    private String startId = null;
    private TextView typetText;
    private int searchType;
    private List<StoreInfo> storeInfoList = new ArrayList<StoreInfo>();
    /**
     * Labels for the type popup. Index 0 is shops and 1 is services, which matches the indices
     * handled in setDate.
     */
    private List<String> typeList = new ArrayList<String>();

    /**
     * Allows only one store tap to open a new screen; onResume re-arms it.
     */
    private Boolean isClick = true;
    /**
     * Set by the search button and never cleared; afterwards a pull-down only ends its animation.
     */
    private boolean isSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.zh_y_eeducationinstitutionsfragment, container, false);
        sharePrefence = new UserSharePrefence(getActivity());
        dbHelperUtil = new DBHelperUtil(getActivity());
        communtiyId = sharePrefence.getCommunityIdId();
        initViews();
        initAdapter();
        initData(startId);
        setListener();
        return view;
    }

    @Override
    public void callback(HttpParam param) {
        if (param instanceof GetStoreList) {
            GetStoreList.Response response = (GetStoreList.Response) param.getResponse();
            // Code 0 means success. The "no matching stores" hint is set first because hintText is
            // the list's empty view. The search button is re-enabled in both branches, since
            // search and refresh disable it before requesting.
            if (response.getCode() == 0) {
                dl.dismiss();
                hintText.setText("没有符合的店铺");
                getResponseSuccess(response);
                searchbtn.setEnabled(true);
                Log.d("getStoreList", "getStoreList success");
            } else {
                dl.dismiss();
                if (isFootRefresh) {
                    mPullToRefreshView.onFooterRefreshComplete();
                }// end of if
                mPullToRefreshView.onHeaderRefreshComplete();
                isFootRefresh = false;
                hintText.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
                searchbtn.setEnabled(true);
                Log.d("getStoreList", "getStoreList faild");
            }// end of if-else

        }// end of if
    }

    // 获取服务列表
    private void doIntent(String keyword) {
        // Service searches do not run in this fragment. The keyword, possibly empty, is passed to
        // HHousekeepingActivity with GOODS_TYPE under the same extra names HousekeepingFragment
        // reads from its arguments.
        Intent intent = new Intent(getActivity(), HHousekeepingActivity.class);
        intent.putExtra("search_type", GOODS_TYPE);
        intent.putExtra("keyword", keyword);
        getActivity().startActivity(intent);
    }

    private void getResponseSuccess(GetStoreList.Response response) {
        List<StoreInfo> tempList = response.getData();
        // An empty page keeps the current stores, so a load-more past the end just stops. A shop
        // search has already emptied the list in initList.
        if (tempList == null || tempList.size() == 0) {
            // 1.不是加载更多时
            // 2.是加载更多且能加载到数据
            // 3.是加载更多加载不到数据
            if (isFootRefresh) {
                mPullToRefreshView.onFooterRefreshComplete();
            }// end of if
            isFootRefresh = false;
            mPullToRefreshView.onHeaderRefreshComplete();
        } else {
            // The adapter holds this same list, so it is changed in place and then
            // notifyDataSetChanged redraws it.
            if (!isFootRefresh) {
                storeInfoList.clear();
            }// end of if
            // Next cursor. Example: if the last store in a page of 10 has store_id "7", the next
            // pull-up asks for stores after "7".
            startId = tempList.get(tempList.size() - 1).getStore_id();
            // Read before the data changes, so an appended page keeps the user's scroll position
            // while a fresh load jumps to the top.
            int selectIndex = resultList.getFirstVisiblePosition();
            storeInfoList.addAll(response.getData());
            adapter.notifyDataSetChanged();
            if (isFootRefresh) {
                mPullToRefreshView.onFooterRefreshComplete();
                resultList.setSelection(selectIndex);
            } else {
                resultList.setSelection(0);
            }// end of if-else
            isFootRefresh = false;
            mPullToRefreshView.onHeaderRefreshComplete();
        }// end of if-else
    }

    private void initAdapter() {
        // typeList is a field that survives a new view on the same fragment, so it is cleared to
        // avoid adding the labels twice.
        typeList.clear();
        typeList.add("店铺");
        typeList.add("服务");
        adapter = new StoreListAdapter(getActivity(), storeInfoList, 0);
        resultList.setEmptyView(hintText);
        resultList.setAdapter(adapter);
    }

    private void initData(String startId) {
        // Initial load with a loading dialog: the first page of all stores, with no keyword.
        dl = CommonUtil.createLoadingDialog(getActivity());
        hintText.setText("");
        dl.show();
        GetStoreList getStoreList = new GetStoreList(communtiyId, "1", null, startId, 10);
        HttpRest.httpRequest(getStoreList, this);
    }

    private void initList(String keyword) {
        dl = CommonUtil.createLoadingDialog(getActivity());
        hintText.setText("");
        dl.show();
        // Empties the list before the request so old results vanish while loading. A null startId
        // asks for the first page of the keyword search.
        storeInfoList.clear();
        adapter.notifyDataSetChanged();
        GetStoreList getStoreList = new GetStoreList(communtiyId, "1", keyword, null, 10);
        HttpRest.httpRequest(getStoreList, this);
    }

    private void initViews() {
        mPullToRefreshView = (PullToRefreshView) view
                .findViewById(R.id.educationinstitution_refresh_layout);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        hintText = (TextView) view.findViewById(R.id.hint_text_EeducationInstitutionsFragment);
        searchEdit = (EditText) view.findViewById(R.id.search_edit_EeducationInstitutionsFragment);
        resultList = (ListView) view.findViewById(R.id.result_list_EeducationInstitutionsFragment);
        searchbtn = (ImageView) view.findViewById(R.id.searchstore_btn_EeducationInstitutionsFragment);
        typetText = (TextView) view.findViewById(R.id.textview_EeducationInstitutionsFragment);
    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        searchbtn.setEnabled(false);
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set inside the delayed runnable, right before the request, so that page's reply
                // is appended.
                isFootRefresh = true;
                refreshData(keyword, startId);
            }// end of run
        }, 1000L);

    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        searchbtn.setEnabled(false);
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSearch) {
                    mPullToRefreshView.onHeaderRefreshComplete();
                    searchbtn.setEnabled(true);

                } else {
                    // Resets the cursor so the first page is fetched and replaces the list.
                    isFootRefresh = false;
                    startId = null;
                    refreshData(keyword, startId);
                }// end of if-else
            }// end of run
        }, 1000L);

    }

    /**
     * Refresh path with no dialog. keyword is the last searched text, so pull-up continues paging
     * within the search results.
     */
    private void refreshData(String keyword, String startId) {
        GetStoreList getStoreList = new GetStoreList(communtiyId, "1", keyword, startId, 10);
        HttpRest.httpRequest(getStoreList, this);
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
                // Opens HHousekeepingActivity in SHOPS_TYPE mode with the tapped store's id and
                // name; later taps are ignored until onResume.
                if (isClick) {
                    isClick = false;
                    Intent intent = new Intent(getActivity(), HHousekeepingActivity.class);
                    intent.putExtra("search_type", SHOPS_TYPE);
                    intent.putExtra("store_id", storeInfoList.get(position).getStore_id());
                    intent.putExtra("store_name", storeInfoList.get(position).getStore_name());
                    getActivity().startActivity(intent);
                }// end of if

            }
        });

        searchbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isSearch = true;
                // Empty text means no filter: shops then reload the full list, and services open
                // the full list in HHousekeepingActivity.
                keyword = searchEdit.getText().toString().trim();

                // 类型为服务时，跳转到服务列表按关键字搜索
                if (searchType == GOODS_TYPE && !keyword.equals("")) {
                    doIntent(keyword);
                }
                // 类型为店铺时，按关键字搜索店铺
                else if (searchType == SHOPS_TYPE && !keyword.equals("")) {
                    // The button stays disabled until callback re-enables it, so only one shop
                    // search runs at a time. The service branches leave the screen and do not
                    // disable it.
                    searchbtn.setEnabled(false);
                    mPullToRefreshView.setOnUp(false);
                    initList(keyword);
                }
                // 类型为店铺且搜索框中无值时，搜索所有的店铺
                else if (searchType == SHOPS_TYPE && keyword.equals("")) {
                    searchbtn.setEnabled(false);
                    mPullToRefreshView.setOnUp(false);
                    initList(keyword);
                }

                // 类型为服务且搜索框无值时，跳转显示所有的服务
                else if (searchType == GOODS_TYPE && keyword.equals("")) {
                    doIntent(keyword);
                }// end of if
            }
        });
    }

    protected void showSpinnerPopwindow(final TextView textView) {
        // Popup geometry: it is shifted left by x and widened by 2x, so it overhangs the label by
        // x on each side. Its height is one navibar_height per type, so two types give twice that
        // height.
        int x = (int) getResources().getDimension(R.dimen.line_height);
        int y = 0;
        int width = textView.getWidth();
        int height = (int) (typeList.size() * getResources().getDimension(R.dimen.navibar_height));
        spWindow = new ShopGoodsPopWindow(getActivity(), typeList, textView, -x, y, width + x * 2,
                height);
        spWindow.init();
        spWindow.setCallBackListener(new ShopGoodsPopWindow.OnDateSetListener() {

            @Override
            public void setDate(int type) {
                // Popup index 0 picks shops and 1 picks services, and the label text is updated to
                // match. Other values leave searchType unchanged.
                if (type == 0) {
                    searchType = SHOPS_TYPE;
                    textView.setText("店铺");
                } else if (type == 1) {
                    searchType = GOODS_TYPE;
                    textView.setText("服务");
                }// end of if-else

            }
        });
        spWindow.openPopupWindow();
    }

    @Override
    public void onResume() {
        isClick = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        // Logged only for users who are not visitors: 0 on start and 1 on stop under
        // "homemaking_ShopsList".
        if (!sharePrefence.getVisitorLogin()) {
            dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
                    "homemaking_ShopsList", 0);
        }// end of if
        super.onStart();
    }

    @Override
    public void onStop() {
        if (!sharePrefence.getVisitorLogin()) {
            dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
                    "homemaking_ShopsList", 1);
        }// end of if
        super.onStop();
    }

    /**
     * Kept as a field so onPause can close the popup. It stays null until the type label is first
     * tapped.
     */
    ShopGoodsPopWindow spWindow;

    @Override
    public void onPause() {
        // Closes the type popup when the fragment pauses, if one was ever created.
        if (spWindow != null) {
            spWindow.closePopupWindow();
        }// end of if
        super.onPause();
    }
}
