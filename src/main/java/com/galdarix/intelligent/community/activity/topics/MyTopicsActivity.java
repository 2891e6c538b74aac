/*
 * Shows a list of topics for the user and community stored in UserSharePrefence, with
 * pull-to-refresh paging and a batch-delete edit mode. List requests go out through initdata as
 * GetArticleList2_1 and come back to callback, which merges the page into articleItemList through
 * getListSuccess. A DeleteArticle request also comes back to callback and prunes the list through
 * removeList. articleItemList is shared with MyTopicsAdapter, so each change to it is followed by
 * notifyDataSetChanged. The ids sent for deletion come from deleteList, which checkList rebuilds
 * whenever the registered broadcast arrives, while startId and isFootRefresh tell callback where
 * the next page starts and whether to append it or replace the list.
 */
package com.galdarix.intelligent.community.activity.topics;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.MyTopicsAdapter;
import com.galdarix.intelligent.community.attr.api.ArticleItem;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.DeleteArticle;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_1.GetArticleList2_1;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 功能描述：我的话题
 * </pre>
 */
public class MyTopicsActivity extends Activity implements HttpRest.HttpClientCallback,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Article ids handed to DeleteArticle; only checkList fills it, so it reflects the selections
     * as of the last broadcast.
     */
    private List<String> deleteList = new ArrayList<String>();// 选择删除的话题列表
    private ListView cListview; // 话题列表
    private List<ArticleItem> articleItemList = new ArrayList<ArticleItem>(); // 话题实体类
    private MyTopicsAdapter mAdapter; // 话题adapter
    private NavigationBarView view; // 标题bar
    private UserSharePrefence sharePrefence; // 个人信息
    /**
     * True from a tap on the right nav button (only when the list is non-empty) until a tap on the
     * edit button; it is passed to the adapter to switch its row mode.
     */
    private boolean isEdit = false; // 是否是编辑状态
    /**
     * Mirrors the select-all checkbox: its click toggles it, checkList recomputes it, and
     * removeList reads it to decide whether to drop every item.
     */
    private boolean isSelectAll = false; // 是否是全选状态
    private RelativeLayout editLayout; // 底部编辑区域
    private CheckBox checkBoxDeleteAll; // 全选按钮
    private Button deleteBtn; // 删除按钮

    /**
     * Loading dialog shown once in initView and dismissed when any article-list response arrives,
     * whether or not it succeeded.
     */
    private Dialog dl;
    private String userId;// 用户id
    /**
     * Read together with userId in initView and sent with every list request.
     */
    private String communityId;
    private TextView emptyTV;
    private DeleteArticle deleteArticle;
    private DBHelperUtil dbHelperUtil;
    /**
     * 下拉刷新
     */
    private PullToRefreshView topics_refresh_layout;


    /**
     * 记录开始id
     */
    private String startId = null;

    /**
     * 标判断事是否是加载更多
     */
    private boolean isFootRefresh = false;

    /**
     * This field and the next hold the first visible row and its top offset in pixels, captured
     * before a topic is opened and reapplied in onResume so the list returns to the same scroll
     * spot.
     */
    private int mPosition;
    private int showPositionAccurate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zh_y_tmytopics);
        initView();
        setListener();
        // The receiver stays registered from here until onDestroy, and every broadcast with this
        // action runs checkList.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdarix.intelligent.community.repaire.selected");// 数据变化广播
        registerReceiver(dataChangeReceiver, filter);

    }

    /**
     * <pre>
     * 初始化控件
     * </pre>
     */
    private void initView() {
        dbHelperUtil = new DBHelperUtil(this);
        sharePrefence = new UserSharePrefence(this);
        userId = sharePrefence.getUserId();
        communityId = sharePrefence.getCommunityIdId();
        emptyTV = (TextView) findViewById(R.id.tv_MyTopics);
        checkBoxDeleteAll = (CheckBox) findViewById(R.id.checkBox1_DeleteMyTopics);
        view = (NavigationBarView) findViewById(R.id.main_NavigationBarView_MyTopics);
        cListview = (ListView) findViewById(R.id.lv_MyTopics);
        deleteBtn = (Button) findViewById(R.id.btncomment_DeleteMyTopics);

        mAdapter = new MyTopicsAdapter(this, articleItemList);
        cListview.setEmptyView(emptyTV);
        cListview.setAdapter(mAdapter);
        // Image loading pauses both while the list is touch-scrolled and while it is flung, since
        // both flags are true.
        cListview.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true));

        checkBoxDeleteAll.setChecked(isSelectAll);
        editLayout = (RelativeLayout) findViewById(R.id.rl_unselect); //全选  删除区域

        topics_refresh_layout = (PullToRefreshView) findViewById(R.id.topics_refresh_layout);
        topics_refresh_layout.setOnHeaderRefreshListener(this);
        topics_refresh_layout.setOnFooterRefreshListener(this);

        // The empty text stays blank until the first response, so no message flashes before data
        // arrives; callback later sets a success or failure message.
        emptyTV.setText("");
        dl =  CommonUtil.createLoadingDialog(this);
        if (dl != null) {
            if (!dl.isShowing()) {
                dl.show();
            }
        }
    }

    /**
     * Activity可见发送获取列表请求·
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the activity becomes visible, asking for as many
        // items as are already shown so that a list grown by paging keeps its length, e.g. after
        // the first page and two footer loads of 10 it requests 30; on the first visit the size is
        // 0, which initdata turns into 10.
        startId = null;
        initdata(startId, articleItemList.size());
        // Restores the offset saved in onItemClick; it runs before the new response arrives, so it
        // applies to the rows currently in the adapter.
        cListview.setSelectionFromTop(mPosition,showPositionAccurate);
    }

    /**
     * <pre>
     *     接口调用
     * </pre>
     *
     * @param start_id 开始id
     * @param len      长度
     */
    private void initdata(String start_id, int len) {
        // A zero length falls back to a page of 10, which covers the first load while the list is
        // still empty.
        if (len == 0) {
            len = 10;
        }
        // A null start_id asks for the first page; otherwise it is the last article id already
        // shown, and the response comes back asynchronously to callback.
        GetArticleList2_1 getArticleList2_1 = new GetArticleList2_1(communityId, -1,
                userId, true, start_id, len);
        HttpRest.httpRequest(getArticleList2_1, MyTopicsActivity.this);
    }

    /**
     * 正常返回结果
     */
    @Override
    public void callback(HttpParam param) {
        // Both request types share this callback, so the class of the param decides which response
        // to read.
        if (param instanceof GetArticleList2_1) {
            GetArticleList2_1.Response response = (GetArticleList2_1.Response) param.getResponse();
            if (response.getCode() == 0) {
                getListSuccess(response);
                // Set on every success; it shows only when the list is empty, because emptyTV is
                // the list's empty view.
                emptyTV.setText("还没有相关话题，快去发布吧~");
            } else {
                // On a failed load the edit entry is hidden and the refresh indicators are closed
                // so the pull views do not keep spinning.
                view.getEditBtn().setVisibility(View.GONE);
                if (isFootRefresh) {
                    topics_refresh_layout.onFooterRefreshComplete();
                }
                topics_refresh_layout.onHeaderRefreshComplete();
                isFootRefresh = false;
                emptyTV.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
            }
            if (dl != null) {
                if (dl.isShowing()) {
                    dl.dismiss();
                }
            }
        } else if (param instanceof DeleteArticle) {
            // On success the selected rows are dropped locally instead of being reloaded; only a
            // list left empty triggers a fresh first-page request of 10.
            DeleteArticle.Response response1 = (DeleteArticle.Response) param.getResponse();
            if (response1.getCode() == 0) {
                removeList();
                CommonUtil.ShowToast(MyTopicsActivity.this, "删除成功", Toast.LENGTH_SHORT);
                // Cleared so the delete button reports an empty selection until checkList runs
                // again.
                deleteList.clear();
                if (articleItemList.size() == 0) {
                    startId = null;
                    initdata(startId, 10);
                }
                checkBoxDeleteAll.setChecked(false);
            } else {
                CommonUtil.ShowToast(MyTopicsActivity.this, response1.getMsg(), Toast.LENGTH_SHORT);
            }

        }
    }


    /**
     * <pre>
     *      每次选择后刷新删除列表
     * </pre>
     */
    protected void checkList() {
        // Rebuilds deleteList from scratch on each call by scanning every item's selected flag,
        // with count tracking how many items were selected.
        deleteList.clear();
        int count = 0;
        for (ArticleItem rep : articleItemList) {
            if (rep.isSelected()) {
                deleteList.add(rep.getArticle_id());
                count++;
            }
        }
        // Select-all is true only when at least one item exists and every item is selected, e.g. 3
        // of 3 gives true, 2 of 3 gives false and 0 items gives false; the checkbox is then synced
        // to the result.
        if (count != 0 && count == articleItemList.size()) {
            isSelectAll = true;
        } else if (articleItemList.size() == 0) {
            isSelectAll = false;
        } else {
            isSelectAll = false;
        }
        checkBoxDeleteAll.setChecked(isSelectAll);
    }

    /**
     * <pre>
     *  处理请求成功数据
     * </pre>
     */
    private void getListSuccess(GetArticleList2_1.Response response) {
        List<ArticleItem> tempList = response.getData();
        if (tempList.size() != 0) {
            // A header refresh or the onResume reload replaces the list, while a footer refresh
            // appends to it.
            if (!isFootRefresh) {
                articleItemList.clear();
            }
            // The last article id of this page becomes the cursor for the next footer load, e.g.
            // after a 10-item page the next request starts from the 10th item's id.
            startId = tempList.get(tempList.size() - 1).getArticle_id();
            cListview.getFirstVisiblePosition();

            articleItemList.addAll(response.getData());
            mAdapter.notifyDataSetChanged();
            if (isFootRefresh) {
                topics_refresh_layout.onFooterRefreshComplete();
            }
            isFootRefresh = false;
            // The header indicator is completed on every path and the footer one only after a
            // footer load; isFootRefresh is reset so the next response replaces the list unless
            // another footer pull sets it again.
            topics_refresh_layout.onHeaderRefreshComplete();
        } else {
            // An empty page leaves both the list and startId as they were, so a footer pull at the
            // end of the data changes nothing.
            if (isFootRefresh) {
                topics_refresh_layout.onFooterRefreshComplete();
            }
            isFootRefresh = false;
            topics_refresh_layout.onHeaderRefreshComplete();
        }
    }

    /**
     * <pre>
     *   讲删除的数据移除列表
     * </pre>
     */
    private void removeList() {
        // Keeps only unselected items. When select-all is on, the scan is skipped and tempList
        // stays empty, and both branches end by refilling articleItemList from tempList, e.g. 5
        // items with 2 selected leave 3.
        List<ArticleItem> tempList = new ArrayList<ArticleItem>();
        if (isSelectAll) {
            articleItemList.clear();
        } else {
            for (ArticleItem rep : articleItemList) {
                if (!rep.isSelected()) {
                    tempList.add(rep);
                }
            }
        }
        articleItemList.clear();
        articleItemList.addAll(tempList);
        mAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        view.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        view.getRightBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Edit mode opens only when there is something to edit, and all selections are
                // reset first.
                if (articleItemList.size() != 0) {
                    view.getRightBtn().setVisibility(View.GONE);
                    view.getEditBtn().setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.VISIBLE);
                    view.setEditText("完成");
                    mAdapter.setSelectAll(false);
                    checkBoxDeleteAll.setSelected(false);
                    isEdit = true;
                    mAdapter.setEditMode(isEdit);
                    mAdapter.notifyDataSetChanged();
                }

            }
        });

        view.getEditBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                view.getRightBtn().setVisibility(View.VISIBLE);
                view.getEditBtn().setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                isEdit = false;
                mAdapter.setEditMode(isEdit);
                mAdapter.notifyDataSetChanged();
            }
        });

        cListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Saves the scroll position for onResume; getChildAt(0) is the topmost visible
                // row, and its top is negative when that row is partly scrolled off.
                mPosition = cListview.getFirstVisiblePosition();
                showPositionAccurate = cListview.getChildAt(0).getTop();
                Intent intent = new Intent();
                intent.setClass(MyTopicsActivity.this,
                        TopicsDetailsActivity.class);
                // The article id is passed as the topic id to the detail screen.
                intent.putExtra("topic_id",
                        articleItemList.get(position).getArticle_id());
                startActivity(intent);
            }
        });

        checkBoxDeleteAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) { // 点击全选按钮
                // Flips select-all and pushes it to the adapter; deleteList follows only once
                // checkList runs on the broadcast.
                if (isSelectAll) {
                    isSelectAll = false;
                } else {
                    isSelectAll = true;
                }
                mAdapter.setSelectAll(isSelectAll);

                mAdapter.notifyDataSetChanged();
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() { // 删除话题

            @Override
            public void onClick(View v) {
                // With nothing collected in deleteList, no request is sent and a prompt is shown
                // instead.
                if(deleteList.size() == 0){
                    CommonUtil.ShowToast(MyTopicsActivity.this, "请选择要删除的数据", Toast.LENGTH_SHORT);
                }else{
                    deleteArticle = new DeleteArticle(userId,deleteList);
                    HttpRest.httpRequest(deleteArticle, MyTopicsActivity.this);
                    // When everything is being deleted, the bottom bar is hidden at once, before
                    // the response arrives.
                    if (isSelectAll) {
                        editLayout.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * 数据发生变化的广播
     */
    private BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkList();
        }
    };
    /**
     * Exposes the paging cursor; null means the next request starts from the first page.
     */
    public String getStartId() {
        return startId;
    }
    public void setStartId(String startId) {
        this.startId = startId;
    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        // Both pull handlers wait 1000 ms before requesting and set isFootRefresh inside the
        // delayed task, so callback sees the mode of the pull that sent the request.
        topics_refresh_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A header pull resets the cursor and asks for a fresh first page of 10, which
                // getListSuccess uses to replace the list.
                isFootRefresh = false;
                startId = null;
                initdata(startId,10);
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        topics_refresh_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A footer pull keeps startId, so the next 10 items after the last one shown are
                // appended.
                isFootRefresh = true;
                initdata(startId,10);
            }
        }, 1000);

    }

    @Override
    public void onStart() {
        // Records a user-operation row for this list screen with flag 0 on start, and onStop
        // writes the same key with flag 1.
        dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),"my_topics_List",0);
        super.onStart();
    }

    @Override
    public void onStop() {
        dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),"my_topics_List",1);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(dataChangeReceiver);
        super.onDestroy();
    }

}
