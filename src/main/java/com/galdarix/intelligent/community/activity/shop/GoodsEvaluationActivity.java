/*
 * Shows a product's evaluations in a pull-to-refresh list that loads 10 at a time from the server.
 * The last evaluation id of each received page becomes the cursor for the next request. A header
 * pull resets the cursor and replaces the list, and a footer pull appends the next page while
 * keeping the scroll position. When the request fails or no evaluations exist, the list's empty
 * view shows a message.
 */
package com.galdarix.intelligent.community.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.GoodsEvaluationAdapter;
import com.galdarix.intelligent.community.attr.api.GoodsEvaluation;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetGoodsEvaluation;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评价Activity界面
 */
public class GoodsEvaluationActivity extends Activity implements HttpRest.HttpClientCallback,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener
{
	private NavigationBarView titleBar;
	private ListView evaluationListView;
	private GoodsEvaluationAdapter evaluationAdapter;
	private Dialog dl;
	private List<GoodsEvaluation> evaList=new ArrayList<GoodsEvaluation>();
	private String goodsId;
	private TextView emptyText;
	/**
	 * Paging cursor: null requests the first page, and after each non-empty page it holds that
	 * page's last evaluate_id.
	 */
	private String startId=null;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * True only while a footer load is running. It decides whether results append or replace, and
	 * whether the footer indicator must be completed.
	 */
	private boolean isFootRefresh=false;
	private DBHelperUtil dbHelperUtil;
	private UserSharePrefence sharePrefence;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_goods_evaluation);
		
		dbHelperUtil=new DBHelperUtil(GoodsEvaluationActivity.this);
		sharePrefence=new UserSharePrefence(GoodsEvaluationActivity.this);
		
		initViews();
		initDatas(startId);
		setListener();
	}

	private void initViews() 
	{
		Intent i=getIntent();
		if(i!=null)
			goodsId=i.getStringExtra("goods_id");
		
		evaluationListView=(ListView) findViewById(R.id.evaluation_list);
		emptyText = (TextView) findViewById(R.id.content_null);
		titleBar=(NavigationBarView) findViewById(R.id.goods_evaluation_topbar);
		
		mPullToRefreshView=(PullToRefreshView) findViewById(R.id.evaluate_Layout);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		dl=CommonUtil.createLoadingDialog(GoodsEvaluationActivity.this);
		dl.show();
		
		// Starts blank, so the empty view shows nothing while the first request is pending.
		emptyText.setText("");
		evaluationAdapter=new GoodsEvaluationAdapter(GoodsEvaluationActivity.this, evaList);
		evaluationListView.setEmptyView(emptyText);
		evaluationListView.setAdapter(evaluationAdapter);
	}
	private void setListener() 
	{
		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsEvaluationActivity.this.finish();
			}
		});
	}
	
	/**
	 * Nothing is requested when the Intent had no goods_id or an empty one.
	 */
	private void initDatas(String startId) 
	{
		if(goodsId==null||goodsId.equals(""))
			return;
		
		GetGoodsEvaluation getEvaluation=new GetGoodsEvaluation(goodsId, startId,10);
		HttpRest.httpRequest(getEvaluation, this);
	}

	@Override
	public void callback(HttpParam param) 
	{
		if(param instanceof GetGoodsEvaluation)
		{
			GetGoodsEvaluation.Response result=(GetGoodsEvaluation.Response) param.getResponse();
			if(result.getCode()==0)
			{
				dl.dismiss();
				getResponseSuccess(result);
				
				// Checked after merging, so the "no evaluations yet" text appears only when the
				// whole list is still empty.
				if(evaList.size()==0){
					emptyText.setText("还没有人评价哦！");
				}
			}
			else 
			{
				// On failure both refresh indicators are ended, so a pull does not stay stuck in
				// its loading state.
				if (isFootRefresh)
				{
					mPullToRefreshView.onFooterRefreshComplete();
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				isFootRefresh = false;
				
				dl.dismiss();
				emptyText.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
			}
		}
	}
	
	/**
	 * A non-empty page replaces the list, or is appended to it during a footer load. An empty page
	 * leaves the list and startId unchanged and only ends the refresh indicators.
	 */
	private void getResponseSuccess(GetGoodsEvaluation.Response result) 
	{
		List<GoodsEvaluation> tempList=result.getData();
		if(tempList!=null&&tempList.size()!=0)
		{
			if(!isFootRefresh)
			{
				evaList.clear();
			}
			
			// Advances the cursor. For a page whose last evaluate_id is "e10", the next footer
			// load asks for evaluations after "e10".
			startId=tempList.get(tempList.size()-1).getEvaluate_id();
			// Read before new items are added, so setSelection can return to the same first row
			// after appending.
			int selectIndex=evaluationListView.getFirstVisiblePosition();
			
			evaList.addAll(result.getData());
			evaluationAdapter.notifyDataSetChanged();
			
			if(isFootRefresh)
			{
				mPullToRefreshView.onFooterRefreshComplete();
				evaluationListView.setSelection(selectIndex);
			}
			else
			{
				evaluationListView.setSelection(0);
			}
			isFootRefresh = false;
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		else
		{
			if (isFootRefresh)
			{
				mPullToRefreshView.onFooterRefreshComplete();
			}
			isFootRefresh = false;
			mPullToRefreshView.onHeaderRefreshComplete();
		}
	}

	/**
	 * Waits 1000 ms before requesting the page after startId, in append mode.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) 
	{
		// 加载更多
		mPullToRefreshView.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				isFootRefresh = true;
				initDatas(startId);
			}
		}, 1000);
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		// 刷新加载
		mPullToRefreshView.postDelayed(new Runnable() 
		{

			@Override
			public void run() 
			{
				// Resetting the cursor makes the request fetch the first page, and isFootRefresh
				// false makes the result replace the list.
				isFootRefresh = false;
				startId = null;
				initDatas(startId);
			}
		}, 1000);
	}
	
	@Override
	public void onStart() {
		// Events are recorded only when getVisitorLogin returns true, with flag 0 on start and 1
		// on stop.
		if(sharePrefence.getVisitorLogin())
		{
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId() , "historical_Evaluation", 0);
		}
		super.onStart();

	}

	@Override
	public void onStop() {
		if(sharePrefence.getVisitorLogin())
		{
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId() , "historical_Evaluation", 1);
		}
		super.onStop();

	}
}
