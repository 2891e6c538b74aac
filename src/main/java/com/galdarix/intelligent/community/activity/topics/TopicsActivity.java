/*
 * Lists the topics of one type, given by the "getType_id_inservice" extra, in the user's
 * community. It fetches them page by page with GetArticleList2_1 and shows them through
 * TopicsAdapter inside a pull-to-refresh view. onResume reloads from the start each time the
 * screen becomes visible; header pulls restart from the first page, and footer pulls append the
 * page after startId. callback hands replies to getListSuccess, which keeps startId and
 * isFootRefresh in step. Item clicks and scroll stops save the scroll spot that onResume restores,
 * and an OK result from the new-topic screen resets it to the top.
 */
package com.galdarix.intelligent.community.activity.topics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.TopicsAdapter;
import com.galdarix.intelligent.community.attr.api.ArticleItem;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_1.GetArticleList2_1;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表
 * 
 */
public class TopicsActivity extends Activity implements HttpRest.HttpClientCallback,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	/** 标题和发布 */
	private NavigationBarView view;
	private UserSharePrefence sharePrefence;
	/** 话题列表的listview */
	private ListView cListview;
	/** 话题的列表数据 */
	private List<ArticleItem> articleItemList = new ArrayList<ArticleItem>();
	/** 话题列表的适配器 */
	private TopicsAdapter mAdapter;
	/** 话题类型名称 */
	private String  topicTypeName;
	/**
	 * Defaults to -1 when the extra is missing; passed both to the list request and to
	 * NewTopicActivity.
	 */
	private int topicId;
	/** 数据库操作 */
	private DBHelperUtil dbHelperUtil;
	/**
	 * mPosition and showPositionAccurate are the first visible row and its top offset, which
	 * onResume passes to setSelectionFromTop.
	 */
	private int lvChildTop, mPosition, showPositionAccurate;
	/** 下拉刷新控件 */
	private PullToRefreshView mPullToRefreshView;
	/** 是否为底部刷新，true是False不是*/
	private boolean isFootRefresh=false;
	/** 加载对话框 */
	private Dialog dl;
	/** startId:分页加载的开始id */
	private String startId=null,communtiyId;
	/**
	 * Set only by a RESULT_OK from NewTopicActivity; it makes onResume fetch just the first 10
	 * rows instead of the current list size.
	 */
	private boolean isNewBuilt=false;
	private TextView emptyTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_topics);
		findViews();
		setListener();
	}

	private void findViews() {
		dbHelperUtil = new DBHelperUtil(this);
		sharePrefence=new UserSharePrefence(this);
		communtiyId=sharePrefence.getCommunityIdId();
		topicTypeName = getIntent().getStringExtra("topic_name");
		topicId =getIntent().getIntExtra("getType_id_inservice", -1);
		view = (NavigationBarView) findViewById(R.id.main_NavigationBarView_Topics);
		view.setTitle(topicTypeName);
		view.getEditBtn().setVisibility(View.VISIBLE);
		view.getEditBtn().setText("新建");
		cListview = (ListView) findViewById(R.id.lv_Topics);
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.topics_refresh_layout);
		emptyTV=(TextView) findViewById(R.id.tv_Topics);
		mAdapter = new TopicsAdapter(this, articleItemList);
		cListview.setEmptyView(emptyTV);
		cListview.setAdapter(mAdapter);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Shown once here; callback dismisses it after the first reply, and later refreshes use
		// the pull indicators instead.
		dl=CommonUtil.createLoadingDialog(this);
		if(dl!=null && !dl.isShowing()){
			dl.show();
		}
	}

	private void setListener() {
		view.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		view.getEditBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(sharePrefence.getVisitorLogin()){//未登录
					CommonUtil.showDialogLogin(TopicsActivity.this);
				}else{
					isNewBuilt=false;
					Intent intent = new Intent();
					intent.setClass(TopicsActivity.this, NewTopicActivity.class);
					intent.putExtra("getType_name", topicTypeName);
					intent.putExtra("getType_id_inservice", topicId);
					// Request code 1 is the one onActivityResult checks.
					startActivityForResult(intent,1);
				}
				
			}
		});
		cListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						isNewBuilt = false;
						// 获取精确位置
						mPosition = cListview.getFirstVisiblePosition();
						// Saved so that returning from the detail screen restores the same row and
						// pixel offset.
						showPositionAccurate = cListview.getChildAt(0).getTop();
						// 跳转到详情
						Intent intent = new Intent();
						intent.setClass(TopicsActivity.this,
								TopicsDetailsActivity.class);
						intent.putExtra("topic_id", articleItemList.get(arg2)
								.getArticle_id());
						startActivity(intent);
					}

				});
		cListview
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Updated on every scroll state change, so onResume restores where the
						// user last scrolled.
						mPosition = cListview.getFirstVisiblePosition();
						showPositionAccurate = cListview.getChildAt(0)
								.getTop();
					}


					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}

				});
	}
	
	/**
	 * 初始化列表数据
	 * 
	 * @param topicStartId 开始id，为null时从头加载
	 * @param length 加载条数，为0时按10条加载
	 */
	private void initDatas(String topicStartId,int length) {
		// Length 0 comes from onResume with an empty list, as on the first show, so the first page
		// has 10 items.
		if(length == 0){
			length = 10;
		}
		GetArticleList2_1 getArticleList = new GetArticleList2_1(communtiyId,topicId, null,
				false, topicStartId,length);
		HttpRest.httpRequest(getArticleList, this);
	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof GetArticleList2_1) {
			GetArticleList2_1.Response response = (GetArticleList2_1.Response) param
					.getResponse();
			// On failure the new-topic button is hidden and both pull indicators are finished, so
			// neither keeps spinning.
			if(response.getCode() == 0){
				getListSuccess(response);
				view.getEditBtn().setVisibility(View.VISIBLE);
				emptyTV.setText("还没有相关话题，快去发布吧~");
			}else{
				view.getEditBtn().setVisibility(View.GONE);
				if(isFootRefresh){
					mPullToRefreshView.onFooterRefreshComplete();
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				isFootRefresh = false;
				emptyTV.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
			}
			//关闭loading...
			if(dl!=null && dl.isShowing()){
				// The loading dialog is closed after success and failure alike.
				dl.dismiss();
			}
		}
	}
	
	private void getListSuccess(GetArticleList2_1.Response response){
		List<ArticleItem> temList = response.getData();
		// An empty page leaves the list and startId untouched, so a footer pull past the end
		// changes nothing.
		if (temList.size()!=0) {//有返回数据时才更新原来的数组
			if(!isFootRefresh){//底部刷新不清空集合
				articleItemList.clear();
			}
			// The last item's id becomes the start of the next footer page.
			startId = temList.get(temList.size()-1).getArticle_id();
			// selectIndex is read before the new rows are added and becomes the saved position.
			int selectIndex=cListview.getFirstVisiblePosition();
			articleItemList.addAll(response.getData());
			mAdapter.notifyDataSetChanged();
			if(isFootRefresh){
				mPullToRefreshView.onFooterRefreshComplete();
			}
			mPosition=selectIndex;
			lvChildTop=0;
			isFootRefresh = false;
			mPullToRefreshView.onHeaderRefreshComplete();
		} else {
			if(isFootRefresh){
				mPullToRefreshView.onFooterRefreshComplete();
			}
			isFootRefresh = false;
			mPullToRefreshView.onHeaderRefreshComplete();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a topic is posted, these resets make the coming onResume reload the first 10 rows
		// and scroll to the top.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			isNewBuilt = true;
			startId = null;
			mPosition=0;
			showPositionAccurate=0;
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
		@Override
	protected void onResume() {
		super.onResume();
		if(isNewBuilt){
			initDatas(null,10);
		}else{
			// Reloads from the start as many rows as are shown now (10 if none), so returning from
			// a detail screen refreshes in place without losing loaded pages.
			initDatas(null,articleItemList.size());
		}
		// Runs right after the request is sent, before its reply replaces the rows.
		cListview.setSelectionFromTop(mPosition, showPositionAccurate);
	}


	public String getStartId() {
		return startId;
	}

	public void setStartId(String startId) {
		this.startId = startId;
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Paging starts one second after the pull; the flag makes getListSuccess append rows
		// instead of replacing them.
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				isFootRefresh = true;
				initDatas(startId,10);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull clears startId and refetches 10 rows that replace the list.
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				isFootRefresh = false;
				startId = null;
				initDatas(startId,10);
		}
		}, 1000);
	}

	@Override
	public void onStart() {
		// Operation 0 marks entering the list and 1 in onStop marks leaving it; visitors are not
		// recorded.
		if (!sharePrefence.getVisitorLogin()) {
			// 0:进入页面
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
					"topics_List", 0);
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		if (!sharePrefence.getVisitorLogin()) {
			// 1:离开页面
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(),
					"topics_List", 1);
		}
		super.onStop();
	}
}
