/*
 * Lists the evaluations for the goods item named by the "goods_id" extra, with pull-down refresh
 * and pull-up loading of more. initDatas requests ten items starting at startId; the callback
 * passes successful data to getResponseSuccess, which replaces the list on first load or refresh
 * and appends on load-more, then switches between the list and the empty text. isFootRefresh and
 * startId are shared state: the refresh handlers set them before a request, and the response
 * handling updates them afterwards.
 */
package com.galdarix.community.merchant.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.GoodsEvaluationAdapter;
import com.galdarix.intelligent.community.attr.api.GoodsEvaluation;
import com.galdarix.intelligent.community.common.api.GetGoodsEvaluation;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class EvaluationDetailActivity extends BaseActivity implements
		HttpRest.HttpClientCallback, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private ListView evaluationListView;
	/**
	 * Backing list shared with the adapter; it is changed in place and then the adapter is
	 * notified.
	 */
	private List<GoodsEvaluation> evaList = new ArrayList<GoodsEvaluation>();
	private GoodsEvaluationAdapter evaluationAdapter;
	private TextView emptyText;
	private NavigationBarView titleBar;
	private String goodsId;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Offset of the next page as a string, equal to the number of items loaded so far; "0" loads
	 * from the start.
	 */
	private String startId = "0";
	/**
	 * True only while a load-more request is pending; it decides whether a response is appended to
	 * the list or replaces it.
	 */
	private boolean isFootRefresh = false;
	private Dialog dl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_goods_evaluation);
		// initViews must run first because it reads goodsId, which initDatas needs.
		initViews();
		initDatas(startId);
		setListener();
	}

	private void initViews() {
		Intent intent = getIntent();
		if (intent != null) {
			goodsId = intent.getStringExtra("goods_id");
		}
		evaluationListView = (ListView) findViewById(R.id.evaluation_list);
		emptyText = (TextView) findViewById(R.id.content_null);
		titleBar = (NavigationBarView) findViewById(R.id.goods_evaluation_topbar);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.evaluate_Layout);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		dl = CommonUtil.createLoadingDialog(this);
		// The dialog is dismissed only in callback.
		dl.show();
		emptyText.setText("");
		evaluationAdapter = new GoodsEvaluationAdapter(this, evaList);
		evaluationListView.setEmptyView(emptyText);
		evaluationListView.setAdapter(evaluationAdapter);
	}

	private void setListener() {
		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void initDatas(String startId) {

		// A missing or empty goods id sends no request, so callback never runs for this load.
		if (goodsId == null || goodsId.equals("")) {
			return;
		} else {
			GetGoodsEvaluation getEvaluation = new GetGoodsEvaluation(goodsId,
					startId, 10);

			HttpRest.httpRequest(getEvaluation, this);
		}

	}

	@Override
	public void callback(HttpParam param) {
		if (param instanceof GetGoodsEvaluation) {
			GetGoodsEvaluation.Response result = (GetGoodsEvaluation.Response) param
					.getResponse();
			// Code 0 means success; the empty text replaces the list only when no item was
			// received at all.
			if (result.getCode() == 0) {
				dl.dismiss();
				getResponseSuccess(result);
				if (evaList.size() == 0) {
					mPullToRefreshView.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText("还没有人评价哦！");
				}else{
					mPullToRefreshView.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.GONE);
				}
			} else {
				dl.dismiss();
				// Failure stops both refresh animations and clears the load-more flag but keeps
				// the items already shown; the error text appears only when the list is empty.
				if (isFootRefresh) {
					mPullToRefreshView.onFooterRefreshComplete();
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				isFootRefresh = false;
				if (evaList.size() == 0) {
					mPullToRefreshView.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
				}else{
					mPullToRefreshView.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.GONE);
				}
			}
		}

	}

	private void getResponseSuccess(GetGoodsEvaluation.Response result) {
		List<GoodsEvaluation> tempList = new ArrayList<GoodsEvaluation>();
		tempList = result.getData();
		if (!isFootRefresh) {
			evaList.clear();
		}
		// The first visible row is saved before the data changes, so load-more can scroll back
		// there instead of to the top.
		int selectIndex = evaluationListView.getFirstVisiblePosition();

		evaList.addAll(result.getData());
		// Example: after 10 items, a page of 10 more makes the list 20 long, so startId becomes
		// "20". An empty page leaves startId unchanged, so the next pull-up asks for the same
		// offset again.
		if(tempList.size() != 0){//如果获取到数据，更新下一页的startId
			startId = String.valueOf(evaList.size());
		}
		evaluationAdapter.notifyDataSetChanged();
		if (isFootRefresh) {// 加载更多后加载原来位置
			mPullToRefreshView.onFooterRefreshComplete();
			evaluationListView.setSelection(selectIndex);
		} else {
			// After a first load or refresh the list scrolls back to the top.
			evaluationListView.setSelection(0);
		}
		isFootRefresh = false;
		mPullToRefreshView.onHeaderRefreshComplete();

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The request starts after a 1000 ms delay; the flag is set inside the runnable, so it
		// becomes true only when the request is actually sent.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				isFootRefresh = true;
				initDatas(startId);
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				isFootRefresh = false;
				// Resetting the offset to "0" reloads from the first item; getResponseSuccess then
				// clears the old list because the flag is false.
				startId = "0";
				initDatas(startId);
			}
		}, 1000);

	}

}
