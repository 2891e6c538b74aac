/*
 * Lets the user pick one value (a community in an area, a store type, or a two-choice door-service
 * answer) and hands it back to the calling activity as a result. The "type" extra picks the mode
 * in findViews. Community and store-type modes show a loading dialog and send an HttpRest request.
 * Its callback refills the list the adapter already holds, then either refreshes the adapter or
 * swaps in the empty view. Service mode builds its list locally. A row tap writes the chosen entry
 * into the result intent and finishes.
 */
package com.galdarix.community.merchant.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.merchant.adapter.ShopApplyChoiceAdapter;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.CommunityItem;
import com.galdarix.intelligent.community.attr.api.GoodsType;
import com.galdarix.intelligent.community.common.api.GetCommunityList;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_2.GetStoreTypes;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class ShopApplyChoiceActivity extends BaseActivity implements
		View.OnClickListener, HttpRest.HttpClientCallback {

	private NavigationBarView bar;
	private ListView choice_lv;
	private ShopApplyChoiceAdapter adapter;
	/**
	 * Mode taken from the "type" extra, -1 when the extra is absent; only TYPE_ZONE, TYPE_BUSINESS
	 * and TYPE_SERVICE create an adapter.
	 */
	private int type;
	public static final int TYPE_ZONE = 1;
	public static final int TYPE_BUSINESS = 2;
	public static final int TYPE_SERVICE = 3;
	/**
	 * The adapter is handed these same list instances, so the callback must clear and refill them
	 * in place rather than assign new lists, or the adapter would keep showing the old ones.
	 */
	private List<CommunityItem> communityList = new ArrayList<CommunityItem>();
	private List<GoodsType> storeList = new ArrayList<GoodsType>();
	private List<String> serviceList = new ArrayList<String>();
	private GetCommunityList getCommunityList;
	private GetStoreTypes getStoreTypes;
	private String areaId;
	private Dialog dl;
	private TextView emptyTV;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_shopapplychoice);
        // Order matters: findViews reads type and builds the adapter, and both initDatas and
        // setListener rely on them.
        findViews();
        initDatas();
        setListener();
    }
	private void findViews(){
		bar = (NavigationBarView) findViewById(R.id.choice_bar);
		emptyTV = (TextView)findViewById(R.id.emptyView);
		bar.getLeftBtn().setOnClickListener(this);
		choice_lv = (ListView) findViewById(R.id.choice_lv);
		type  = getIntent().getIntExtra("type", -1);
		  //-------------------社区----------------// 
		if(type==TYPE_ZONE){
			// Only the two network modes create the dialog; callback dismisses it on both success
			// and error codes.
			dl =  CommonUtil.createLoadingDialog(this);
			dl.show();
			adapter = new ShopApplyChoiceAdapter(this,type);
			adapter.setCommunityList(communityList);
		  //-------------------商品-----------------//     
		}else if(type==TYPE_BUSINESS){
			dl =  CommonUtil.createLoadingDialog(this);
			dl.show();
			adapter = new ShopApplyChoiceAdapter(this,type);
			adapter.setStoreList(storeList);
		}else if(type==TYPE_SERVICE){
			adapter = new ShopApplyChoiceAdapter(this,type);
			  //-------------------上/下门服务----------------// 
			serviceList.add("是");
			serviceList.add("否");
			adapter.setServiceList(serviceList);
		}
		choice_lv.setAdapter(adapter);
	}
	
	private void initDatas(){
		bar.setTitle(getIntent().getStringExtra("title"));
		//-------------------社区-------------//
		if(type==TYPE_ZONE){
			areaId =  getIntent().getStringExtra("area_id");
			// The community request is sent only when an area id was passed in.
			if(!TextUtils.isEmpty(areaId)){
				getCommunityList = new GetCommunityList(areaId);
				HttpRest.httpRequest(getCommunityList, this);
			}
		//-------------------商品-----------//
		}else if (type==TYPE_BUSINESS){
			getStoreTypes =new GetStoreTypes();
			HttpRest.httpRequest(getStoreTypes, this);
		}
	}
	
	private void setListener(){
		choice_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent();
				//-------------------社区----------------// 
				if(type==TYPE_ZONE){
					// position indexes straight into the list backing the adapter, so row order
					// equals list order.
					CommunityItem item = communityList.get(position);
					// Community and store-type modes share the "object" key; the caller tells them
					// apart by which type it asked for.
					intent.putExtra("object", item);
				}
				//-------------------商品-----------------//            
				else if(type==TYPE_BUSINESS){
					GoodsType goodsType = storeList.get(position);
					intent.putExtra("object", goodsType);
				}else if(type==TYPE_SERVICE){
					// Service mode returns the chosen label string under "doorservice" instead of
					// an object.
					intent.putExtra("doorservice",serviceList.get(position));
				}
				// Only a row tap sets RESULT_OK; leaving through the nav button finishes with no
				// result, which Android reports as RESULT_CANCELED.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left:
                finish();
                break;
        }
    };
	
	@Override
	  public void callback(HttpParam param) {
	    // Responses are routed by the class of the request object that produced them.
	    if (param instanceof GetCommunityList) {
	      GetCommunityList.Response response = (GetCommunityList.Response) param
	 	          .getResponse();
	      // A code of 0 means success; any other code shows the server's message as a toast and
	      // leaves the list untouched.
	      if(response.getCode()==0){
	    	  dl.dismiss();
	    	  communityList.clear();
	    	  communityList.addAll(response.getData());
	    	  if(communityList.size()!=0){
	    		  adapter.notifyDataSetChanged();
	    	  }else{
	    		  // INVISIBLE keeps the list's layout space while the empty-state text is shown in
	    		  // its place.
	    		  choice_lv.setVisibility(View.INVISIBLE);
	    		  emptyTV.setVisibility(View.VISIBLE);
	    	  }
	      }else{
	    	  dl.dismiss();
	    	  CommonUtil.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
	      }
	    }else if(param instanceof GetStoreTypes){
	    	GetStoreTypes.Response response = (GetStoreTypes.Response) param
			 	          .getResponse();
	    	if(response.getCode()==0){
		    	 dl.dismiss();
		    	 storeList.clear();
		    	 storeList.addAll(response.getData());
		    	 if(storeList.size()!=0){
		    		 adapter.notifyDataSetChanged();
		    	 }else{
		    		 choice_lv.setVisibility(View.INVISIBLE);
		    		 emptyTV.setVisibility(View.VISIBLE);
		    	 }
		    }else{
		    	   dl.dismiss();
		    	   CommonUtil.ShowToast(this, response.getMsg(), Toast.LENGTH_SHORT);
		    }
	    }
	}
}
