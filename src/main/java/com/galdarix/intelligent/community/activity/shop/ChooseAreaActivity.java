package com.galdarix.intelligent.community.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.ChooseAreaAdapter;
import com.galdarix.intelligent.community.attr.api.AreaItem;
import com.galdarix.intelligent.community.common.api.GetAreaList;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区：省、市、区逐级选择，返回所选的地区（valueBackObject）和完整名称（valueback）
 */
public class ChooseAreaActivity extends Activity implements HttpRest.HttpClientCallback
{
	private ListView areaListView;
	private Dialog dl;
	/** 各级地区列表 */
	private List<List<AreaItem>> levels = new ArrayList<List<AreaItem>>();
	/** 已选的上级地区 */
	private List<AreaItem> chosenList = new ArrayList<AreaItem>();
	/** 正在查询下级的地区 */
	private AreaItem requested;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_choose_area);
		NavigationBarView titleBar = (NavigationBarView) findViewById(R.id.main_NavigationBarView_ChooseArea);
		areaListView = (ListView) findViewById(R.id.area_list_ChooseArea);
		dl = CommonUtil.createLoadingDialog(this);
		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AreaItem item = (AreaItem) parent.getItemAtPosition(position);
				if (levels.size() >= 3) {// 区：选择完成
					finishWith(item);
				} else if (requested == null) {
					requested = item;
					getAreaList(item.getArea_id());
				}
			}
		});
		getAreaList(null);
	}

	private void getAreaList(String parentId)
	{
		dl.show();
		HttpRest.httpRequest(new GetAreaList(parentId), this);
	}

	@Override
	public void callback(HttpParam param)
	{
		if (param instanceof GetAreaList) {
			dl.dismiss();
			GetAreaList.Response response = (GetAreaList.Response) param.getResponse();
			AreaItem parent = requested;
			requested = null;
			if (response.getCode() != 0) {
				Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
				return;
			}
			List<AreaItem> list = response.getData() == null ? new ArrayList<AreaItem>() : response.getData();
			if (parent != null && list.isEmpty()) {// 没有下级地区，选择完成
				finishWith(parent);
				return;
			}
			if (parent != null) {
				chosenList.add(parent);
			}
			levels.add(list);
			showLevel();
		}
	}

	private void showLevel()
	{
		ChooseAreaAdapter adapter = new ChooseAreaAdapter(this, levels.size() < 3 ? 1 : 2);
		adapter.addAll(levels.get(levels.size() - 1));
		areaListView.setAdapter(adapter);
	}

	private void finishWith(AreaItem item)
	{
		StringBuilder name = new StringBuilder();
		for (AreaItem chosen : chosenList) {
			name.append(chosen.getArea_name());
		}
		name.append(item.getArea_name());
		Intent data = new Intent();
		data.putExtra("valueback", name.toString());
		data.putExtra("valueBackObject", item);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		if (levels.size() > 1) {// 返回上一级
			levels.remove(levels.size() - 1);
			chosenList.remove(chosenList.size() - 1);
			showLevel();
		} else {
			finish();
		}
	}
}
