/*
 * Shows a paged list of courses from the GetGoodsList request for the user's community, with a
 * search box and pull-to-refresh at both ends. The "search_type" argument picks store mode
 * (filtered by storeID) or goods mode (filtered by a keyword). Requests go through HttpRest with
 * this fragment as the callback. callback either replaces the list or, after a footer pull,
 * appends to it, using startId (the last loaded goods id) as the paging cursor. The isFootRefresh
 * and isSearch flags are shared between the refresh handlers, the search button and callback, and
 * the search button stays disabled until a response arrives.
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
import com.galdarix.intelligent.community.activity.mainMenu.ECourseDetailsActivity;
import com.galdarix.intelligent.community.activity.mainMenu.EEducationActivity;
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

/**
 * 特色教育列表fragment
 */

public class EducationFragment extends Fragment implements HttpRest.HttpClientCallback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private ListView goodsListView; // 服务列表
    private EditText searchEditText;// 搜索框
    private ImageView searchBtn;// 搜索键
    private TextView hintText;// 提示语

    private GoodListAdapter goodsAdapter;
    private List<GoodsItem> goodsItemList = new ArrayList<GoodsItem>();

    private View view;
    private String communtiyId;

    private Dialog dl;

    /**
     * Compared with the "search_type" argument; getInt returns 0 when the key is missing, which
     * selects store mode.
     */
    private static int SHOPS_TYPE = 0;  // 其他分类参数
    private static int GOODS_TYPE = 1;  // 产品分类参数
    private int type;
    private UserSharePrefence sharePrefence;

    private DBHelperUtil dbHelperUtil;

    PullToRefreshView mPullToRefreshView;
    /**
     * Set just before a footer request and cleared on every response path; it decides between
     * appending and replacing.
     */
    boolean isFootRefresh = false;
    private String keyword = null;

    private String keywordSearch = null;
    /**
     * null requests the first page, otherwise the goods id of the last loaded item.
     */
    private String startId = null;
    private String storeID = null;

    /**
     * Lets only one detail screen start per visit; onResume re-enables it.
     */
    private Boolean isClick = true;

    /**
     * Once a search runs this stays true for the rest of the fragment's life, after which a header
     * pull no longer reloads.
     */
    private boolean isSearch = false;

    @Override
    public void callback(HttpParam param) {
        if (param instanceof GetGoodsList) {
            GetGoodsList.Response response = (GetGoodsList.Response) param.getResponse();
            // A code of 0 counts as success; any other code stops both refresh indicators and
            // shows the failure hint.
            if (response.getCode() == 0) {
                dl.dismiss();
                // hintText is the list's empty view, so this message shows only if the list is
                // still empty afterwards.
                hintText.setText("没有符合的课程");
                getResponseSuccess(response);
                searchBtn.setEnabled(true);
            } else {
                dl.dismiss();
                if (isFootRefresh) {
                    mPullToRefreshView.onFooterRefreshComplete();
                }
                mPullToRefreshView.onHeaderRefreshComplete();
                isFootRefresh = false;
                hintText.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
                searchBtn.setEnabled(true);
                Log.d("getGoodsList", "getGoodsList faild");
            }

        }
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

    /**
     * An empty page stops the indicators and keeps the current rows. Otherwise the list is
     * replaced (first page) or extended (footer pull), and startId moves to the last goods id of
     * the page. For example, after a first page of 10 items ending in id "x", the next footer pull
     * requests from "x".
     */
    private void getResponseSuccess(GetGoodsList.Response response) {
        List<GoodsItem> tempList = response.getData();
        if (tempList == null || tempList.size() == 0) {
            if (isFootRefresh) {
                mPullToRefreshView.onFooterRefreshComplete();
            }
            isFootRefresh = false;
            mPullToRefreshView.onHeaderRefreshComplete();
            return;
        }

        if (!isFootRefresh) {
            goodsItemList.clear();
        }

        startId = tempList.get(tempList.size() - 1).getGoods_id();

        // Captured before new rows are added so that appending keeps the user where they were,
        // while a replacement jumps to the top.
        int selectIndex = goodsListView.getFirstVisiblePosition();

        goodsItemList.addAll(response.getData());
        goodsAdapter.notifyDataSetChanged();

        if (isFootRefresh) {
            mPullToRefreshView.onFooterRefreshComplete();
            goodsListView.setSelection(selectIndex);
        } else {
            goodsListView.setSelection(0);
        }
        isFootRefresh = false;
        mPullToRefreshView.onHeaderRefreshComplete();
    }

    private void clearList() {
        goodsItemList.clear();
        goodsAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        goodsAdapter = new GoodListAdapter(getActivity(), null, 1);
        // The adapter holds goodsItemList itself, so the list is changed only in place and
        // followed by notifyDataSetChanged.
        goodsAdapter.setGoodsList(goodsItemList);
        goodsListView.setEmptyView(hintText);
        goodsListView.setAdapter(goodsAdapter);
    }

    /**
     * Used by the refresh handlers; passes 0 so no loading dialog appears. In goods mode it sends
     * the typed search text when searching, otherwise the argument keyword; in store mode it
     * always sends key, which is null before any search.
     */
    private void initDatas(String startId, String key) {
        Bundle bundle = getArguments();

        if (bundle != null) {

            type = bundle.getInt("search_type");

            if (type == SHOPS_TYPE) {
                storeID = bundle.getString("storeID");
                getList(key, startId, storeID, 0);
            } else if (type == GOODS_TYPE) {
                keyword = bundle.getString("keyword");
                getList(isSearch ? key : keyword, startId, storeID, 0);
            }
        }
    }

    /**
     * Initial load, with the loading dialog (flag 1). In store mode it sends the keyword field,
     * which is still null here because only goods mode sets it.
     */
    private void initData(String startId) {
        Bundle bundle = getArguments();

        if (bundle != null) {
            type = bundle.getInt("search_type");

            if (type == SHOPS_TYPE) {
                storeID = bundle.getString("storeID");
                getList(keyword, startId, storeID, 1);
            } else if (type == GOODS_TYPE) {
                keyword = bundle.getString("keyword");
                getList(keyword, startId, storeID, 1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.zh_y_eeducationfragment, container, false);
        dbHelperUtil = new DBHelperUtil(getActivity());
        sharePrefence = new UserSharePrefence(getActivity());
        communtiyId = sharePrefence.getCommunityIdId();

        findViews();
        initAdapter();
        // startId is still null here, so this asks for the first page.
        initData(startId);
        setListeners();
        return view;
    }

    /**
     * Flag 1 shows a loading dialog and clears the hint. Every request asks for 10 items for the
     * stored community id.
     */
    private void getList(String keyword, String startId, String storeID, int i) {

        if (i == 1) {
            dl = CommonUtil.createLoadingDialog(getActivity());
            hintText.setText("");
            dl.show();
        }

        GetGoodsList getGoodsList = new GetGoodsList(communtiyId, "2", keyword, startId, 10, storeID);

        HttpRest.httpRequest(getGoodsList, this);
    }

    private void setListeners() {
        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isClick) {
                    isClick = false;
                    Intent goodsDetail = new Intent(getActivity(), ECourseDetailsActivity.class);
                    goodsDetail.putExtra("goods_id", goodsItemList.get(position).getGoods_id());
                    startActivity(goodsDetail);
                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Every branch below clears the list and starts from the first page with a local
                // null cursor; goods mode also updates the activity title. If type matches neither
                // mode, nothing is sent and the button stays enabled.
                isSearch = true;
                mPullToRefreshView.setOnUp(false);
                keywordSearch = (searchEditText.getText().toString()).trim();
                String startId = null;
                if (type == GOODS_TYPE && !keywordSearch.equals("")) {
                    searchBtn.setEnabled(false);
                    EEducationActivity.setTitle(keywordSearch);
                    clearList();
                    getList(keywordSearch, startId, storeID, 1);
                } else if (type == SHOPS_TYPE && !keywordSearch.equals("")) {
                    searchBtn.setEnabled(false);
                    clearList();
                    getList(keywordSearch, startId, storeID, 1);
                } else if (type == GOODS_TYPE && keywordSearch.equals("")) {
                    searchBtn.setEnabled(false);
                    EEducationActivity.setTitle("");
                    clearList();
                    getList(keywordSearch, startId, storeID, 1);
                } else if (type == SHOPS_TYPE && keywordSearch.equals("")) {
                    searchBtn.setEnabled(false);
                    clearList();
                    getList(keywordSearch, startId, storeID, 1);
                }
            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The search button stays disabled until callback re-enables it; the request runs after a
        // 500 ms delay.
        searchBtn.setEnabled(false);
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Set inside the delayed task just before the request, so the response is appended
                // to the list.
                isFootRefresh = true;
                initDatas(startId, keywordSearch);
            }
        }, 500);

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        searchBtn.setEnabled(false);
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {

                // While in search mode a header pull only ends the indicator, without reloading.
                if (isSearch) {
                    mPullToRefreshView.onHeaderRefreshComplete();
                    searchBtn.setEnabled(true);
                } else {
                    isFootRefresh = false;
                    // Resetting the cursor makes the reload fetch the first page and replace the
                    // list.
                    startId = null;
                    initDatas(startId, keywordSearch);
                }

            }
        }, 500);

    }

    @Override
    public void onResume() {
        isClick = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        // Records the course list being shown (0) and, in onStop, hidden (1), only for users who
        // are not visitors.
        if (!sharePrefence.getVisitorLogin()) {
            dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "courseList", 0);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (!sharePrefence.getVisitorLogin()) {
            dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "courseList", 1);
        }
        super.onStop();
    }
}
