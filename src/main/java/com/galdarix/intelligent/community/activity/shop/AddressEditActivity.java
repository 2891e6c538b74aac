package com.galdarix.intelligent.community.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.merchant.attr.api.ReceiveAddress;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.AreaItem;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_2.AddAddress;
import com.galdarix.intelligent.community.common.api2_2.GetDefaultAddress;
import com.galdarix.intelligent.community.common.api2_2.ModifyAddress;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

/**
 * 收货地址编辑：新增（AddAddress，设为默认地址）或修改（ModifyAddress）收货地址。
 * 从确认订单页打开（orderdetail_address）时，修改传入的地址（choosedobject），没有则新增；
 * 新增后返回 RESULT_OK 和 valueBackObject，修改后返回 67 和 objectvalueresult。
 * 从个人信息打开（myinfo_address）时编辑默认收货地址。
 */
public class AddressEditActivity extends Activity implements HttpRest.HttpClientCallback, View.OnClickListener
{
	private static final int CHOOSE_AREA = 1;
	/** 修改地址后的返回码 */
	private static final int RESULT_MODIFIED = 67;

	private EditText nameET, phoneET, detailET;
	private TextView areaTV;
	private Button saveBtn;
	private Dialog dl;
	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbUtil;
	private String userId;
	/** 修改的地址，为null时新增 */
	private ReceiveAddress address;
	private long areaId;
	private String areaName;
	/** 新增后的地址 */
	private ReceiveAddress added;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_address_edit);
		sharePrefence = new UserSharePrefence(this);
		dbUtil = new DBHelperUtil(this);
		userId = sharePrefence.getUserId();

		NavigationBarView titleBar = (NavigationBarView) findViewById(R.id.main_NavigationBarView_AddressEdit);
		nameET = (EditText) findViewById(R.id.name_AddressEdit);
		phoneET = (EditText) findViewById(R.id.phone_AddressEdit);
		areaTV = (TextView) findViewById(R.id.area_AddressEdit);
		detailET = (EditText) findViewById(R.id.detail_AddressEdit);
		saveBtn = (Button) findViewById(R.id.save_AddressEdit);
		LinearLayout areaLayout = (LinearLayout) findViewById(R.id.area_layout_AddressEdit);
		titleBar.getLeftBtn().setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		dl = CommonUtil.createLoadingDialog(this);

		Intent intent = getIntent();
		if (intent.hasExtra("orderdetail_address")) {
			showAddress((ReceiveAddress) intent.getSerializableExtra("choosedobject"));
		} else {
			dl.show();
			HttpRest.httpRequest(new GetDefaultAddress(userId), this);
		}
	}

	private void showAddress(ReceiveAddress address)
	{
		this.address = address;
		if (address != null) {
			nameET.setText(address.getAddress_name());
			phoneET.setText(address.getAddress_mobile());
			detailET.setText(address.getAddress_detail());
			areaId = address.getArea_id();
			areaName = address.getArea_name();
			areaTV.setText(areaName);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.area_layout_AddressEdit:
			startActivityForResult(new Intent(this, ChooseAreaActivity.class), CHOOSE_AREA);
			break;
		case R.id.save_AddressEdit:
			String name = nameET.getText().toString().trim();
			String phone = phoneET.getText().toString().trim();
			String detail = detailET.getText().toString().trim();
			if (!CommonUtil.isNotEmpty(name) || !CommonUtil.isNotEmpty(phone) || !CommonUtil.isNotEmpty(detail)
					|| areaName == null) {
				Toast.makeText(this, "请填写完整的收货地址信息", Toast.LENGTH_SHORT).show();
				return;
			}
			saveBtn.setEnabled(false);
			dl.show();
			if (address != null) {
				HttpRest.httpRequest(new ModifyAddress(userId, address.getAddress_id(), name, areaId, phone, detail,
						address.getAddress_default()), this);
			} else {
				added = new ReceiveAddress();
				added.setAddress_name(name);
				added.setAddress_mobile(phone);
				added.setAddress_detail(detail);
				added.setArea_id(areaId);
				added.setArea_name(areaName);
				added.setAddress_default(1);
				HttpRest.httpRequest(new AddAddress(userId, name, areaId, phone, detail, 1), this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == CHOOSE_AREA && resultCode == RESULT_OK) {
			AreaItem area = (AreaItem) data.getSerializableExtra("valueBackObject");
			areaId = Long.parseLong(area.getArea_id());
			areaName = data.getStringExtra("valueback");
			areaTV.setText(areaName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void callback(HttpParam param)
	{
		if (param instanceof GetDefaultAddress) {
			dl.dismiss();
			GetDefaultAddress.Response response = (GetDefaultAddress.Response) param.getResponse();
			if (added != null) {// 新增后取回带ID的地址
				if (response.getCode() == 0 && response.getData() != null) {
					added = response.getData();
				}
				dbUtil.insertOrUpdateReceiveAddress(added, userId);
				Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("valueBackObject", added);
				setResult(RESULT_OK, data);
				finish();
			} else if (response.getCode() == 0) {
				showAddress(response.getData());
			}
		} else if (param instanceof AddAddress) {
			AddAddress.Response response = (AddAddress.Response) param.getResponse();
			if (response.getCode() == 0) {
				HttpRest.httpRequest(new GetDefaultAddress(userId), this);
			} else {
				dl.dismiss();
				added = null;
				saveBtn.setEnabled(true);
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		} else if (param instanceof ModifyAddress) {
			dl.dismiss();
			ModifyAddress.Response response = (ModifyAddress.Response) param.getResponse();
			if (response.getCode() == 0) {
				address.setAddress_name(nameET.getText().toString().trim());
				address.setAddress_mobile(phoneET.getText().toString().trim());
				address.setAddress_detail(detailET.getText().toString().trim());
				address.setArea_id(areaId);
				address.setArea_name(areaName);
				dbUtil.insertOrUpdateReceiveAddress(address, userId);
				Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("objectvalueresult", address);
				setResult(RESULT_MODIFIED, data);
				finish();
			} else {
				saveBtn.setEnabled(true);
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
