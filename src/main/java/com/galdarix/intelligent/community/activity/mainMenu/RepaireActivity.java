/*
 * Shows the signed-in user's repair records (type "0") and complaint records (type "1") in two
 * tabs, each a paged list loaded ten at a time through GetRepairComplaintList. Paging uses a
 * cursor: the complaint_id of the last loaded item is sent as the start id, and null asks for the
 * first page. Pulling the header reloads a tab from the start, while pulling the footer appends
 * the next page. Every server reply comes back through callback, which tells list replies from
 * delete replies by request type. Edit mode adds select-all and deletion of the selected ids
 * through DeleteRepairComplaint. Visits to the screen are logged to the local database on start
 * and stop.
 */
package com.galdarix.intelligent.community.activity.mainMenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.RepairComplainAdapter;
import com.galdarix.intelligent.community.attr.api.ComplaintInfo;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.DeleteRepairComplaint;
import com.galdarix.intelligent.community.common.api.GetRepairComplaintList;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own HTTP callback, click listener and header/footer listener for both
 * PullToRefreshView instances, so each handler checks currentTab to decide which list it acts on.
 */
public class RepaireActivity extends Activity implements View.OnClickListener, HttpRest.HttpClientCallback,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
	private Button repaireBtn,complaintsBtn,newRepaireBtn;
	private LinearLayout repaire_layout,complaint_layout,createNewLayout;
	private ListView repaireLV,complaintsLV;
	private PullToRefreshView repaire_refresh_layout,complaint_refresh_layout;
	private RepairComplainAdapter repaireListAdapter,complainListAdapter;
	private NavigationBarView view;
	/**
	 * Both lists are handed to the adapters in init, so they must be changed in place with
	 * clear/addAll and never reassigned, followed by notifyDataSetChanged.
	 */
	private List<ComplaintInfo> complainList = new ArrayList<ComplaintInfo>();
    private List<ComplaintInfo> repaieList= new ArrayList<ComplaintInfo>();
	private CheckBox chooseAllCB;
	/**
	 * Holds the complaint ids selected in the current tab. It is rebuilt by deleteRepaireList or
	 * deleteCompainList and sent by the delete button.
	 */
	private List<String> deleteList = new ArrayList<String>();
	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbHelperUtil;
	/**
	 * currentTab starts at 0, so the repair tab is the one shown and loaded first.
	 */
	private static int REPAIRE_TAB =0;
	private static int COMPAIN_TAB =1;
	private  int currentTab =0;
    /**
     * initRepaire and initComplain mark a refresh request as in flight. They are set inside the
     * delayed refresh runnables and cleared when any list reply arrives. compainAll and repaireAll
     * mirror the select-all checkbox for each tab.
     */
    private boolean compainAll=false,initComplain=false,initRepaire=false;
    private boolean isEdit=false,repaireAll=false;
    /**
     * Blocks a second screen from being launched until onActivityResult sees request 100 or 200
     * and clears it.
     */
    private boolean isClick=false;
    /**
     * Paging cursors that hold the last loaded complaint_id of each list. A null value requests
     * the first page.
     */
    private String repaireStart_id,complaintStart_id;
    private Button deleteButton;
    private Toast toast;
    private RelativeLayout bottom_RL;
    private TextView empty_text_repaire,empty_text_complaint;
    private Dialog dl;
	/**
	 * A list reply with code 0 goes to getDataSuccess. On any other code, all four refresh
	 * indicators are stopped, the server message is shown, and the failure text is placed only in
	 * the lists that are still empty. Both in-flight flags are then cleared, whichever tab the
	 * reply was for.
	 */
	@Override
	public void callback(HttpParam param) {
		if(param instanceof GetRepairComplaintList){
			GetRepairComplaintList.Response response =(GetRepairComplaintList.Response) param.getResponse();
			if(response.getCode()==0){
				getDataSuccess(response);
				Log.d("GetRepairComplaintList", "GetRepairComplaintList success");
			}else{
				// Resets the flag so the next successful reply replaces the list instead of
				// appending to it.
				isFootRefresh=false;
				repaire_refresh_layout.onFooterRefreshComplete();
				complaint_refresh_layout.onFooterRefreshComplete();
				repaire_refresh_layout.onHeaderRefreshComplete();
				complaint_refresh_layout.onHeaderRefreshComplete();
				Toast.makeText(RepaireActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
				if(repaieList.size()==0){
					empty_text_repaire.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
				}else{
					empty_text_repaire.setText("");
				}
				if(complainList.size()==0){
					empty_text_complaint.setText("哎呀，获取数据失败了，\n先看看其他地方吧！");
				}else{
					empty_text_complaint.setText("");
				}
			}
			// Dismisses the loading dialog that init shows, once the first reply of either kind
			// arrives.
			if(dl!=null&&dl.isShowing()){
				dl.dismiss();
			}
			if(initComplain){
				initComplain=false;
			}
			if(initRepaire){
				initRepaire=false;
			}
		}else if(param instanceof DeleteRepairComplaint){
			DeleteRepairComplaint.Response response =(DeleteRepairComplaint.Response) param.getResponse();
			// On success the selected rows are removed locally. If that empties the current tab,
			// its first page is fetched again so the list reflects the server.
			if(response.getCode()==0){
				removeList();
				Log.d("DeleteRepairComplaint", "DeleteRepairComplaint success");
				if(currentTab==REPAIRE_TAB){
					if(repaieList.size()==0){
			   			repaireStart_id=null;
			   			initDataRepair(repaireStart_id);
			   		}
				}else if(currentTab==COMPAIN_TAB){
					if(complainList.size()==0){
			   			complaintStart_id=null;
			   			initDataComplaint(complaintStart_id);
			   		}
				}
			}else{
				// Re-enables the tab buttons that onClick disabled while the delete was pending,
				// since removeList will not run on failure.
				repaireBtn.setClickable(true);
		   		complaintsBtn.setClickable(true);
		   		repaireBtn.setEnabled(true);
		   		complaintsBtn.setEnabled(true);
				Toast.makeText(RepaireActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
			if(dl!=null&&dl.isShowing()){
				dl.dismiss();
			}
		}
	}
	/**
	 * Marks the current tab as selected with blue text (46, 173, 233) and gives the other tab dark
	 * grey text (51, 51, 51).
	 */
	private void changeTopTab(){
		if(currentTab==REPAIRE_TAB){
   			repaireBtn.setSelected(true);
   			repaireBtn.setTextColor(Color.rgb(46, 173, 233));
   			complaintsBtn.setSelected(false);
   			complaintsBtn.setTextColor(Color.rgb(51, 51, 51));
   		}else if(currentTab==COMPAIN_TAB){
   			repaireBtn.setSelected(false);
   			complaintsBtn.setSelected(true);
   			complaintsBtn.setTextColor(Color.rgb(46, 173, 233));
   			repaireBtn.setTextColor(Color.rgb(51, 51, 51));
   		}
	}
	/**
	 * Collects the ids of the selected complaints and syncs the checkbox. It is checked only when
	 * the list is non-empty and every row is selected. For example, three of three selected gives
	 * true, two of three gives false, and an empty list gives false.
	 */
	private void deleteCompainList(){
		deleteList.clear();
		int size=0;
    	for(ComplaintInfo item:complainList){
    			if(item.isSelected()){
    				deleteList.add(item.getComplaint_id());
    				size++;
    			}
    	}
    	if(complainList.size()==0){
    		compainAll=false;
    	}else if(size==0||complainList.size()!=size){
    		compainAll=false;
    	}else if(complainList.size()==size){
    		compainAll=true;
    	}
    	chooseAllCB.setChecked(compainAll);
	}
	/**
	 * Sends one delete request for the ids of either tab, despite its name. An empty list sends
	 * nothing.
	 */
	private void deleteDataRepair(List<String> list){
		if(list.size()!=0){
   			DeleteRepairComplaint deleteRepairComplaint = new DeleteRepairComplaint(list);
   			HttpRest.httpRequest(deleteRepairComplaint, this);
		}
   }
	/**
	 * Rebuilds the selection for whichever tab is visible.
	 */
	private void deleteList(){
		if(currentTab==REPAIRE_TAB){
    	   deleteRepaireList();
   		}else if(currentTab==COMPAIN_TAB){
   			deleteCompainList();
   		}
	}
	/**
	 * The size!=0 test keeps the checkbox clear for an empty list. The other two branches both
	 * give false.
	 */
	private void deleteRepaireList(){
		deleteList.clear();
		int size=0;
    	for(ComplaintInfo item:repaieList){
    			if(item.isSelected()){
    				deleteList.add(item.getComplaint_id());
    				size++;
    			}
    	}
    	if(size!=0&&size==repaieList.size()){
			repaireAll = true;
		}else if(repaieList.size()==0){
			repaireAll = false;
		}else{
			repaireAll = false;
		}
		chooseAllCB.setChecked(repaireAll);
	}
	/**
	 * Each broadcast of the action registered in onCreate rebuilds deleteList and the select-all
	 * checkbox for the current tab.
	 */
	private BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			deleteList();
		}
	};
	/**
	 * Clears edit and select-all state on both adapters but redraws only the visible one. The
	 * hidden tab is redrawn when showRepaireList or showComplainList switches to it.
	 */
	private void exitEditMode(){
   	 	isEdit=false;
   	 	bottom_RL.setVisibility(View.GONE);
   	 	repaireAll=false;compainAll=false;
   	 	chooseAllCB.setChecked(false);
   	 	createNewLayout.setVisibility(View.VISIBLE);newRepaireBtn.setVisibility(View.VISIBLE);
   	 	view.getRightBtn().setVisibility(View.VISIBLE);
   		view.getEditBtn().setVisibility(View.GONE);
   		repaireListAdapter.setSelected(repaireAll);
   		repaireListAdapter.setIsEdit(isEdit);
   		complainListAdapter.setSelected(compainAll);
   		complainListAdapter.setIsEdit(isEdit);
   		if(currentTab==REPAIRE_TAB){
   			repaireListAdapter.notifyDataSetChanged();
   		}else if(currentTab==COMPAIN_TAB){
   			complainListAdapter.notifyDataSetChanged();
   		}
	}
	// true while loading the next page, false while reloading from the start
	boolean isFootRefresh=false;
	/**
	 * Routes a page by the type_id of its first item: "0" goes to the repair list and anything
	 * else goes to the complaint list. For example, a first page of 10 sets the cursor to the 10th
	 * id. A footer pull then sends that id, and after appending the list holds 20 with the cursor
	 * on the 20th id. An empty page only updates the empty text and stops the indicators, leaving
	 * the cursor unchanged.
	 */
	private void getDataSuccess(GetRepairComplaintList.Response response){
		List<ComplaintInfo> tempList=response.getData();
		if(tempList!=null&&tempList.size()!=0){
			if(tempList.get(0).getType_id().equals("0")){
				if(!isFootRefresh){
					repaieList.clear();
				}
				// The first visible row is captured before the list changes and restored
				// afterwards, so appending a page does not jump the scroll position.
				int selectIndex=repaireLV.getFirstVisiblePosition();
				repaieList.addAll(response.getData());
				initEmetyView();
				repaireListAdapter.notifyDataSetChanged();
				repaireStart_id=repaieList.get(repaieList.size()-1).getComplaint_id();
				Log.i("getDataSuccess", "repaireStart_id:"+repaireStart_id);
				repaireLV.setSelection(selectIndex);
				if(isFootRefresh){
					repaire_refresh_layout.onFooterRefreshComplete();
				}else{
					repaire_refresh_layout.onHeaderRefreshComplete();
				}
				isFootRefresh=false;
			}else{
				if(!isFootRefresh){
					complainList.clear();
				}
				int selectIndex=complaintsLV.getFirstVisiblePosition();
				complainList.addAll(response.getData());
				initEmetyView();
				complainListAdapter.notifyDataSetChanged();
				complaintStart_id=complainList.get(complainList.size()-1).getComplaint_id();
				Log.i("getDataSuccess", "complaintStart_id:"+complaintStart_id);
				complaintsLV.setSelection(selectIndex);
				if(isFootRefresh){
					complaint_refresh_layout.onFooterRefreshComplete();
				}else{
					complaint_refresh_layout.onHeaderRefreshComplete();
				}
				isFootRefresh=false;
			}
		}else{
			// With no data there is no tab to route to, so the indicators on both layouts are
			// stopped.
			initEmetyView();
			repaire_refresh_layout.onFooterRefreshComplete();
			complaint_refresh_layout.onFooterRefreshComplete();
			repaire_refresh_layout.onHeaderRefreshComplete();
			complaint_refresh_layout.onHeaderRefreshComplete();
		}
	}
	/**
	 * The TextViews were registered as the ListViews' empty views in init, so this text shows only
	 * while a list has no rows.
	 */
	private void initEmetyView(){
		if(repaieList.size()==0){
			empty_text_repaire.setText("您还没有报修记录");
		}else{
			empty_text_repaire.setText("");
		}
		if(complainList.size()==0){
			empty_text_complaint.setText("您还没有投诉记录");
		}else{
			empty_text_complaint.setText("");
		}
	}
	/**
	 * This must run after setContentView and before setListListener and the first initDataRepair,
	 * because both use the views bound here. The third adapter argument is 0 for repairs and 1 for
	 * complaints.
	 */
	public void init() {
		empty_text_repaire=(TextView)findViewById(R.id.empty_text_repaire);
		empty_text_complaint=(TextView)findViewById(R.id.empty_text_complaint);
		createNewLayout=(LinearLayout)findViewById(R.id.create_new_layout);
		bottom_RL=(RelativeLayout)findViewById(R.id.bottom_RL);
		deleteButton=(Button)findViewById(R.id.deleInfoBtn_Repaire_CB);deleteButton.setOnClickListener(this);
		repaireBtn=(Button)findViewById(R.id.repaireBtn);repaireBtn.setOnClickListener(this);
		complaintsBtn=(Button)findViewById(R.id.complaintsBtn);complaintsBtn.setOnClickListener(this);
		newRepaireBtn=(Button)findViewById(R.id.newRepaireBtn);createNewLayout.setOnClickListener(this);
		view = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
        view.getLeftBtn().setOnClickListener(this);
        view.getRightBtn().setOnClickListener(this);
        view.getEditBtn().setOnClickListener(this);
        
        repaire_layout=(LinearLayout)findViewById(R.id.repaire_layout);
        complaint_layout=(LinearLayout)findViewById(R.id.complaint_layout);
        repaire_refresh_layout=(PullToRefreshView)findViewById(R.id.repaire_refresh_layout);
        complaint_refresh_layout=(PullToRefreshView)findViewById(R.id.complaint_refresh_layout);
        repaireLV=(ListView)findViewById(R.id.repaire_LV);
        complaintsLV=(ListView)findViewById(R.id.complaints_LV);
        repaire_refresh_layout.setOnFooterRefreshListener(this);
        repaire_refresh_layout.setOnHeaderRefreshListener(this);
        complaint_refresh_layout.setOnFooterRefreshListener(this);
        complaint_refresh_layout.setOnHeaderRefreshListener(this);
        chooseAllCB=(CheckBox)findViewById(R.id.chooseAllDeleInfo_Repaire_CB);
        chooseAllCB.setOnClickListener(this);
        changeTopTab();
        repaireListAdapter=new RepairComplainAdapter(this, repaieList, 0);
        repaireListAdapter.setIsEdit(isEdit);
        empty_text_repaire.setText("");
        repaireLV.setEmptyView(empty_text_repaire);
        repaireLV.setAdapter(repaireListAdapter);
        
        complainListAdapter=new RepairComplainAdapter(this, complainList, 1);
        complainListAdapter.setIsEdit(isEdit);
        complaintsLV.setEmptyView(empty_text_complaint);
        empty_text_complaint.setText("");
        complaintsLV.setAdapter(complainListAdapter);
        // The dialog stays up until callback dismisses it after the first reply.
        dl = CommonUtil.createLoadingDialog(this);
        if(dl!=null&&!dl.isShowing()){
   			dl.show();
   	   	}
	}
	/**
	 * Requests up to 10 complaints (type "1") after start_id, or the first page when start_id is
	 * null. The user id is read from preferences on every call.
	 */
	private void initDataComplaint(String start_id){
		GetRepairComplaintList getRepairComplaintList_Complaint = new GetRepairComplaintList(new UserSharePrefence(this).getUserId(), "1",start_id, 10);
		HttpRest.httpRequest(getRepairComplaintList_Complaint, this);
	}
	private void initDataRepair(String start_id){
		GetRepairComplaintList getRepairComplaintList_Repair = new GetRepairComplaintList(new UserSharePrefence(this).getUserId(), "0",start_id, 10);
        HttpRest.httpRequest(getRepairComplaintList_Repair, this);
	}
	/**
	 * Swaps the navigation right button for an edit button labelled as done and shows the bottom
	 * delete bar. Only the visible adapter gets isEdit now; the other gets it when its tab is
	 * shown.
	 */
	private void joinEditMode(){
		createNewLayout.setVisibility(View.GONE);
		view.getRightBtn().setVisibility(View.GONE);
		view.getEditBtn().setVisibility(View.VISIBLE);
		view.setEditText("完成");
		bottom_RL.setVisibility(View.VISIBLE);
		isEdit=true;
		if(currentTab==REPAIRE_TAB){
   			repaireListAdapter.setIsEdit(isEdit);
   			repaireListAdapter.notifyDataSetChanged();
   		}else if(currentTab==COMPAIN_TAB){
   			complainListAdapter.setIsEdit(isEdit);
   			complainListAdapter.notifyDataSetChanged();
   		}
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.i("onActivityResult", "resultCode:"+resultCode+" requestCode:"+requestCode);
    	if(requestCode==100){
    		isClick=false;
          	if(resultCode==20){
          		String type_id=data.getStringExtra("type_id");
          		if(CommonUtil.isNotEmpty(type_id)){
          			if(type_id.equals("0")){
          				repaireStart_id=null;
       					repaieList.clear();
          				initDataRepair(repaireStart_id);
          			}else{
          				complaintStart_id=null;
          				complainList.clear();
          				initDataComplaint(complaintStart_id);
          			}
          		}
          	}
    	}else if(requestCode==200){
    		isClick=false;
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
			case R.id.nav_left:
				finish();
			break;
			case R.id.nav_edit_btn:
				exitEditMode();
				break;
			case R.id.nav_right:
				joinEditMode();
				break;
			case R.id.repaireBtn:
				showRepaireList();
				break;
			case R.id.complaintsBtn:
				showComplainList();
				break;
			case R.id.create_new_layout:
				// The isClick guard stops a double tap from opening two new-record screens. The
				// current tab is passed along as an extra.
				if(!isClick){
					isClick=true;
					Intent intent1 = new Intent(this,RepaireNewActivity.class);
					intent1.putExtra("currentTab", currentTab);
					startActivityForResult(intent1, 100);
				}
				break;
	    	case R.id.chooseAllDeleInfo_Repaire_CB:
	    		selectAll();
	    		break;
	    	case R.id.deleInfoBtn_Repaire_CB:
	    		// A single Toast instance is reused, so repeated taps with nothing selected update
	    		// one toast instead of queueing several.
	    		if(deleteList.size()==0){
	    			if(toast==null){
	    				toast=Toast.makeText(this, "请选择要删除的数据", Toast.LENGTH_SHORT);
	    			}else{
	    				toast.setText("请选择要删除的数据");
	    				toast.setDuration(Toast.LENGTH_SHORT);
	    			}
	    			toast.show();
	    		}else{
	    			// Tab switching is disabled while the delete is pending, because removeList
	    			// acts on currentTab. Switching tabs before the reply would strip rows from
	    			// the wrong list.
	    			repaireBtn.setClickable(false);
	    			complaintsBtn.setClickable(false);
	    			repaireBtn.setEnabled(false);
	    			complaintsBtn.setEnabled(false);
	    			deleteDataRepair(deleteList);
	    		}
	    		break;
		}
	}
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_repaire_activity);
		sharePrefence = new UserSharePrefence(this);
    	dbHelperUtil = new DBHelperUtil(this);
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galdarix.intelligent.community.repaire.selected");
        registerReceiver(dataChangeReceiver, intentFilter);
		init();
		setListListener();
		initDataRepair(repaireStart_id);
    }
    @Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(dataChangeReceiver);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Keeps only unselected rows. When compainAll is set, tempList stays empty, so the list ends
	 * up empty. Copying back through clear/addAll keeps the same list object the adapter holds.
	 */
	private void removeComplainList(){
		List<ComplaintInfo> tempList=new ArrayList<ComplaintInfo>();
		if(compainAll){
			complainList.clear();
		}else{
			for(ComplaintInfo item:complainList){
				if(!item.isSelected()){
					tempList.add(item);
				}
	    	}
		}
		complainList.clear();
		complainList.addAll(tempList);
		complainListAdapter.notifyDataSetChanged();
	}
    /**
     * After the local removal both tab buttons are usable again, matching the disable done in
     * onClick.
     */
    private void removeList(){
		if(currentTab==REPAIRE_TAB){
    	   removeRepaireList();
   		}else if(currentTab==COMPAIN_TAB){
   			removeComplainList();
   		}
		repaireBtn.setClickable(true);
   		complaintsBtn.setClickable(true);
   		repaireBtn.setEnabled(true);
   		complaintsBtn.setEnabled(true);
	}
	private void removeRepaireList(){
		List<ComplaintInfo> tempList=new ArrayList<ComplaintInfo>();
		if(repaireAll){
			repaieList.clear();
		}else{
			for(ComplaintInfo item:repaieList){
				if(!item.isSelected()){
					tempList.add(item);
				}
	    	}
		}
		repaieList.clear();
		repaieList.addAll(tempList);
		repaireListAdapter.notifyDataSetChanged();
	}

	/**
	 * Flips the current tab's select-all flag and applies it to every row through setSelected.
	 */
	private void selectAll(){
		if(currentTab==REPAIRE_TAB){
			if(repaireAll){
				repaireAll=false;
			}else{
				repaireAll=true;
			}
   			repaireListAdapter.setSelected(repaireAll);
   			repaireListAdapter.notifyDataSetChanged();
   		}else if(currentTab==COMPAIN_TAB){
   			if(compainAll){
				compainAll=false;
			}else{
				compainAll=true;
			}
   			complainListAdapter.setSelected(compainAll);
   			complainListAdapter.notifyDataSetChanged();
   		}
	}
    /**
     * Item taps open the detail screen with the row's complaint_id and a status of "0" for repairs
     * or "1" for complaints, using request 200. The position indexes straight into the backing
     * list.
     */
    private void setListListener(){
    	repaireLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   			@Override
   			public void onItemClick(AdapterView<?> parent, View itemView, int position,
   					long id) {
   				if(!isClick){
   					isClick=true;
   					Intent intent = new Intent(RepaireActivity.this,RepaireListInfoDetailActivity.class);
   		      		intent.putExtra("complaint_id", repaieList.get(position).getComplaint_id());
   		      		intent.putExtra("complaint_status", "0");
   		      		startActivityForResult(intent, 200);
   				}
   			}
   		});
    	complaintsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if(!isClick){
					isClick=true;
					Intent intent = new Intent(RepaireActivity.this,RepaireListInfoDetailActivity.class);
		      		intent.putExtra("complaint_id", complainList.get(position).getComplaint_id());
		      		intent.putExtra("complaint_status", "1");
		      		startActivityForResult(intent, 200);
				}
			}
		});
    }
	/**
	 * Does nothing when the tab is already shown. It fetches only when the list is empty, then
	 * rebuilds deleteList and the checkbox so ids chosen on the other tab are not sent.
	 */
	private void showComplainList(){
		if(currentTab!=COMPAIN_TAB){
   			currentTab=COMPAIN_TAB;
   			changeTopTab();
   			repaire_layout.setVisibility(View.GONE);
  			complaint_layout.setVisibility(View.VISIBLE);
   			complainListAdapter.setIsEdit(isEdit);
   			complainListAdapter.notifyDataSetChanged();
   			if(complainList.size()==0){
               	initDataComplaint(complaintStart_id);
   			}
   			deleteCompainList();
   		}
	}
	private void showRepaireList(){
		if(currentTab!=REPAIRE_TAB){
   			currentTab=REPAIRE_TAB;
   			changeTopTab();
   			repaire_layout.setVisibility(View.VISIBLE);
   			complaint_layout.setVisibility(View.GONE);
   			repaireListAdapter.setIsEdit(isEdit);
   			repaireListAdapter.notifyDataSetChanged();
   			if(repaieList.size()==0){
               	initDataRepair(repaireStart_id);
   			}
   			deleteRepaireList();
   		}
	}

	/**
	 * Sets append mode off at once. After 500 ms the cursor is reset and the first page is
	 * requested, unless a request for this tab is already in flight.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isFootRefresh=false;
		if(currentTab==REPAIRE_TAB){
			repaire_refresh_layout.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	if(!initRepaire){
	           			initRepaire=true;
	           			repaireStart_id=null;
	           			initDataRepair(repaireStart_id);
	           		}
	            }
	        }, 500);
   		}else if(currentTab==COMPAIN_TAB){
   			complaint_refresh_layout.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	if(!initComplain){
	           			initComplain=true;
	           			complaintStart_id=null;
	           			initDataComplaint(complaintStart_id);
	           		}
	            }
	        }, 500);
   		}
	}

	/**
	 * Sets append mode at once. The cursor is re-derived from the last loaded row when the delayed
	 * runnable fires, and an empty list falls back to null, which fetches the first page.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isFootRefresh=true;
		if(currentTab==REPAIRE_TAB){
			repaire_refresh_layout.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	if(!initRepaire){
	           			initRepaire=true;
	           			if(repaieList.size()==0){
	           				repaireStart_id=null;
	           			}else{
	           				repaireStart_id=repaieList.get(repaieList.size()-1).getComplaint_id();
	           			}
	           			initDataRepair(repaireStart_id);
	           		}
	            }
	        }, 500);
   		}else if(currentTab==COMPAIN_TAB){
   			complaint_refresh_layout.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	if(!initComplain){
	           			initComplain=true;
	           			if(complainList.size()==0){
	           				complaintStart_id=null;
	           			}else{
	           				complaintStart_id=complainList.get(complainList.size()-1).getComplaint_id();
	           			}
	           			initDataComplaint(complaintStart_id);
	           		}
	            }
	        }, 500);
   		}
	}
	/**
	 * Records an operation under "repair_Complaint_List" with 0 on start, and onStop records the
	 * same key with 1.
	 */
	@Override
	public void onStart() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "repair_Complaint_List", 0);
		super.onStart();
	}

	@Override
	public void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "repair_Complaint_List", 1);
		super.onStop();
	}
}
