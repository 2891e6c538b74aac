/*
 * Shows a paged list of goods (services) for the user's community, limited either to one store or
 * to a keyword, depending on the "search_type" argument. onCreateView finds the views, binds the
 * shared goodsItemList to the adapter and fires the first request. Every request goes through
 * initList to HttpRest, and each reply lands in callback and then getResponseSuccess. Paging uses
 * a cursor: startId holds the goods_id of the last item received, and isFootRefresh tells the
 * response handler whether to append a page or replace the list. Pull-down, pull-up and the search
 * button all feed this same request path.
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
import com.galdarix.intelligent.community.activity.mainMenu.HStoreServiceDetailsActivity;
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

public class HousekeepingFragment extends Fragment implements HttpRest.HttpClientCallback,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * These values are compared with the "search_type" argument. Bundle.getInt returns 0 for a
     * missing key, so an argument bundle without that key is treated as SHOPS_TYPE.
     */
    private static int GOODS_TYPE = 1;
    private static int SHOPS_TYPE = 0;
    private List<GoodsItem> goodsItemList = new ArrayList<GoodsItem>();
    private View view;
    private ListView goodsListView;
    private GoodListAdapter goodsAdapter;
    private EditText searchEditText;
    private ImageView searchBtn;
    private TextView hintText;
    private Dialog dl;
    private UserSharePrefence sharePrefence;
    private DBHelperUtil dbHelperUtil;
    private String communtiyId;

    private String keyword = null;
    private String keywordSearch = null;
    PullToRefreshView mPullToRefreshView;
    /**
     * True only while a pull-up (load more) request is waiting for its reply. getResponseSuccess
     * appends when it is set and replaces the list otherwise, and every reply path resets it to
     * false.
     */
    boolean isFootRefresh = false;
    /**
     * Paging cursor sent with each request: null asks for the first page, otherwise it holds the
     * goods_id of the last item of the previous page.
     */
    private String startId = null;
    private int type;
    private String storeID = null;

    /**
     * Lets one item tap start only one detail screen; onResume re-arms it when the user comes
     * back.
     */
    private Boolean isClick = true;
    /**
     * Set when the search button is used and never cleared; from then on pull-down refresh stops
     * reloading.
     */
    private boolean isSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.zh_y_eeducationfragment, container, false);
        sharePrefence = new UserSharePrefence(getActivity());
        dbHelperUtil = new DBHelperUtil(getActivity());
        communtiyId = sharePrefence.getCommunityIdId();
        findViews();
        initAdapter();
        initData(startId);
        setListeners();
        return view;

    }

    @Override
    public void callback(HttpParam param) {
        if (param instanceof GetGoodsList) {
            GetGoodsList.Response response = (GetGoodsList.Response) param.getResponse();
            // Code 0 means success. The hint is set before the data is applied because hintText is
            // the list's empty view, so the text shows only if the list ends up empty.
            if (response.getCode() == 0) {
                dl.dismiss();
                hintText.setText("没有符合的服务");
                getResponseSuccess(response);
            } else {
                dl.dismiss();
                // The footer animation is finished only if a load-more started it. The header is
                // always completed so that a pending pull-down is released too.
                if (isFootRefresh) {
                    mPullToRefreshView.onFooterRefreshComplete();
                }// end of if
                mPullToRefreshView.onHeaderRefreshComplete();
                isFootRefresh = false;
                hintText.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
                // The search button was disabled when the request began, so it is re-enabled on
                // failure as well.
                searchBtn.setEnabled(true);

                Log.d("getGoodsList", "getGoodsList faild");
            }// end of if-else

        }// end of if

    }

    private void findViews() {
        hintText = (TextView) view.findViewById(R.id.hint_text_EeducationFragment);
        goodsListView = (ListView) view.findViewById(R.id.goodslist_EeducationFragment);
        searchEditText = (EditText) view.findViewById(R.id.goods_search_edit_EeducationFragment);
        searchBtn = (ImageView) view.findViewById(R.id.search_button_EeducationFragment);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.education_refresh_layout);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
    }

    private void getResponseSuccess(GetGoodsList.Response response) {
        List<GoodsItem> tempList = response.getData();
        // An empty page leaves the current items in place, so a load-more past the last page
        // simply stops. Search empties the list beforehand through clearList.
        if (tempList == null || tempList.size() == 0) {
            // 1.不是加载更多时
            // 2.是加载更多且能加载到数据
            // 3.是加载更多加载不到数据
            if (isFootRefresh) {
                mPullToRefreshView.onFooterRefreshComplete();
            }// end of if
            isFootRefresh = false;
            mPullToRefreshView.onHeaderRefreshComplete();
            searchBtn.setEnabled(true);
        } else {
            if (!isFootRefresh) {
                // A load that does not append replaces the list. The adapter holds this same list
                // object, so changing it in place and then calling notifyDataSetChanged is what
                // refreshes the view.
                goodsItemList.clear();
            }// end of if
            // Next cursor. Example: a page of 10 items whose last goods_id is "42" makes the next
            // pull-up ask for items after "42".
            startId = tempList.get(tempList.size() - 1).getGoods_id();
            // Captured before the data changes, so an appended page keeps the user on the row they
            // were viewing instead of jumping.
            int selectIndex = goodsListView.getFirstVisiblePosition();
            goodsItemList.addAll(response.getData());
            goodsAdapter.notifyDataSetChanged();
            searchBtn.setEnabled(true);
            if (isFootRefresh) {
                mPullToRefreshView.onFooterRefreshComplete();
                goodsListView.setSelection(selectIndex);
            } else {
                // Fresh loads scroll back to the top.
                goodsListView.setSelection(0);
            }// end of if-else
            isFootRefresh = false;
            mPullToRefreshView.onHeaderRefreshComplete();
        }// end of if-else

    }

    private void clearList() {
        goodsItemList.clear();
        goodsAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        // The adapter is given goodsItemList itself, so the list must only be changed in place,
        // never reassigned.
        goodsAdapter = new GoodListAdapter(getActivity(), null, 1);
        goodsAdapter.setGoodsList(goodsItemList);
        goodsListView.setEmptyView(hintText);
        goodsListView.setAdapter(goodsAdapter);
    }

    /**
     * 1.从第三界面跳转过来的，是搜索商品 2.初始化，进入该界面时获取全部商品列表
     */
    private void initDatas(String startId, String key) {
        // Used by pull-to-refresh and passes 0, so no loading dialog appears. For a store list the
        // search text is sent as the keyword. For a goods list the search text is used only after
        // a search; otherwise the keyword from the arguments is sent.
        Bundle data = getArguments();
        if (data != null) {
            type = data.getInt("search_type");
            if (type == SHOPS_TYPE) {
                storeID = data.getString("storeID");
                initList(key, startId, storeID, 0);// 初始化显示数据
            } else if (type == GOODS_TYPE) {
                keyword = data.getString("keyword");
                initList(isSearch ? key : keyword, startId, storeID, 0);
            }// end of if-else
        }// end of if
    }

    /**
     * Initial load, shown with a dialog. For a store list the keyword field is still null here, so
     * all of that store's goods are fetched. For a goods list storeID stays null and the argument
     * keyword does the filtering.
     */
    private void initData(String startId) {
        Bundle data = getArguments();
        if (data != null) {
            type = data.getInt("search_type");
            if (type == SHOPS_TYPE) {
                storeID = data.getString("storeID");
                initList(keyword, startId, storeID, 1);// 初始化显示数据
            } else if (type == GOODS_TYPE) {
                keyword = data.getString("keyword");
                initList(keyword, startId, storeID, 1);
            }// end of if-else
        }// end of if
    }

    /**
     * Sends one page request for 10 items, and the reply arrives in callback. With showDialog 1 it
     * creates a new loading dialog and blanks the hint, so the empty view shows nothing while
     * waiting.
     */
    private void initList(String keyword, String startId, String storeID, int showDialog) {
        if (showDialog == 1) {
            dl = CommonUtil.createLoadingDialog(getActivity());
            hintText.setText("");
            dl.show();
        }
        GetGoodsList getGoodsList = new GetGoodsList(communtiyId, "1", keyword, startId, 10,
                storeID);
        HttpRest.httpRequest(getGoodsList, this);
    }

    private void setListeners() {
        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first tap after a resume opens the detail screen for the tapped
                // goods_id.
                if (isClick) {
                    isClick = false;
                    Intent goodsDetail = new Intent(getActivity(), HStoreServiceDetailsActivity.class);
                    goodsDetail.putExtra("goods_id", goodsItemList.get(position).getGoods_id());
                    startActivity(goodsDetail);
                }// end of if
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stays disabled until callback or getResponseSuccess re-enables it, so only one
                // search request runs at a time.
                searchBtn.setEnabled(false);
                isSearch = true;
                mPullToRefreshView.setOnUp(false);
                keywordSearch = searchEditText.getText().toString().trim();
                // Every search starts from the first page; the startId field is not used here.
                String startId = null;
                // 从第三界面获取的是搜索商品，再次搜索商品时
                if (type == GOODS_TYPE && !keywordSearch.equals("")) {
                    // For a goods list the activity title follows the searched keyword, and an
                    // empty search resets it to "".
                    HHousekeepingActivity.setTitle(keywordSearch);
                    // Emptying the list first stops old results from staying on screen while the
                    // new request runs.
                    clearList();
                    initList(keywordSearch, startId, storeID, 1);

                }
                // 从第三界面获取的是搜索商家，再次搜索该商家的商品
                else if (type == SHOPS_TYPE && !keywordSearch.equals("")) {
                    clearList();
                    initList(keywordSearch, startId, storeID, 1);
                }
                // 从第三界面获取的是搜索商品，现在搜索本界面所有的商品
                else if (type == GOODS_TYPE && keywordSearch.equals("")) {
                    HHousekeepingActivity.setTitle("");
                    clearList();
                    initList(keywordSearch, startId, storeID, 1);
                }
                // 从第三界面获取的是搜索商家，现在搜索本界面所有的商品
                else if (type == SHOPS_TYPE && keywordSearch.equals("")) {
                    clearList();
                    initList(keywordSearch, startId, storeID, 1);
                }
            }
        });
    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // Search stays disabled until the page reply arrives.
        searchBtn.setEnabled(false);
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is set inside the delayed runnable, just before the request, so it is
                // true when that page's reply is handled.
                isFootRefresh = true;
                initDatas(startId, keywordSearch);
            }// end of run
        }, 1000L);

    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        searchBtn.setEnabled(false);
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a search, a pull-down only ends its animation and does not reload.
                if (isSearch) {
                    mPullToRefreshView.onHeaderRefreshComplete();
                    searchBtn.setEnabled(true);

                } else {
                    isFootRefresh = false;
                    // Resetting the cursor makes the request fetch the first page, which then
                    // replaces the list.
                    startId = null;
                    initDatas(startId, keywordSearch);
                }// end of if-else

            }// end of run
        }, 1000L);

    }

    @Override
    public void onResume() {
        isClick = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        // Logged only for users who are not visitors: 0 on start and 1 on stop under
        // "homemaking_ServiceList", marking the span in which this list is visible.
        if (!sharePrefence.getVisitorLogin()) {
            dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
                    "homemaking_ServiceList", 0);
        }// end of if
        super.onStart();
    }

    @Override
    public void onStop() {
        if (!sharePrefence.getVisitorLogin()) {
            dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
                    "homemaking_ServiceList", 1);
        }// end of if
        super.onStop();
    }
}
