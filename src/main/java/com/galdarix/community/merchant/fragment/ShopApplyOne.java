/*
 * First page of a three-step merchant application: it collects owner name, ID number, city area,
 * community, address, postal code and phone, then hands them to ShopApplyTwo in a Bundle. Text
 * watchers keep the next button enabled only while the five required fields are non-empty. Area
 * and community are picked in other activities whose results come back through onActivityResult.
 * In saved-data mode the arguments pre-fill the form, and newInstance forwards the later pages'
 * saved values too. The hosting ShopApplyActivity's static fragment_type and barView are shared
 * state that this page writes on creation and resume.
 */
package com.galdarix.community.merchant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.merchant.view.ShopApplyActivity;
import com.galdarix.community.merchant.view.ShopApplyChoiceActivity;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.shop.ChooseAreaActivity;
import com.galdarix.intelligent.community.attr.api.AreaItem;
import com.galdarix.intelligent.community.attr.api.CommunityItem;
import com.galdarix.intelligent.community.launcher.LoginActivity;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;

public class ShopApplyOne extends Fragment implements View.OnClickListener{
	private Button nextBtn;
	private EditText shopOwnerName,shopOwnerId;
	private TextView cityTV,zoneTV;
	private LinearLayout cityLayout,zoneLayout;
	private EditText detailAddress,postalCode,telephone;
	
	/**
	 * Snapshots of the required fields, refreshed by checkEmpty on every text change.
	 */
	private String name,identity,city,zone,phone;

	/**
	 * Selected community and area; their ids, not the shown names, are what newInstance sends
	 * forward.
	 */
	private CommunityItem communityItem;
	private AreaItem areaInfo;
	
	private TextWatch textWatch;

	private static final int GET_CITY_INFO = 1;
	private static final int GET_ZONE_INFO = 2;
	//0：从登录界面进入；1：带已保存的申请数据进入
	private int type = 0;
	/**
	 * Ensures the arguments are copied into the views only on this instance's first onCreateView;
	 * later view recreations leave them alone, and onResume re-applies city and zone from fields.
	 */
	private boolean isFirst = true;
	/**
	 * Last chosen area name, kept so onResume can put it back into cityTV.
	 */
	private String cityStr;

