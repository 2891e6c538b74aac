/*
 * Shows a phone list in two parts and lets the user call an entry after confirming. The first part
 * is a built-in list from the adapter in mode 0; the second is a custom list fetched from the
 * server for the user's community. onCreate starts the contact request and wires both list views,
 * and callback fills the custom adapter when the request succeeds with data. A click in either
 * list leads to showCallDialog, which starts an ACTION_CALL for the number. onStart and onStop
 * record the visit with flag 0 and 1.
 */
package com.galdarix.intelligent.community.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.ConcenientInformationAdapter;
import com.galdarix.intelligent.community.attr.api.CommonPhone;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_1.GetContactList;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class ConvenientinformationActivity extends Activity implements HttpRest.HttpClientCallback{
	private Button btnBack;
	private TextView tvTitle;
	private ConcenientInformationAdapter defaultListAdapter;
	private ConcenientInformationAdapter customListAdapter;
	private ListView listview,customListView;
	private DBHelperUtil dbHelperUtil;
	private ScrollView scrollView1;
	/**
	 * Starts empty and is replaced by the server's list in callback; the custom click handler
	 * indexes into it, so it must match what the custom adapter shows.
	 */
	private List<CommonPhone> customList = new ArrayList<CommonPhone>();
	private UserSharePrefence sharePrefence;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_c_convenientinformation);
		sharePrefence = new UserSharePrefence(this);
		dbHelperUtil = new DBHelperUtil(this);
		// The request is issued with the community id from stored preferences, before the views
		// are looked up.
		getCustomList();
		NavigationBarView view = (NavigationBarView) findViewById(R.id.main_NavigationBarView_Convenientinformatio);
		view.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		view.setTitle("常用电话");
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		// Over-scroll effects are turned off for the outer scroll view that holds both lists.
		scrollView1.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		listview = (ListView) findViewById(R.id.police_number);
		defaultListAdapter = new ConcenientInformationAdapter(this,0);
		listview.setAdapter(defaultListAdapter);	
		customListView = (ListView) findViewById(R.id.CustomNumber);
		customListAdapter = new ConcenientInformationAdapter(this,1);
		customListView.setAdapter(customListAdapter);
		listview.setOnItemClickListener(defaultListClickListener);
		customListView.setOnItemClickListener(customListClickListener);
	}
	
	private void getCustomList(){
		GetContactList getContactList = new GetContactList(sharePrefence.getCommunityIdId());
		HttpRest.httpRequest(getContactList,this);
	}
	
	@Override
	public void onStart() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "useful_Phone_Numbers", 0);
		super.onStart();
	}
	
	private AdapterView.OnItemClickListener defaultListClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Default rows are read back from their displayed TextViews rather than from a data
			// list, so the name and number are exactly what the row shows.
			TextView convenient_name = (TextView) arg1.findViewById(R.id.textView_convenient_name);
			TextView convenient_number = (TextView) arg1.findViewById(R.id.textView_convenient_number);
			String nameString = convenient_name.getText().toString();
			String numberString = convenient_number.getText().toString();
			// An empty name or number only logs a message and opens no dialog.
			if (CommonUtil.isNotEmpty(numberString) && CommonUtil.isNotEmpty(nameString))
				showCallDialog(nameString,numberString);
			else
				Log.d("zhyw", "phoneNumber or name is empty!");
		}
	};
	
	private AdapterView.OnItemClickListener customListClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// The position maps straight into customList, which is the same list given to the
			// custom adapter in callback.
			String nameString = customList.get(position).getName();
			String numberString = customList.get(position).getTelephone();
			if (CommonUtil.isNotEmpty(numberString) && CommonUtil.isNotEmpty(nameString))
				showCallDialog(nameString, numberString);
			else
				Log.d("zhyw", "phoneNumber or name is empty!");
		}
	};
	
	protected void showCallDialog(String nameString, final String numberString){
		final Dialog dialog = new Dialog(this, R.style.MySmileDialog);
		dialog.setContentView(R.layout.zh_shop_dialog_order);
		// Neither back nor an outside touch closes the dialog, so it ends only through one of its
		// two buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView text = (TextView) dialog.findViewById(R.id.textView1_feedback);
		Button cancelBtn = (Button) dialog.findViewById(R.id.button1_feedback_cancel);
		Button sureBtn = (Button) dialog.findViewById(R.id.button1_feedback_sure);
		sureBtn.setText("拨打");
		text.setText("确认拨打"+ nameString +"？");
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// ACTION_CALL places the call directly instead of opening the dialer, so this
				// dialog is the only confirmation step; on Android it needs the CALL_PHONE
				// permission.
				intent.setAction(Intent.ACTION_CALL);  
				intent.setData(Uri.parse("tel:"+numberString));
				startActivity(intent);  
				dialog.cancel();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	@Override
	public void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "useful_Phone_Numbers", 1);
		super.onStop();
	}

	@Override
	public void callback(HttpParam params) {
		if (params instanceof GetContactList)
		{
			GetContactList.Response response = (GetContactList.Response) (params.getResponse());
			if(response.getCode() == 0){
				// The field is replaced even when the data is empty; the list view is made visible
				// and the adapter updated only when at least one contact arrived.
				customList = response.getData();
				if(customList != null && customList.size() > 0){
					customListView.setVisibility(View.VISIBLE);
					customListAdapter.setCustomList(customList);
					customListAdapter.notifyDataSetChanged();
				}
			}
			else {
				// A non-zero code is only logged, and the custom list stays as it was.
				Log.d("zhyw", "getContactList complete with error");
			}
		}	
	}
	
}
