/*
 * Shows one repair or complaint record with its paged reply thread and lets the user post new
 * replies. onCreate runs initBundle, which reads complaint_id and complaint_status and fills the
 * status-label bundle. It then runs init, which binds the views, sets the title, shows a loading
 * dialog and attaches the adapter over complaintReplyAll. Finally it sends the info request and
 * the first reply-list request. callback dispatches on the request type: record details fill the
 * header, reply pages are merged by initData, and a successful reply reloads the first page.
 * startId is the paging cursor shared by these paths; null means first page.
 */
package com.galdarix.intelligent.community.activity.mainMenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.RepaireDetailAdapter;
import com.galdarix.intelligent.community.attr.api.ComplaintDetail;
import com.galdarix.intelligent.community.attr.api.ComplaintReply;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetRepairComplaintInfo;
import com.galdarix.intelligent.community.common.api.GetRepairComplaintReplyList;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.ReplyRepairComplaint;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.PullToRefreshView;
import com.galdarix.intelligent.community.view.StopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 报修详情 投诉详情
 * 
 */
public class RepaireListInfoDetailActivity extends Activity implements
		View.OnClickListener, HttpRest.HttpClientCallback, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private EditText editText;
	private Toast toast;
	private RepaireDetailAdapter repaireDetailAdapter;
	private StopListView repaireChatLV;
	private ScrollView sv_RepaireDetail_TV;
	private TextView titleTime_RepaireDetail_TV, BookTime_RepaireDetail_TV,
			status_RepaireDetail_TV, title_RepaireDetail_TV,
			additional_RepaireDetail_TV;
	private LinearLayout ll_BookTime_RepaireDetail_TV;
	private Button buttonReply;
	/**
	 * The adapter holds this same list instance, so it is only cleared and refilled in place,
	 * never reassigned.
	 */
	private List<ComplaintReply> complaintReplyAll = new ArrayList<ComplaintReply>();
	/**
	 * Maps the status codes "0", "2" and "4" to labels chosen by tab type in initBundle.
	 */
	private Bundle bundle = new Bundle();
	private String isStatus;
	private Dialog dl;
	private RelativeLayout repaire_content_layout;
	private TextView empty_textView;
	/**
	 * Reply id of the last reply appended; passed to the server as the page start, with null
	 * requesting the first page.
	 */
	private String startId = null;
	private PullToRefreshView scroll_layout;
	private ImageView picture;
	private String complaint_id;
	/**
	 * Set by a footer pull so that initData appends the next page even when its overlap check
	 * marks it as existing; initData clears it after appending.
	 */
	private boolean isFooterRefresh = false;
	/**
	 * Compared with the complaint_status extra to choose the title, labels and booking-time row.
	 */
	private static String REPAIRE_TAB = "0";// 报修
	private static String COMPAIN_TAB = "1";// 投诉
	private UserSharePrefence sharePrefence;
    private DBHelperUtil dbHelperUtil;
    

	/**
	 * <pre>
	 * 将回复加入列表
	 * 1.每条消息是唯一的，重复的不添加。
	 * </pre>
	 */
	private synchronized void initData(List<ComplaintReply> complaintReply) {
		boolean exist = false;
		// A null cursor means a fresh load, so the old replies are dropped before merging.
		if (startId == null) {
			complaintReplyAll.clear();
		}
		if (complaintReply == null || complaintReply.size() == 0) {
			;
		} else {
			// With a null cursor the loop breaks at once, so a first page is appended whole.
			// Example: replies r1..r10 give startId r10.
			for (ComplaintReply complaintReplyItem : complaintReply) {
				if (startId == null) {
					break;
				}
				// A page containing the cursor id, or the first id already shown, makes the list
				// be replaced by this page rather than extended.
				if (complaintReplyItem.getReply_id().equals(startId)) {
					exist = true;
					break;
				} else if (complaintReplyAll.size() > 0
						&& complaintReplyItem.getReply_id().equals(
								complaintReplyAll.get(0).getReply_id())
						&& !(startId == null)) {
					exist = true;
					break;
				}
			}
			if (exist == true) {
				complaintReplyAll.clear();
				exist = false;
			} else {
				// If the last shown id differs from the page's first id, the page counts as
				// existing unless this is a footer load. Example: list r1..r10 with page r11..r20
				// appends only when isFooterRefresh is true, and startId becomes r20.
				if (complaintReplyAll.size() > 0
						&& !complaintReplyAll
								.get(complaintReplyAll.size() - 1)
								.getReply_id()
								.equals(complaintReply.get(0).getReply_id())) {
					exist = true;
				}
			}
			if (exist == false || isFooterRefresh == true) {
				setStartId(complaintReply.get(complaintReply.size() - 1)
						.getReply_id());
				complaintReplyAll.addAll(complaintReply);
				isFooterRefresh = false;
			}
		}
		repaireDetailAdapter.notifyDataSetChanged();
	}

	@Override
	public void callback(HttpParam param) {
		//查询回复内容
		if (param instanceof GetRepairComplaintReplyList) {
			GetRepairComplaintReplyList.Response response = (GetRepairComplaintReplyList.Response) param.getResponse();
			if (response.getCode() == 0) {
				List<ComplaintReply> complaintReply = response.getData();
				initData(complaintReply);
				Log.d("GetRepairComplaintReplyList", "GetRepairComplaintReplyList success");
			} else {
				// Failure on a first-page load clears the list, so no replies from before the load
				// remain shown.
				if (startId == null) {
					complaintReplyAll.clear();
					repaireDetailAdapter.notifyDataSetChanged();
				}
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
			// Both refresh indicators are completed, because this callback does not know which
			// pull started the request.
			this.scroll_layout.onFooterRefreshComplete();
			this.scroll_layout.onHeaderRefreshComplete();
			if (dl != null && dl.isShowing()) {
				dl.dismiss();
			}
		}
		//初始化顶部控件
		if (param instanceof GetRepairComplaintInfo) {
			GetRepairComplaintInfo.Response response = (com.galdarix.intelligent.community.common.api.GetRepairComplaintInfo.Response) param
					.getResponse();
			if (response.getCode() == 0) {
				ComplaintDetail complaintDetail = response.getData();
				title_RepaireDetail_TV.setText(complaintDetail.getTitle());
				titleTime_RepaireDetail_TV.setText(CommonUtil
						.getCommonTime(complaintDetail.getTime()));
				// Shows the booking-time row only when the record has an appointment time,
				// overriding the visibility init set from the tab type.
				if (complaintDetail.getAppoint_time() != null) {
					ll_BookTime_RepaireDetail_TV.setVisibility(View.VISIBLE);
					BookTime_RepaireDetail_TV.setText(CommonUtil
							.getCommonTime(complaintDetail.getAppoint_time()));
				} else {
					ll_BookTime_RepaireDetail_TV.setVisibility(View.GONE);
				}
				// Label looked up by status code; a code with no bundle entry yields null.
				String status = bundle.getString(complaintDetail.getStatus());
				status_RepaireDetail_TV.setText(status);
				additional_RepaireDetail_TV.setText(complaintDetail
						.getContent());
				// Only the first photo is displayed.
				if (complaintDetail.getPhotos() != null
						&& complaintDetail.getPhotos().size() != 0) {
					picture.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							complaintDetail.getPhotos().get(0), picture);
				} else {
					picture.setVisibility(View.GONE);
				}
				Log.d("GetRepairComplaintInfo", "GetRepairComplaintInfo success");
				empty_textView.setVisibility(View.GONE);
				repaire_content_layout.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT)
						.show();
				empty_textView.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
				empty_textView.setVisibility(View.VISIBLE);
				repaire_content_layout.setVisibility(View.GONE);
			}
			if (dl != null && dl.isShowing()) {
				dl.dismiss();
			}
		}
		//回复
		if(param instanceof ReplyRepairComplaint){
			ReplyRepairComplaint.Response response=(ReplyRepairComplaint.Response) param.getResponse();
			if (response.getCode()==0) {
				//刷新消息列表
				startId=null;
		    	initReply(startId);
				Log.d("ReplyRepairComplaint","ReplyRepairComplaint success");
				
			}else{
				 Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
			if (dl != null && dl.isShowing()) {
				dl.dismiss();
			}
		}
	}

	public String getStartId() {
		return startId;
	}

	private void init() {
		picture = (ImageView) findViewById(R.id.reply_picture);
		ll_BookTime_RepaireDetail_TV = (LinearLayout) findViewById(R.id.ll_BookTime_RepaireDetail_TV);
		title_RepaireDetail_TV = (TextView) findViewById(R.id.title_RepaireDetail_TV);
		titleTime_RepaireDetail_TV = (TextView) findViewById(R.id.titleTime_RepaireDetail_TV);
		BookTime_RepaireDetail_TV = (TextView) findViewById(R.id.BookTime_RepaireDetail_TV);
		status_RepaireDetail_TV = (TextView) findViewById(R.id.status_RepaireDetail_TV);
		additional_RepaireDetail_TV = (TextView) findViewById(R.id.additional_RepaireDetail_TV);

		editText = (EditText) findViewById(R.id.sendInfo_RepaireDetail_ET);
		editText.setPadding(20, 0, 20, 0);
		buttonReply = (Button) findViewById(R.id.replay_Repaire_Btn);
		repaireChatLV = (StopListView) findViewById(R.id.repaireChat_LV);
		sv_RepaireDetail_TV = (ScrollView) findViewById(R.id.sv_RepaireDetail_TV);

		scroll_layout = (PullToRefreshView) findViewById(R.id.scroll_layout);

		empty_textView = (TextView) findViewById(R.id.empty_textView);
		repaire_content_layout = (RelativeLayout) findViewById(R.id.repaire_content_layout);
		scroll_layout.setOnFooterRefreshListener(this);
		scroll_layout.setOnHeaderRefreshListener(this);
		buttonReply.setOnClickListener(this);

		NavigationBarView view = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		view.getLeftBtn().setOnClickListener(this);
		// complaint_status must be present, since both this and initBundle call equals on it;
		// values other than "0" and "1" leave the title unset.
		if (isStatus.equals(REPAIRE_TAB)) {
			view.setTitle("报修详情");
			ll_BookTime_RepaireDetail_TV.setVisibility(View.VISIBLE);
		} else if (isStatus.equals(COMPAIN_TAB)) {
			view.setTitle("投诉详情");
			ll_BookTime_RepaireDetail_TV.setVisibility(View.GONE);
		}

		// The first callback that arrives while the dialog is showing dismisses it; each handler
		// checks isShowing first.
		dl = CommonUtil.createLoadingDialog(this);
		if (dl != null && !dl.isShowing()) {
			dl.show();
		}
		repaireDetailAdapter = new RepaireDetailAdapter(this,
				complaintReplyAll);
		repaireChatLV.setAdapter(repaireDetailAdapter);
	}

	private void initBundle() {
		// 读取参数并设置各状态的显示文字
		Intent intent = getIntent();
		complaint_id = intent.getStringExtra("complaint_id");
		isStatus = intent.getStringExtra("complaint_status");
		if (isStatus.equals(REPAIRE_TAB)) {
			bundle.putString("0", "未受理");
			bundle.putString("2", "已受理");
			bundle.putString("4", "已完成");
		} else if (isStatus.equals(COMPAIN_TAB)) {
			bundle.putString("0", "新投诉");
			bundle.putString("2", "对话中");
			bundle.putString("4", "已完成");
		}
	}

	/**
	 * 报修投诉基本信息
	 */
	private void initInfo() {
		// 获取报修投诉内容
		GetRepairComplaintInfo getRepairComplaintInfo = new GetRepairComplaintInfo(
				complaint_id);
		HttpRest.httpRequest(getRepairComplaintInfo, this);
	}

	/**
	 * 获取回复内容
	 */
	private void initReply(String startId) {
		GetRepairComplaintReplyList getRepairComplaintReplyList = new GetRepairComplaintReplyList(
				complaint_id, startId, 10);
		HttpRest.httpRequest(getRepairComplaintReplyList, this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.nav_left:
			this.finish();
			break;
		case R.id.replay_Repaire_Btn:
			// Empty or whitespace-only input is rejected; a single Toast is reused so repeated
			// taps update it rather than stacking.
			if (editText.getText().toString().trim().equals("")) {
				
					if (toast == null) {
						toast = Toast.makeText(RepaireListInfoDetailActivity.this,
								"内容为空", Toast.LENGTH_SHORT);
					} else {
						toast.setText("内容为空");
						toast.setDuration(Toast.LENGTH_SHORT);
					}
					toast.show();
			} else {
				reply(editText.getText().toString());
				// The input is cleared right after the request is sent, before the server's answer
				// is known.
				editText.setText("");
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_repaire_listdetail_activity);
		sharePrefence=new UserSharePrefence(this);
		dbHelperUtil=new DBHelperUtil(this);
		// initBundle must come first because init reads isStatus. init must come before the
		// requests because the callbacks use its views, dialog and adapter.
		initBundle();
		init();
		initInfo();
		initReply(startId);
	}


	/**
	 * <pre>
	  * 回复信息
	 * </pre>
	 */
	private void reply(String content) {

		ReplyRepairComplaint replyRepairComplaint = new ReplyRepairComplaint(
				complaint_id, new UserSharePrefence(this).getUserId(), content);
		HttpRest.httpRequest(replyRepairComplaint, this);

	}
	/**
	 * 设置用于获取回复列表的起始回复ID
	 * 
	 * @param startId
	 *            起始回复ID
	 */
	public void setStartId(String startId) {
		this.startId = startId;
	}

	/**
	 * 重新刷新信息
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		scroll_layout.postDelayed(new Runnable() {
			@Override
			public void run() {
				startId = null;
				// After a one-second delay the cursor is reset and the first page requested, so
				// initData rebuilds the list.
				initReply(getStartId());
			}
		}, 1000);
	}

	/**
	 * 加载更多回复
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		scroll_layout.postDelayed(new Runnable() {
			@Override
			public void run() {

				initReply(getStartId());
				// The flag is set after the request call, so initData sees it only if the response
				// is delivered after this runnable returns.
				isFooterRefresh = true;
			}
		}, 1000);
	}
	/**
	 * onStart()方法当activity对用户来说可见的时候会被调用并且应用程序为准备好让用户进行交互的时候调用onResume方法
	 * onStop()当Activity不再可见的时候就会调用该回调方法。
	 * */
	@Override
	public void onStart() {
		// Recorded for every user, with flag 0 here and 1 in onStop.
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "repairCompaintDetails", 0);
		super.onStart();
	}
	
	
	@Override
	public void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "repairCompaintDetails", 1);
		super.onStop();
	}
}