	private View view;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.m_shop_apply_one, container, false);
		
		// Order matters: setListener needs the views and watcher from findViews, and initDatas
		// must run after the watchers are attached so pre-filled text updates the next button.
		findViews();
		setListener();
		initDatas();



		return view;
	}
	
	private void findViews(){
		ShopApplyActivity.fragment_type = 1;
		nextBtn     = (Button) view.findViewById(R.id.shopApplyOne_submitBtn);
		shopOwnerName = (EditText) view.findViewById(R.id.apply1_name_et);
		shopOwnerId = (EditText) view.findViewById(R.id.apply1_id_et);
		cityTV = (TextView) view.findViewById(R.id.apply1_city_tv);
		zoneTV = (TextView) view.findViewById(R.id.apply1_zone_tv);
		detailAddress = (EditText) view.findViewById(R.id.apply1_address_et);
		postalCode = (EditText) view.findViewById(R.id.apply1_postcode_et);
		telephone = (EditText) view.findViewById(R.id.apply1_phone_et);
		cityLayout     = (LinearLayout) view.findViewById(R.id.apply1_city_layout);
		zoneLayout     = (LinearLayout) view.findViewById(R.id.apply1_zone_layout);
		textWatch = new TextWatch();
	}
	
	private void setListener(){
		shopOwnerName.addTextChangedListener(textWatch);
		shopOwnerId.addTextChangedListener(textWatch);
		cityTV.addTextChangedListener(textWatch);
		zoneTV.addTextChangedListener(textWatch);
		telephone.addTextChangedListener(textWatch);
		// barView is shared by the host activity, so this replaces whatever back handler another
		// page set.
		ShopApplyActivity.barView.getLeftBtn().setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		zoneLayout.setOnClickListener(this);
	}

	private void initDatas() {
		if(getArguments()!=null){
			// Defaults to 0 when the key is missing, which gives the login-entry behaviour.
			type = getArguments().getInt("fragment1_type",0);
			if(type == 1 && isFirst){
				Log.d("lshi","type = "+type);
				isFirst = false;

				areaInfo = new AreaItem();
				areaInfo.setArea_id(getArguments().getString("fragment1_cityId"));
				areaInfo.setArea_name(getArguments().getString("fragment1_cityName"));

				communityItem = new CommunityItem();
				communityItem.setCommunity_id(getArguments().getString("fragment1_zoneId"));
				communityItem.setCommunity_name(getArguments().getString("fragment1_zoneName"));

				cityStr = getArguments().getString("fragment1_cityName");
				shopOwnerName.setText(getArguments().getString("fragment1_shopOwnerName"));
				shopOwnerId.setText(getArguments().getString("fragment1_identity"));
				cityTV.setText(getArguments().getString("fragment1_cityName"));
				zoneTV.setText(getArguments().getString("fragment1_zoneName"));
				detailAddress.setText(getArguments().getString("fragment1_detailAddress"));
				postalCode.setText(getArguments().getString("fragment1_code"));
				telephone.setText(getArguments().getString("fragment1_phone"));

			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps that isFastDoubleClick reports as rapid repeats are ignored.
		if (!CommonUtil.isFastDoubleClick()) {
			Intent intent;
			switch (v.getId()) {
				case R.id.nav_left:
					if(type ==0){
						intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						// Coming from login, back rebuilds the login screen with
						// NEW_TASK|CLEAR_TOP and closes the application activity; in saved-data
						// mode it only closes the activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						getActivity().finish();
					}else if(type ==1){
						getActivity().finish();
					}
					break;
				case R.id.shopApplyOne_submitBtn:
					// The ID is validated only on submit; the button itself just tracks emptiness.
					if(checkId(shopOwnerId.getText().toString().trim())){
						ShopApplyTwo instance = newInstance();
						getActivity().getSupportFragmentManager().beginTransaction()
								.replace(R.id.shopApply_container, instance)
								.addToBackStack(null)
								.commit();
					}


					break;
				case R.id.apply1_city_layout:
					intent = new Intent(getActivity(), ChooseAreaActivity.class);
					startActivityForResult(intent, GET_CITY_INFO);
					break;

				case R.id.apply1_zone_layout:
					// A community can only be chosen once an area with an id is known, because its
					// id is sent as area_id.
					if (areaInfo != null && areaInfo.getArea_id() != null) {

						intent = new Intent(getActivity(), ShopApplyChoiceActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("area_id", areaInfo.getArea_id());
						intent.putExtra("title", "社区选择");
						startActivityForResult(intent, GET_ZONE_INFO);
					} else {
						CommonUtil.ShowToast(getActivity(), "请先选择城区", Toast.LENGTH_SHORT);
					}
					break;
				default:
					break;
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case GET_CITY_INFO:
				if (resultCode == Activity.RESULT_OK) {
					cityStr = data.getStringExtra("valueback");
					// areaInfo is replaced even when the returned name is empty; the view updates
					// only for a non-empty name.
					areaInfo = null;
					areaInfo = (AreaItem)data.getSerializableExtra("valueBackObject");
					if (!TextUtils.isEmpty(cityStr)) {
						cityTV.setText(cityStr);
						// A new area invalidates the previous community, so both the zone text and
						// communityItem are cleared, which also disables the next button through
						// the watcher.
						zoneTV.setText("");
						communityItem = null;
					}
				}
				break;
			case GET_ZONE_INFO:
                if(resultCode == Activity.RESULT_OK){
                    communityItem = null;
                    // communityItem is null if the result carries no "object" extra; zoneTV then
                    // keeps its old text.
                    communityItem = (CommunityItem)data.getSerializableExtra("object");
                    if (communityItem != null) {
                        zoneTV.setText(communityItem.getCommunity_name());
                    }
                }
                break;
			default:
				break;
		}
	}

	/**
	 * Expects areaInfo and communityItem to be non-null. Keys for page one are plain names; type
	 * tells the next page which mode it is in.
	 */
	public ShopApplyTwo newInstance(){
		ShopApplyTwo shopApplyTwo = new ShopApplyTwo();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("ownername", shopOwnerName.getText().toString().trim());
		bundle.putString("ownerid", shopOwnerId.getText().toString().trim());
		bundle.putString("city", areaInfo.getArea_id());
		bundle.putString("zone", communityItem.getCommunity_id());
		bundle.putString("detailaddress", detailAddress.getText().toString().trim());
		bundle.putString("code", postalCode.getText().toString().trim());
		bundle.putString("telephone", telephone.getText().toString().trim());
		// Page-two and page-three values come straight from this fragment's own arguments, so in
		// saved-data mode they reach the later pages unchanged. getInt yields 0 for a missing
		// door-service value.
		if(type ==1){
			//type为1时，将第二、三页已保存的值一并传给下一页
			bundle.putString("fragment2_shopName",getArguments().getString("fragment2_shopName"));
			bundle.putString("fragment2_shopTypeId",getArguments().getString("fragment2_shopTypeId"));
			bundle.putString("fragment2_shopType",getArguments().getString("fragment2_shopType"));
			bundle.putInt("fragment2_doorService",getArguments().getInt("fragment2_doorService"));
			bundle.putString("fragment2_timeS",getArguments().getString("fragment2_timeS"));
			bundle.putString("fragment2_timeE",getArguments().getString("fragment2_timeE"));
			bundle.putString("fragment2_alipayNum",getArguments().getString("fragment2_alipayNum"));
			bundle.putString("fragment2_shopDesc",getArguments().getString("fragment2_shopDesc"));
			bundle.putString("fragment3_logoId",getArguments().getString("fragment3_logoId"));
			bundle.putString("fragment3_logoUrl",getArguments().getString("fragment3_logoUrl"));
			bundle.putString("fragment3_identityId",getArguments().getString("fragment3_identityId"));
			bundle.putString("fragment3_identityUrl",getArguments().getString("fragment3_identityUrl"));
			bundle.putString("fragment3_licenseId",getArguments().getString("fragment3_licenseId"));
			bundle.putString("fragment3_licenseUrl",getArguments().getString("fragment3_licenseUrl"));
		}


		shopApplyTwo.setArguments(bundle);
		return shopApplyTwo;
	}

	private class TextWatch implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only onTextChanged does work; the other two callbacks are required by TextWatcher.
			checkEmpty();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Address and postal code are optional; the other five must be non-blank after trimming. For
	 * example, a name of three spaces trims to empty and keeps the button disabled.
	 */
	private void checkEmpty(){
		name = shopOwnerName.getText().toString().trim();
		identity = shopOwnerId.getText().toString().trim();
		city = cityTV.getText().toString().trim();
		zone = zoneTV.getText().toString().trim();
		phone = telephone.getText().toString().trim();
		if(TextUtils.isEmpty(name)||TextUtils.isEmpty(identity)||TextUtils.isEmpty(city)||TextUtils.isEmpty(zone)||TextUtils.isEmpty(phone)){
			nextBtn.setEnabled(false);
		}else{
			nextBtn.setEnabled(true);
		}
	}


	/**
	 * Accepts exactly 18 characters: 17 digits followed by one ASCII digit or letter of either
	 * case, for example 17 digits then 'X'. Any other length, including an empty string, or a
	 * non-digit among the first 17 shows the same error toast and returns false.
	 */
	private Boolean checkId(String identity){
		if(identity.length()==18){
			String strStart = identity.substring(0,17);
			String strEnd = identity.substring(17, 18);
			for (int i = 0; i < strStart.length(); i++) {
				if(!Character.isDigit(strStart.charAt(i))){
					CommonUtil.ShowToast(getActivity(), "身份证格式错误", Toast.LENGTH_SHORT);
					return false;
				}
			}
			char[] c = strEnd.toCharArray();
			// Uses ASCII ranges, not Character.isLetterOrDigit, so non-Latin letters and
			// full-width digits are rejected.
			if(!((c[0]>='0'&&c[0]<='9')||(c[0]>='a'&&c[0]<='z')||(c[0]>='A'&&c[0]<='Z'))){
				CommonUtil.ShowToast(getActivity(), "身份证格式错误", Toast.LENGTH_SHORT);
				return false;
			}
			return true;
		}else {
			CommonUtil.ShowToast(getActivity(), "身份证格式错误", Toast.LENGTH_SHORT);
			return false;
		}
	}

	@Override
	public void onResume() {
		// Re-asserted on resume because returning from the back stack or from a picker activity
		// may follow another page having changed the shared title and type.
		ShopApplyActivity.fragment_type = 1;
		ShopApplyActivity.barView.setTitle("商家申请1/3");
		// Restores area and community names from fields, which survive view recreation while the
		// views do not.
		if (!TextUtils.isEmpty(cityStr)) {
			cityTV.setText(cityStr);
		}
		if (communityItem != null) {
			zoneTV.setText(communityItem.getCommunity_name());
		}
		super.onResume();
	}

}
