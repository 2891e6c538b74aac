/*
 * Shows a community detail screen: onCreate inflates the layout and findViews binds the navigation
 * bar and the ten text views. The text views show whatever the layout puts in them, and the bar's
 * left button closes the screen.
 */
package com.galdarix.community.merchant.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.view.NavigationBarView;

/**
 * 小区详情页面
 */
public class CommunityInfoActivity extends BaseActivity {

	private NavigationBarView	barView;	//标题栏
	private TextView name;		// 小区名称
	private TextView address;		// 小区地址
	private TextView langAgent;			// 入住经纪人
	private TextView property;		// 物业管理方
	private TextView fax;		// 传真

	private TextView logo;			// 申请代言人LOGO
	private TextView contact;		// 联系人
	private TextView phoneNum;		// 联系人电话
	private TextView peopleNum;		// 在小区的注册居 民数量
	private TextView introduction;		// 小区简介
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_activity_community_info);
		// Must follow setContentView, since findViewById searches the inflated layout; before it,
		// the lookups return null and the listener call on the navigation bar throws.
		findViews();
	}

	/**
	 * 查找布局里面的组件，并做初始化
	 */
	private void findViews() {
		barView = (NavigationBarView)findViewById(R.id.community_info_navbar);
		// The navigation bar's left button closes this screen.
		barView.getLeftBtn().setOnClickListener(backListener);
		name = (TextView)findViewById(R.id.community_name_textview);
		address = (TextView)findViewById(R.id.community_address_textview);
		langAgent = (TextView)findViewById(R.id.land_agent_textview);
		property = (TextView)findViewById(R.id.community_Property_textview);
		fax = (TextView)findViewById(R.id.community_fax_textview);
		logo = (TextView)findViewById(R.id.community_logo_textview);
		contact = (TextView)findViewById(R.id.community_contact_textview);
		phoneNum = (TextView)findViewById(R.id.community_phonenum_textview);
		peopleNum = (TextView)findViewById(R.id.community_number_textview);
		introduction = (TextView)findViewById(R.id.community_introduction_textview);
		
	}
	
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();   //结束该页面
		}
	};
	
	
}
