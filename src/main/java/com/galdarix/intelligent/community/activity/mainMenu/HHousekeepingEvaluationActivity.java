/*
 * Loads the evaluations of one goods item in pages of ten through HttpRest, and callback receives
 * every response. A header pull resets the paging cursor startId to null so the response replaces
 * the list. A footer pull sends the id of the last loaded evaluation so the next page is appended.
 * isFootRefresh is the flag shared by the pull handlers, callback and getResponseSuccess to tell
 * which kind of pull is pending, and it is cleared after each response. onStart and onStop write
 * enter and leave records for logged-in users.
 */
package com.galdarix.intelligent.community.activity.mainMenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
 * Shows the evaluations of a housekeeping goods item, paged with pull to refresh.
 */
public class HHousekeepingEvaluationActivity extends Activity implements
		HttpRest.HttpClientCallback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{

	private ListView listView;
	private TextView nullTip;
	private GoodsEvaluationAdapter adapter;
	private NavigationBarView titleBar;
	/**
	 * Backing list shared with the adapter; it is changed in place and then notifyDataSetChanged
	 * is called, so the adapter must keep this same instance.
	 */
	private List<GoodsEvaluation> evaList = new ArrayList<GoodsEvaluation>();
	private String goodsId;
	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbHelperUtil;
	PullToRefreshView mPullToRefreshView;
	private Dialog dl;
	/**
	 * True only from a footer pull's request until its response, and decides between appending and
	 * replacing.
	 */
	boolean isFootRefresh = false;
	/**
	 * Paging cursor holding the evaluate_id of the last loaded item; null requests the first page.
	 */
	private String startId = null;
	
	@Override
	public void callback(HttpParam param)
	{
		if (param instanceof GetGoodsEvaluation) {
			GetGoodsEvaluation.Response result = (GetGoodsEvaluation.Response) param
					.getResponse();
			// Code 0 means success; the empty tip is set before the list update so the empty view
			// shows it if the list stays empty.
			if (result.getCode() == 0) {
				dl.dismiss();
				nullTip.setText("\u8fd8\u6ca1\u6709\u4eba\u8bc4\u4ef7\u54e6\uff01");
				getResponseSuccess(result);
			} else {
				dl.dismiss();
				// Both refresh indicators are completed on failure too, otherwise the pull spinner
				// would keep running.
				if (isFootRefresh)
				{
					mPullToRefreshView.onFooterRefreshComplete();
				}
					mPullToRefreshView.onHeaderRefreshComplete();
					isFootRefresh = false;
				nullTip.setText("\u54ce\u5440\uff0c\u83b7\u53d6\u6570\u636e\u5931\u8d25\u4e86\uff0c\n\u5148\u770b\u770b\u5176\u4ed6\u5730\u65b9\u5427\uff01");
				Log.d("GetGoodsEvaluation", "GetGoodsEvaluation faild");
			}
		}
	}
	
	private void getList(String startId)
	{
		// Page size is fixed at ten; a null startId asks for the first page.
		GetGoodsEvaluation getEvaluation = new GetGoodsEvaluation(goodsId,
				startId, 10);
		HttpRest.httpRequest(getEvaluation, this);
	}
	
    // Replaces the list on a header refresh, appends to it on a footer refresh.
    private void getResponseSuccess(GetGoodsEvaluation.Response response)
	{
    	List<GoodsEvaluation> tempList = response.getData();
		// A null or empty page leaves evaList unchanged, even on a header refresh, and only
		// completes the refresh indicators.
		if( tempList == null || tempList.size() == 0 )
		{
			if (isFootRefresh)
			{
				mPullToRefreshView.onFooterRefreshComplete();
			}
			isFootRefresh = false;
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		else
		{
			if (!isFootRefresh)
			{
				evaList.clear();
			}
			// The cursor moves to the last item of this page; for a page whose last evaluate_id is
			// "e10", the next footer pull sends "e10".
			startId = tempList.get(tempList.size()-1).getEvaluate_id();
			// Read before the append so a footer refresh can keep the scroll position, while a
			// header refresh jumps back to the top.
			int selectIndex = listView.getFirstVisiblePosition();
			evaList.addAll(response.getData());
			adapter.notifyDataSetChanged();
			if (isFootRefresh)
			{
				mPullToRefreshView.onFooterRefreshComplete();
				listView.setSelection(selectIndex);
			}
			else
			{
				listView.setSelection(0);
			}
			isFootRefresh = false;
			mPullToRefreshView.onHeaderRefreshComplete();
		}
	}



	/**
	 * Sets up the list and loads the first page for the goods id passed in the intent.
	 */
	private void initDatas()
	{

		titleBar.setTitle("\u8bc4\u4ef7");
		adapter = new GoodsEvaluationAdapter(HHousekeepingEvaluationActivity.this, evaList);
		// nullTip is shown whenever evaList is empty.
		listView.setEmptyView(nullTip);
		listView.setAdapter(adapter);

		Intent intent = getIntent();
		if (intent != null)
		{
			goodsId = intent.getStringExtra("goods_id");
		}
		// Without a goods id no request is sent and no loading dialog is created.
		if (goodsId != null && !goodsId.equals(""))
		{
			dl = CommonUtil.createLoadingDialog(HHousekeepingEvaluationActivity.this);
			nullTip.setText("");
			dl.show();
			getList(startId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_y_eeducationevaluation);
		sharePrefence = new UserSharePrefence(this);
		dbHelperUtil = new DBHelperUtil(this);
		listView = (ListView) findViewById(R.id.evaluation_list_EEducationEvaluation);
		nullTip = (TextView) findViewById(R.id.content_is_null_EEducationEvaluation);
		titleBar = (NavigationBarView) findViewById(R.id.main_NavigationBarView_EEducationEvaluation);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.educationinstitutionevalution_refresh_layout);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		initDatas();
		setListener();
	}

	private void setListener()
	{

		titleBar.getLeftBtn().setOnClickListener(
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						finish();
					}
				});
	}
	
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// isFootRefresh is set inside the delayed runnable, so it becomes true only when the
		// request goes out one second after the pull.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				isFootRefresh = true;
				getList(startId);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				isFootRefresh = false;
				// Clearing the cursor makes the response replace the list, starting again from the
				// first page.
				startId = null;
				getList(startId);
			}
		}, 1000);
	}

	/**
	 * Records entering the page for logged-in users.
	 */
	@Override
	public void onStart() {
		// Visitors are not recorded; 0 marks entering and is matched by 1 in onStop.
		if(!sharePrefence.getVisitorLogin()){
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "homemaking_Historical_Evaluation", 0);
		}
		super.onStart();
	}
	
	/**
	 * Records leaving the page for logged-in users.
	 */
	@Override
	public void onStop() {
		if(!sharePrefence.getVisitorLogin()){
			dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "homemaking_Historical_Evaluation", 1);
		}
		super.onStop();
	}
}
