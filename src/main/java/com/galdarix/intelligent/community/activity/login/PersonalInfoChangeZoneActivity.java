/*
 * Lets the user move their account to another community by choosing province, city, district and
 * community in four cascading spinners, each level loaded over HTTP. Choosing a level clears every
 * level below it and requests the next one. Responses return through callback, which routes area
 * lists by the areatype field and routes community and bind results by request class. On finish, a
 * visitor's choice is stored only locally. A registered user's choice is sent as a BindCommunity
 * request, and only a successful reply rewrites the stored user, preferences and cached content.
 * The bound IMClientService is reinitialised after a change.
 */
package com.galdarix.intelligent.community.activity.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.AreaItem;
import com.galdarix.intelligent.community.attr.api.CommunityItem;
import com.galdarix.intelligent.community.attr.interactive.UserDetail;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.BindCommunity;
import com.galdarix.intelligent.community.common.api.GetAreaList;
import com.galdarix.intelligent.community.common.api.GetCommunityList;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.im.service.IMClientService;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.SpinnerWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements HttpRest.HttpClientCallback so that every request started with this activity as its
 * callback, whether area, community or bind, comes back through callback(HttpParam).
 */
public class PersonalInfoChangeZoneActivity extends Activity implements
		HttpRest.HttpClientCallback {
	private Button hiddenBtn;
	private Button joinedMain;
	private Button finishZoneBtn;
	/**
	 * The spinners are disabled in init, so the user never opens them directly; their selection is
	 * set from SpinnerWindow popups or by the init methods, and each setSelection still fires the
	 * spinner's onItemSelected.
	 */
	private Spinner provinceSpinner,citySpinner,zoneSpinner,areaSpinner;
	private LinearLayout province_Layout, city_Layout, area_Layout,
			zone_Layout,notify_layout;
	private TextView notify_title;
	private SpinnerWindow spWindow;
	
	private ArrayAdapter<String> provinceAdapter,cityAdapter,zoneAdapter,areaAdapter;
	/**
	 * Each level keeps three parallel lists: the server items with a blank placeholder at index 0,
	 * the names matching them index for index (the adapter's data), and the Show list without the
	 * placeholder, so popup row i maps to spinner position i+1.
	 */
	private List<AreaItem> provinceList = new ArrayList<AreaItem>();
	private List<String> provinceNames = new ArrayList<String>();
	private List<String> provinceNamesShow = new ArrayList<String>();
	private List<AreaItem> cityList = new ArrayList<AreaItem>();
	private List<String> cityNames = new ArrayList<String>();
	private List<String> cityNamesShow = new ArrayList<String>();
	private List<AreaItem> areaList = new ArrayList<AreaItem>();
	private List<String> areaNames = new ArrayList<String>();
	private List<String> areaNamesShow = new ArrayList<String>();
	private List<CommunityItem> zoneList = new ArrayList<CommunityItem>();
	private List<String> zoneNames = new ArrayList<String>();
	private List<String> zoneNamesShow = new ArrayList<String>();
	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbHelperUtil;
	/**
	 * Tells callback which level the next GetAreaList response fills: 0 province, 1 city, 2
	 * district; 3 is set before a community request, and the area switch ignores it.
	 */
	private int areatype=0;
	/**
	 * Only the most recent area request is honoured; callback drops older ones, so a quick change
	 * of province cannot fill cities from an earlier request.
	 */
	private GetAreaList latestAreaParam;
	/**
	 * Spinner positions that include the placeholder: -1 means nothing selected, 0 the blank
	 * placeholder, and anything above 0 a real item.
	 */
	private int provinceIndex=-1;
	private int cityIndex=-1;
	private int areaIndex=-1;
	private int zoneIndex=-1;
	/**
	 * Set once the user picks from any popup; after that the init methods stop preselecting the
	 * stored user's region. Nothing sets it back to false.
	 */
	private boolean isTouch=false;
	/**
	 * Guards against repeated clicks. Each handler clears it while running; for the bind request
	 * it stays false until the BindCommunity reply arrives in callback.
	 */
	private boolean isClick=true;
	private UserDetail userDetail;
	private boolean visitor = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_login_complete_zone);
		sharePrefence = new UserSharePrefence(this);
		dbHelperUtil = new DBHelperUtil(this);
		visitor = sharePrefence.getVisitorLogin();
		// userDetail supplies the stored region ids used for preselection and the current
		// community id compared on finish; it is dereferenced without a null check.
		userDetail = dbHelperUtil.queryUser(sharePrefence.getUserId());
		
		init();
		// A null parent asks for the top level, and areatype is still 0, so the reply fills the
		// provinces.
		getAreaList(null);
		
		// bind to local Service
        Intent bindIntent = new Intent(this, IMClientService.class);
        // Binding is asynchronous, so mService can still be null when finish is pressed; both uses
        // check for null.
        bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	private boolean mBound = false;
	/**
	 * Static, so the service reference is shared by every instance of this activity.
	 */
	private static IMClientService mService;
	
	private ServiceConnection mConnection = new ServiceConnection() {

	    @Override
	    public void onServiceConnected(ComponentName className,
	            IBinder service) {
	    	Log.i("zxg", "connected");
	        // Bound to the IM service, cast the IBinder and get the service instance
	    	IMClientService.IMClientServiceBinder binder = (IMClientService.IMClientServiceBinder) service;
	        // The cast holds only while IMClientService returns its IMClientServiceBinder from
	        // onBind.
	        mService = binder.getService();
	        
	        mBound = true;
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName name) {
	    	unbindService(mConnection);
	    	Log.i("zxg", "disconnected");
	        mBound = false;
	    }
	};
	
	@Override
	protected void onDestroy() {
        // Unbind from the service
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
	    super.onDestroy();
	}

	public void init() {
		hiddenBtn = (Button) findViewById(R.id.zoneBtu);
		hiddenBtn.setVisibility(View.GONE);
		joinedMain = (Button) findViewById(R.id.zoneBtu_into_mainui);
		joinedMain.setVisibility(View.GONE);
		finishZoneBtn = (Button) findViewById(R.id.finish_PersonalInfoChangeZone_Btn);
		finishZoneBtn.setVisibility(Button.VISIBLE);

		NavigationBarView title = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		title.setTitle("修改资料-小区");

		provinceSpinner = (Spinner) findViewById(R.id.provinceSpinner);
		citySpinner = (Spinner) findViewById(R.id.citySpinner);
		zoneSpinner = (Spinner) findViewById(R.id.zoneSpinner);
		areaSpinner = (Spinner) findViewById(R.id.areaSpinner);

		province_Layout = (LinearLayout) findViewById(R.id.province_Layout);
		city_Layout = (LinearLayout) findViewById(R.id.city_Layout);
		area_Layout = (LinearLayout) findViewById(R.id.area_Layout);
		zone_Layout = (LinearLayout) findViewById(R.id.zone_Layout);
		
		notify_title = (TextView) findViewById(R.id.notify_title);
		notify_layout = (LinearLayout) findViewById(R.id.notify_layout);
		
		// Disabled so selection goes only through the popups or the init methods.
		provinceSpinner.setEnabled(false);
		citySpinner.setEnabled(false);
		zoneSpinner.setEnabled(false);
		areaSpinner.setEnabled(false);
		
		//省级
		provinceAdapter = new ArrayAdapter<String>(PersonalInfoChangeZoneActivity.this,R.layout.spinner_text_view,provinceNames);
		provinceAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
		provinceSpinner.setAdapter(provinceAdapter);
		//市级
		cityAdapter = new ArrayAdapter<String>(PersonalInfoChangeZoneActivity.this,R.layout.spinner_text_view,cityNames);
		cityAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
		citySpinner.setAdapter(cityAdapter);
		//区级
		areaAdapter = new ArrayAdapter<String>(PersonalInfoChangeZoneActivity.this,R.layout.spinner_text_view,areaNames);
		areaAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
		areaSpinner.setAdapter(areaAdapter);
		//小区
		zoneAdapter = new ArrayAdapter<String>(PersonalInfoChangeZoneActivity.this,R.layout.spinner_text_view,zoneNames);
		zoneAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
		zoneSpinner.setAdapter(zoneAdapter);
		
		//完成
		finishZoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// A single click either finishes at once, stores a visitor's choice locally, or
				// starts a bind request whose reply finishes the activity later.
				if(isClick){
					isClick=false;
					// Position 0 is the blank placeholder and -1 means nothing selected, so only
					// values above 0 name a real community.
					if(zoneIndex>0){
						final String communityId = zoneList.get(zoneIndex).getCommunity_id();
						// Choosing the stored community changes nothing, so the activity just
						// closes.
						if(userDetail.getCommunity_id()!=null && userDetail.getCommunity_id().equals(communityId)){
							isClick = true;
							finish();
						} else {
							// Visitors are never bound on the server; the change lives only in
							// preferences and the local user table.
							if(visitor){//游客登录
								if(mService != null){
									mService.initModule();
								}
								
								sharePrefence.setVisitorLogin(true);
								sharePrefence.setCommunityName(zoneList.get(zoneIndex).getCommunity_name());
								sharePrefence.setCommunityId(zoneList.get(zoneIndex).getCommunity_id());
								// The timestamps are reset along with deleting cached adverts and
								// topics, so nothing from the previous community is kept.
								sharePrefence.setAdvertTime(null);
								sharePrefence.setTopicTime(null);
								
								dbHelperUtil.deleteAllAdverts();
								dbHelperUtil.deleteAllTopics();
								// Reads all four levels at their current positions. These are
								// above 0 here because a community list is only requested after a
								// real district, and districts only after a real city and
								// province.
								UserDetail user = new UserDetail("00000", "", "", "", "游客", 
										"drawable://" + R.drawable.zh_defalt_image, "", "", provinceList.get(provinceIndex).getArea_name(), 
										cityList.get(cityIndex).getArea_name(), areaList.get(areaIndex).getArea_name(), 
										zoneList.get(zoneIndex).getCommunity_name(), "", "", "", "",
										"", "", zoneList.get(zoneIndex).getCommunity_id(), "", areaList.get(areaIndex).getArea_id(), 
										"", 1, "", provinceList.get(provinceIndex).getArea_id(),
										cityList.get(cityIndex).getArea_id(), -1, false);
								dbHelperUtil.insertOrUpdateUser(user);
								
								// Visitors report RESULT_CANCELED to the caller, while a
								// successful bind reports RESULT_OK.
								setResult(RESULT_CANCELED);
								Intent intent = new Intent("com.intelligent.community.shop_refresh");
								sendBroadcast(intent);
								finish();
								isClick = true;
								
							} else {
								// isClick stays false here; the BindCommunity branch of callback
								// resets it.
								bindCommunity(sharePrefence.getUserId(), communityId);
							}
						}
					} else {
						isClick = true;
						Toast.makeText(PersonalInfoChangeZoneActivity.this, "社区ID为空，请选择社区", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		//返回
		title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isClick){
					isClick=false;
					setResult(RESULT_CANCELED);
					finish();
					isClick = true;
				}
			}
		});

		//省级pop
		this.province_Layout
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Highlights this level and opens its popup only when the level has items;
						// isClick is released at once because opening the popup does not wait for
						// a choice.
						if(isClick){
							isClick=false;
							changeLayoutBackgroundforSpinner(0);
							if(provinceNamesShow.size()>0){
								showProvincePop(province_Layout, provinceNamesShow,0);
							}
							isClick=true;
						}					
					}
				});
		//市级pop
		this.city_Layout
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						if(isClick){
							isClick=false;
							changeLayoutBackgroundforSpinner(1);
							if(cityNamesShow.size()>0){
								showProvincePop(city_Layout, cityNamesShow,1);
							}
							isClick=true;
						}					
					}
				});
		//区级pop
		this.area_Layout
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						if(isClick){
							isClick=false;
							changeLayoutBackgroundforSpinner(2);
							if(areaNamesShow.size()>0){
								showProvincePop(area_Layout, areaNamesShow,2);
							}
							isClick=true;
						}					
					}
				});
		//小区pop
		this.zone_Layout
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						if(isClick){
							isClick=false;
							changeLayoutBackgroundforSpinner(3);
							if(zoneNamesShow.size()>0){
								showProvincePop(zone_Layout, zoneNamesShow,3);
							}
							isClick=true;
						}					
					}
				});

		//省
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int index, long id) {
				Log.i("provinceSpinner", "onItemSelected--"+index);
				
				// Changing the province empties every lower level first, so cities, districts or
				// communities of the previous province never stay visible.
				cityNames.clear();
				cityNamesShow.clear();
				cityList.clear();
				cityAdapter.notifyDataSetChanged();
				areaNames.clear();
				areaNamesShow.clear();
				areaList.clear();
				areaAdapter.notifyDataSetChanged();
				zoneNames.clear();
				zoneNamesShow.clear();
				zoneList.clear();
				zoneAdapter.notifyDataSetChanged();
				
				// initProvince's setSelection(0) also arrives here; position 0 clears the children
				// but fetches nothing.
				provinceIndex = index;
				
				if(provinceIndex>0){
					// areatype must be set before the request so callback routes the reply to
					// initCity.
					areatype = 1;
					getAreaList(provinceList.get(provinceIndex).getArea_id());
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				provinceIndex=-1;
			}
		});
		
		//市
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int index, long id) {
				Log.i("citySpinner", "onItemSelected--"+index);
				
				areaNames.clear();
				areaNamesShow.clear();
				areaList.clear();
				areaAdapter.notifyDataSetChanged();
				zoneNames.clear();
				zoneNamesShow.clear();
				zoneList.clear();
				zoneAdapter.notifyDataSetChanged();
				
				cityIndex = index;
				
				if(cityIndex>0){
					areatype=2;
					getAreaList(cityList.get(cityIndex).getArea_id());
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				cityIndex=-1;
			}
		});
		
		//区
		areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int index, long id) {
				Log.i("areaSpinner", "onItemSelected--"+index);
				
				zoneNames.clear();
				zoneNamesShow.clear();
				zoneList.clear();
				zoneAdapter.notifyDataSetChanged();
				
				areaIndex = index;
				
				if(areaIndex>0){
					areatype=3;
					// Community replies are routed by request class, not by areatype; the value 3
					// only makes a late area reply fall into the default case.
					getCommunityList(areaList.get(areaIndex).getArea_id());
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				areaIndex=-1;
			}
		});
		
		//小区
		zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int index, long id) {
				Log.i("zoneSpinner", "onItemSelected--"+index);
				
				zoneIndex = index;
				// Only a real community enables the finish button; onNothingSelected disables it.
				if(zoneIndex>0){
					finishZoneBtn.setEnabled(true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.i("zoneSpinner", "onNothingSelected--");
				
				zoneIndex=-1;
				finishZoneBtn.setEnabled(false);
			}
		});
	}
	
	private void getAreaList(String parent_id){
		GetAreaList param=new GetAreaList(parent_id);
		// Recorded so callback can ignore replies to any earlier area request.
		latestAreaParam = param;
		HttpRest.httpRequest(param, PersonalInfoChangeZoneActivity.this);
	}
	
	private void getCommunityList(String area_id){
		// Unlike getAreaList, the request is not recorded, so every community reply is applied.
		GetCommunityList param=new GetCommunityList(area_id);
		HttpRest.httpRequest(param, PersonalInfoChangeZoneActivity.this);
	}
	
	private void bindCommunity(String userId, String comminityId){
		BindCommunity param=new BindCommunity(userId, comminityId);
		// The reply is handled in the BindCommunity branch of callback.
		HttpRest.httpRequest(param, PersonalInfoChangeZoneActivity.this);
	}
	
	//显示下拉选择窗
	private void showProvincePop(LinearLayout chooseBtn,
			List<String> drivingrange,final int type) {
		// Type selects the level, 0 to 3. Province uses the anchor's own width; the other levels
		// use a fixed maximum width and their own x offset, which is negated when passed to
		// SpinnerWindow.
		int offX = (int) getResources().getDimension(R.dimen.line_height);
		int offY = 0;
		int width = 0;
		int height = 0;
		
		if(type==1){
			width = (int) getResources().getDimension(R.dimen.userinfo_spinner_maxwidth);
			offX = (int) getResources().getDimension(R.dimen.userinfo_spinner_offx1);
		}else if(type==2){
			width= (int) getResources().getDimension(R.dimen.userinfo_spinner_maxwidth);
			offX = -(int) getResources().getDimension(R.dimen.userinfo_spinner_offx2);
		}else if(type==3){
			width= (int) getResources().getDimension(R.dimen.userinfo_spinner_maxwidth);
			offX = -(int) getResources().getDimension(R.dimen.userinfo_spinner_offx2);
		}else{
			width = chooseBtn.getWidth();
		}
		
		
		float itemheight=getResources().getDimension(R.dimen.spinner_item_height);
		// Height grows with the item count up to a cap. For example, with 40 px items and a 300 px
		// cap, 5 items give 200 px, while 12 items give 480 px, which is cut to 300.
		height=(int) (drivingrange.size()*itemheight);
		if(height>(int) getResources().getDimension(R.dimen.userinfo_spinner_height)){
			height = (int) getResources().getDimension(R.dimen.userinfo_spinner_height);
		}
		
		// Only one popup is open at a time; the previous one is closed before a new one replaces
		// it.
		if (spWindow != null) {
			if(spWindow.isOpen()){
				spWindow.closePopupWindow();
			}
		}

		spWindow = new SpinnerWindow(PersonalInfoChangeZoneActivity.this,
				drivingrange, chooseBtn, -offX, offY,width,height);
		spWindow.init();
		spWindow.setCallBackListener(new SpinnerWindow.OnDateSetListener() {
			@Override
			public void setDate(int index) {
				// Popup rows skip the placeholder, so row 2 becomes spinner position 3.
				// setSelection then runs that spinner's listener, which clears the lower levels
				// and fetches the next one.
				isTouch=true;
				if(type==0){
					provinceIndex = index+1;
					provinceSpinner.setSelection(provinceIndex);
				}else if(type==1){
					cityIndex = index+1;
					citySpinner.setSelection(cityIndex);
				}else if(type==2){
					areaIndex = index+1;
					areaSpinner.setSelection(areaIndex);
				}else if(type==3){
					zoneIndex = index+1;
					zoneSpinner.setSelection(zoneIndex);
				}
				
			}
		});
		spWindow.openPopupWindow();

	}
		
	/**
	 * 切换所选的Spinner所有在的Layout背景
	 */
	private void changeLayoutBackgroundforSpinner(int select) {
		// All four borders are reset before one is highlighted; a value outside 0 to 3 leaves none
		// highlighted.
		province_Layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
		city_Layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
		area_Layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
		zone_Layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);

		switch (select) {
		case 0:
			province_Layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
			break;
		case 1:
			city_Layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
			break;
		case 2:
			area_Layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
			break;
		case 3:
			zone_Layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
			break;
		}
	}
	
	/**
	 * Adopts the reply's list, puts a blank placeholder at position 0 and rebuilds both name
	 * lists. Until the user touches a popup, it preselects the stored province. Because
	 * setSelection fires onItemSelected, a match above 0 loads the cities, and the chain can reach
	 * the stored community without input. Null data leaves everything unchanged.
	 */
	private synchronized void initProvince(GetAreaList.Response response){
		if(response.getData()!=null){
			provinceList = response.getData();
			provinceNames.clear();
			provinceNamesShow.clear();
			int selectIndex=0;
			AreaItem i0 = new AreaItem();
			i0.setArea_name("");
			// Inserting the placeholder shifts every server item up by one; for example, the
			// server's fifth item, index 4, lands at position 5.
			provinceList.add(0, i0);
			for(int i=0;i<provinceList.size();i++){
				AreaItem abean = provinceList.get(i);
				Log.i("AreaItem", "Area_id:"+abean.getArea_id()+" Area_name:"+abean.getArea_name());
				provinceNames.add(abean.getArea_name());
				if(i>0){
					provinceNamesShow.add(abean.getArea_name());
				}
				if(!isTouch){
					if(abean.getArea_id()!=null && userDetail.getProvince_id() != null && userDetail.getProvince_id().equals(abean.getArea_id())){
						// If several items match, the last match wins; with no match, position 0
						// stays selected and no city request follows.
						selectIndex = i;
					}
				}
			}
			// The selection is set before notifyDataSetChanged, with the adapter already backed by
			// the refilled name list.
			provinceSpinner.setSelection(selectIndex);
			provinceAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Same pattern as initProvince, matching the stored city id; a match above 0 goes on to load
	 * the districts.
	 */
	private synchronized void initCity(GetAreaList.Response response){
		if(response.getData()!=null){
			cityList = response.getData();
			cityNames.clear();
			cityNamesShow.clear();
			int selectIndex=0;
			AreaItem i0 = new AreaItem();
			i0.setArea_name("");
			cityList.add(0, i0);
			for(int i=0;i<cityList.size();i++){
				AreaItem abean = cityList.get(i);
				Log.i("AreaItem", "Area_id:"+abean.getArea_id()+" Area_name:"+abean.getArea_name());
				cityNames.add(abean.getArea_name());
				if(i>0){
					cityNamesShow.add(abean.getArea_name());
				}
				if(!isTouch){
					if(abean.getArea_id()!=null && userDetail.getCity_id() != null && userDetail.getCity_id().equals(abean.getArea_id())){
						selectIndex = i;
					}
				}
			}
			citySpinner.setSelection(selectIndex);
			cityAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Same pattern again with the stored district id; a match above 0 requests that district's
	 * communities.
	 */
	private synchronized void initArea(GetAreaList.Response response){
		if(response.getData()!=null){
			areaList = response.getData();
			areaNames.clear();
			areaNamesShow.clear();
			int selectIndex=0;
			AreaItem i0 = new AreaItem();
			i0.setArea_name("");
			areaList.add(0, i0);
			for(int i=0;i<areaList.size();i++){
				AreaItem abean = areaList.get(i);
				Log.i("AreaItem", "Area_id:"+abean.getArea_id()+" Area_name:"+abean.getArea_name());
				areaNames.add(abean.getArea_name());
				if(i>0){
					areaNamesShow.add(abean.getArea_name());
				}
				if(!isTouch){
					if(abean.getArea_id()!=null && userDetail.getDistrict_id() != null && userDetail.getDistrict_id().equals(abean.getArea_id())){
						selectIndex = i;
					}
				}
			}
			areaSpinner.setSelection(selectIndex);
			areaAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Fills the community level the same way. A match on the stored community id gives a zoneIndex
	 * above 0, so pressing finish then only closes the activity.
	 */
	private synchronized void initCommunity(GetCommunityList.Response response){
		if(response.getData()!=null){
			zoneList = response.getData();
			zoneNames.clear();
			zoneNamesShow.clear();
			int selectIndex=0;
			CommunityItem i0 = new CommunityItem();
			i0.setCommunity_name("");
			zoneList.add(0, i0);
			for(int i=0;i<zoneList.size();i++){
				CommunityItem abean = zoneList.get(i);
				Log.i("zoneItem", "Community_id:"+abean.getCommunity_id()+" Community_name:"+abean.getCommunity_name());
				zoneNames.add(abean.getCommunity_name());
				if(i>0){
					zoneNamesShow.add(abean.getCommunity_name());
				}
				if(!isTouch){
					if(abean.getCommunity_id()!=null && userDetail.getCommunity_id() != null && userDetail.getCommunity_id().equals(abean.getCommunity_id())){
						selectIndex = i;
					}
				}
			}
			zoneSpinner.setSelection(selectIndex);
			zoneAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void callback(HttpParam param) {
		// Each request class has its own branch; any other class is ignored.
		if(param instanceof GetAreaList){
			// A reply to an area request other than the latest is dropped.
			if(param != latestAreaParam){
				return;
			}
			GetAreaList.Response response = (GetAreaList.Response) param.getResponse();
			// Code 0 hides the notice and fills the level. Code 2 shows a notice that no community
			// has the service yet and still fills the level with whatever data came back. Any
			// other code leaves the lists unchanged.
			if(response.getCode()==0){
				notify_layout.setVisibility(View.GONE);
				switch (areatype) {
				case 0:
					initProvince(response);
					break;
				case 1:
					initCity(response);
					break;
				case 2:
					initArea(response);
					break;
				default:
					break;
				}
			}else if(response.getCode()==2){
				notify_layout.setVisibility(View.VISIBLE);
				switch (areatype) {
				case 0:
					notify_title.setText("亲，暂时没有小区开通智慧社区服务，敬请期待！");
					initProvince(response);
					break;
				case 1:
					// For a city-level reply, provinceIndex is the province whose request just
					// returned, so the notice names it.
					notify_title.setText("亲，\""+provinceList.get(provinceIndex).getArea_name()+"\"，暂时没有小区开通智慧社区服务，敬请期待！");
					initCity(response);
					break;
				case 2:
					notify_title.setText("亲，\""+cityList.get(cityIndex).getArea_name()+"\"，暂时没有小区开通智慧社区服务，敬请期待！");
					initArea(response);
					break;
				default:
					break;
				}
			}
		}else if(param instanceof GetCommunityList){
			GetCommunityList.Response response = (GetCommunityList.Response) param.getResponse();
			// Only code 0 is handled. An empty or missing list shows the notice naming the
			// district; a null list then leaves the community level unchanged.
			if(response.getCode()==0){
				if(response.getData()==null || response.getData().size()<=0){
					notify_layout.setVisibility(View.VISIBLE);
					notify_title.setText("亲，\""+areaList.get(areaIndex).getArea_name()+"\"，暂时没有小区开通智慧社区服务，敬请期待！");
					initCommunity(response);
				}else{
					notify_layout.setVisibility(View.GONE);
					initCommunity(response);
				}
			}
		}else if(param instanceof BindCommunity){
			BindCommunity.Response response = (BindCommunity.Response) param.getResponse();
			// Released on every bind reply, success or failure, so finish can be pressed again
			// after an error toast.
			isClick = true;
			if(response.getCode()==0){
				//清空活动报名列表
				CommonUtil.clearSignUpList();
				
				if(mService != null){
					mService.initModule();
				}
				
				//更换小区
				String province = provinceList.get(provinceIndex).getArea_name();
				String provinceId = provinceList.get(provinceIndex).getArea_id();
				String city = cityList.get(cityIndex).getArea_name();
				String cityId = cityList.get(cityIndex).getArea_id();
				String district = areaList.get(areaIndex).getArea_name();
				String districtId = areaList.get(areaIndex).getArea_id();
				String community = zoneList.get(zoneIndex).getCommunity_name();
				String communityId = zoneList.get(zoneIndex).getCommunity_id();
				
				userDetail.setProvince(province);
				userDetail.setProvince_id(provinceId);
				userDetail.setCity(city);
				userDetail.setCity_id(cityId);
				userDetail.setDistrict(district);
				userDetail.setDistrict_id(districtId);
				userDetail.setCommunity(community);
				userDetail.setCommunity_id(communityId);
				// The house-level fields (area, building, unit, floor, room, room id, union id)
				// are cleared because they belonged to the previous community.
				userDetail.setArea(null);
				userDetail.setBuilding(null);
				userDetail.setUnit(null);
				userDetail.setFloor(null);
				userDetail.setRoom(null);
				userDetail.setRoom_id(null);
				userDetail.setUnion_id(null);
				
				dbHelperUtil.insertOrUpdateUser(userDetail);
				
				sharePrefence.setCommunityName(community);
				sharePrefence.setCommunityId(communityId);
				sharePrefence.setAdvertTime(null);
				sharePrefence.setTopicTime(null);
				
				dbHelperUtil.deleteAllAdverts();
				dbHelperUtil.deleteAllTopics();
				
				setResult(RESULT_OK);
				// The same broadcast is sent on the visitor path, so receivers refresh after
				// either kind of change.
				Intent intent = new Intent("com.intelligent.community.shop_refresh");
				sendBroadcast(intent);
				finish();
				
			}else{
				// On failure the server's message is shown and the activity stays open.
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onStart() {
		// Logs a community_Settings entry with flag 0 when the screen starts; onStop logs the same
		// entry with flag 1.
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "community_Settings", 0);
		super.onStart();
	}

	@Override
	protected void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "community_Settings", 1);
		super.onStop();
	}
	
}
