/*
 * Lets the user choose a residential community by walking down four levels (province, city,
 * district, community), each fetched from the server through HttpRest and delivered back to
 * callback(). Each response fills a parallel set of lists: model items, spinner names with an
 * empty placeholder at index 0, and popup names without it. A pick in the custom SpinnerWindow
 * popup is pushed into the matching disabled Spinner, whose selection listener clears the lower
 * levels and requests the next one. The areatype, latestAreaParam, index fields and the isClick
 * tap guard tie these steps together. Confirming either binds the community on the server and
 * continues to identity setup or the main screen, or, for a visitor, writes the choice locally.
 * The IM service is bound so that a user arriving from login can be signed in to chat afterwards.
 */
package com.galdarix.intelligent.community.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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
import com.galdarix.intelligent.community.attr.api.MessageType;
import com.galdarix.intelligent.community.attr.interactive.ManagerItem;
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
 * Receives every network result through callback(), which tells the request kinds apart by their
 * HttpParam subclass.
 */
public class InfoZoneActivity extends Activity implements HttpRest.HttpClientCallback
{
	/**
	 * The spinners are never opened by the user. They are moved with setSelection from the popup
	 * callback, and their item-selected listeners drive the cascade.
	 */
	private Spinner provinceSpinner, citySpinner, zoneSpinner, areaSpinner;
	private NavigationBarView navigationBarView;
	private LinearLayout province_Layout, city_Layout, area_Layout,
			zone_Layout;
	/**
	 * Only one popup is kept. A popup that is still open is closed before a new one is created.
	 */
	private SpinnerWindow spWindow;
	private Button zoneBtu, zoneBtu_into_mainui;
	private TextView notify_title;
	private LinearLayout notify_layout;

	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbHelperUtil;

	// 省份
	private List<AreaItem> provinceList = new ArrayList<AreaItem>();
	/**
	 * Holds the placeholder at index 0 and backs the spinner adapter, so spinner positions equal
	 * provinceList indices. The adapter keeps this same list object, which is why it is cleared
	 * and refilled rather than replaced.
	 */
	private List<String> provinceNames = new ArrayList<String>();
	/**
	 * Same names without the placeholder, shown in the popup. Popup position p therefore maps to
	 * spinner position p + 1.
	 */
	private List<String> provinceNamesShow = new ArrayList<String>();
	private ArrayAdapter<String> provinceAdapter;

	// 城市
	private List<AreaItem> cityList = new ArrayList<AreaItem>();
	private List<String> cityNames = new ArrayList<String>();
	private List<String> cityNamesShow = new ArrayList<String>();
	private ArrayAdapter<String> cityAdapter;

	// 地区
	private List<AreaItem> areaList = new ArrayList<AreaItem>();
	private List<String> areaNames = new ArrayList<String>();
	private List<String> areaNamesShow = new ArrayList<String>();
	private ArrayAdapter<String> areaAdapter;

	// 小区
	private List<CommunityItem> zoneList = new ArrayList<CommunityItem>();
	private List<String> zoneNames = new ArrayList<String>();
	private List<String> zoneNamesShow = new ArrayList<String>();
	private ArrayAdapter<String> zoneAdapter;

	/**
	 * Must be set before an area request is sent, because callback() uses it to decide which level
	 * a GetAreaList response fills.
	 */
	private int areatype = 0;// 0,查询所有省;1,查询所有市;2,查询所有区;3,查询所有小区
	/**
	 * Only the response to this request object is processed. Responses to area requests that have
	 * since been superseded are dropped.
	 */
	private GetAreaList latestAreaParam;

	/**
	 * For each level, -1 means nothing chosen, 0 is the empty placeholder and any value above 0 is
	 * a real entry.
	 */
	private int provinceIndex = -1;// 省
	private int cityIndex = -1;// 市
	private int areaIndex = -1;// 区
	private int zoneIndex = -1;// 小区

	/**
	 * Static, so it is shared by every instance of this activity. It is set only once the service
	 * connection reports in.
	 */
	private static IMClientService mService;
	private boolean mBound = false;
	private Dialog dl;
	private boolean from_login = false;
	private boolean visitor = false;
	/**
	 * Read in the BindCommunity branch of callback() to choose the next screen after a successful
	 * bind.
	 */
	private int clickType = 0;// 绑定社区点击类型，0表示完善资料，1表示完成

	/**
	 * Tap guard. It is cleared when an action starts and set again when the action ends. For
	 * network actions it stays false until callback() or mHandler sets it back.
	 */
	private boolean isClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_login_complete_zone);

		sharePrefence = new UserSharePrefence(this);
		dbHelperUtil = new DBHelperUtil(this);

		Intent intent = getIntent();
		if (intent != null)
		{
			from_login = intent.getBooleanExtra("from_login", false);
		}
		if (intent != null)
		{
			visitor = intent.getBooleanExtra("visitor", false);
		}
		// Views and adapters must exist before the first request, because callback() writes to
		// them.
		init();

		// A null parent asks for the top level. areatype is still 0, so the response fills the
		// province list.
		getAreaList(null);

		Intent serviceIntent = new Intent(this, IMClientService.class);
		// Binding is asynchronous. mBound and mService become usable only after onServiceConnected
		// runs.
		bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy()
	{
		// Unbinds only when the connection was established.
		if (mBound)
		{
			unbindService(mConnection);
			mBound = false;
		}
		super.onDestroy();
	}

	/**
	 * Resets all four borders and then highlights the one for the given level (0 province to 3
	 * community). Any other value leaves all four unselected.
	 */
	private void changeLayoutBackgroundforSpinner(int select)
	{
		province_Layout
				.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
		city_Layout
				.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
		area_Layout
				.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
		zone_Layout
				.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);

		switch (select)
		{
			case 0:
				province_Layout
						.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
				break;

			case 1:
				city_Layout
						.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
				break;

			case 2:
				area_Layout
						.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
				break;

			case 3:
				zone_Layout
						.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
				break;
		}
	}

	public void init()
	{
		navigationBarView = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		navigationBarView.setTitle(visitor ? "选择访问的小区" : "完善资料-小区");

		zoneBtu = (Button) findViewById(R.id.zoneBtu);
		zoneBtu_into_mainui = (Button) findViewById(R.id.zoneBtu_into_mainui);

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

		// Keeps the native dropdowns closed, so every choice goes through showProvincePop.
		provinceSpinner.setEnabled(false);
		citySpinner.setEnabled(false);
		zoneSpinner.setEnabled(false);
		areaSpinner.setEnabled(false);

		// Each adapter wraps the matching Names list directly, so clear() or add() on that list
		// followed by notifyDataSetChanged updates the spinner.
		provinceAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_text_view, provinceNames);
		provinceAdapter
				.setDropDownViewResource(R.layout.zh_simple_spinner_item);
		provinceSpinner.setAdapter(provinceAdapter);
		cityAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_text_view, cityNames);
		cityAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
		citySpinner.setAdapter(cityAdapter);
		areaAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_text_view, areaNames);
		areaAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
		areaSpinner.setAdapter(areaAdapter);
		zoneAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_text_view, zoneNames);
		zoneAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
		zoneSpinner.setAdapter(zoneAdapter);

		if (visitor)
		{
			zoneBtu.setVisibility(View.GONE);
		} else
		{
			zoneBtu.setVisibility(View.GONE);
		}

		zoneBtu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isClick)
				{
					isClick = false;

					// zoneIndex > 0 rules out both "nothing chosen" (-1) and the placeholder (0).
					if (zoneIndex > 0)
					{
						String advert_community_id = zoneList.get(zoneIndex)
								.getCommunity_id();
						sharePrefence.setCommunityId(advert_community_id);

						// With clickType 0, a successful bind leads to InfoIdentifyActivity.
						clickType = 0;
						bindCommunity(sharePrefence.getUserId(),
								advert_community_id);
					} else
					{
						isClick = true;
						Toast.makeText(InfoZoneActivity.this, "社区ID为空，请选择社区",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		zoneBtu_into_mainui.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isClick)
				{
					isClick = false;
					if (zoneIndex > 0)
					{

						// Visitor mode makes no server call. It stores a fixed visitor identity,
						// clears cached adverts and topics, saves a user row built from all four
						// selections, then opens MainActivity. It reads provinceIndex, cityIndex
						// and areaIndex as list indices, so those must point at real entries. They
						// normally do, because the community list fills only after a district is
						// chosen.
						if (visitor)
						{
							if (mService != null)
							{
								mService.initModule();
							}
							sharePrefence.setVisitorLogin(true);
							sharePrefence.setUserId("00000");
							sharePrefence.setNickName("游客");
							sharePrefence.setCommunityName(zoneList
									.get(zoneIndex).getCommunity_name());
							sharePrefence.setCommunityId(zoneList
									.get(zoneIndex).getCommunity_id());
							sharePrefence.setAdvertTime(null);
							sharePrefence.setTopicTime(null);
							sharePrefence.setUserName("");

							dbHelperUtil.deleteAllAdverts();
							dbHelperUtil.deleteAllTopics();

							UserDetail user = new UserDetail(
									"00000", "", "", "",
									"游客", "drawable://" + R.drawable.head_ico,
									"", "",
									provinceList.get(provinceIndex)
											.getArea_name(), cityList
											.get(cityIndex).getArea_name(),
									areaList.get(areaIndex).getArea_name(),
									zoneList.get(zoneIndex).getCommunity_name(),
									"", "", "", "", "", "", zoneList.get(
											zoneIndex).getCommunity_id(), "",
									areaList.get(areaIndex).getArea_id(), "",
									1, "", provinceList.get(provinceIndex)
											.getArea_id(), cityList
											.get(cityIndex).getArea_id(), -1,
									false);

							dbHelperUtil.insertOrUpdateUser(user);
							List<MessageType> messageType = CommonUtil
									.getDefaultManagerType();
							// For each default message type, reuses the stored manager row if
							// there is one, otherwise creates a row whose id is the type id. The
							// name, description and accept flag (1 if the type is enabled, 0 if
							// not) are overwritten each time.
							for (MessageType type : messageType)
							{
								ManagerItem managerItem = dbHelperUtil
										.querySingleManager(type.getType_id());
								if (managerItem == null)
								{
									managerItem = new ManagerItem();
									managerItem.setManager_id(type.getType_id()
											+ "");
								}
								managerItem.setManager_name(type.getType_name());
								managerItem.setManager_des(type.getType_desc());
								if (type.isEnable())
									managerItem.setIsAccept(1);
								else
									managerItem.setIsAccept(0);
								dbHelperUtil.insertOrUpdateManager(managerItem);
							}
							Intent intent = new Intent(InfoZoneActivity.this,
									MainActivity.class);
							intent.putExtra("sign", 2);
							startActivity(intent);
							isClick = true;

						} else
						{
							// The loading dialog and isClick stay as they are until the bind
							// result, or the chat login that follows it, resets them.
							dl = CommonUtil.createLoadingDialog(InfoZoneActivity.this);
							if (dl != null && !dl.isShowing())
								dl.show();
							String community_id = zoneList.get(zoneIndex)
									.getCommunity_id();
							// With clickType 1, a successful bind continues to the main screen,
							// through chat login when the user came from login.
							clickType = 1;
							bindCommunity(sharePrefence.getUserId(),
									community_id);

						}
					} else
					{
						isClick = true;
						Toast.makeText(InfoZoneActivity.this, "社区ID为空，请选择社区",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isClick)
				{
					isClick = false;
					finish();
					isClick = true;
				}

			}
		});

		province_Layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opening a popup does not block, so the guard is released at once. A level with
				// no entries only gets its highlight.
				if (isClick)
				{
					isClick = false;
					changeLayoutBackgroundforSpinner(0);
					if (provinceNamesShow.size() > 0)
					{

						showProvincePop(province_Layout, provinceNamesShow, 0);
					}
					isClick = true;
				}
			}
		});

		city_Layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isClick)
				{
					isClick = false;
					changeLayoutBackgroundforSpinner(1);
					if (cityNamesShow.size() > 0)
					{
						showProvincePop(city_Layout, cityNamesShow, 1);
					}
					isClick = true;
				}

			}
		});

		area_Layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isClick)
				{
					isClick = false;
					changeLayoutBackgroundforSpinner(2);
					if (areaNamesShow.size() > 0)
					{
						showProvincePop(area_Layout, areaNamesShow, 2);
					}
					isClick = true;
				}

			}
		});

		zone_Layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isClick)
				{
					isClick = false;
					changeLayoutBackgroundforSpinner(3);
					if (zoneNamesShow.size() > 0)
					{
						showProvincePop(zone_Layout, zoneNamesShow, 3);
					}
					isClick = true;
				}

			}
		});

		provinceSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id)
					{
						// Choosing a province empties all three lower levels, both names and
						// items, so stale children cannot be picked. Position 0 is the placeholder
						// and ends the cascade without a request. For example, popup row 2 gives
						// provinceIndex 3, and setSelection(3) lands here and fetches the children
						// of provinceList[3].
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

						provinceIndex = position;
						if (provinceIndex > 0)
						{
							areatype = 1;
							getAreaList(provinceList.get(provinceIndex)
									.getArea_id());
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				});

		// Same cascade one level down. It clears districts and communities and sets areatype 2 so
		// the response fills the district list.
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				areaNames.clear();
				areaNamesShow.clear();
				areaList.clear();
				areaAdapter.notifyDataSetChanged();
				zoneNames.clear();
				zoneNamesShow.clear();
				zoneList.clear();
				zoneAdapter.notifyDataSetChanged();

				cityIndex = position;
				if (cityIndex > 0)
				{
					areatype = 2;
					getAreaList(cityList.get(cityIndex).getArea_id());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				cityIndex = -1;
			}
		});

		// Clears communities and requests them for the chosen district. Community responses are
		// handled by type in callback(), not through areatype.
		areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				zoneNames.clear();
				zoneNamesShow.clear();
				zoneList.clear();
				zoneAdapter.notifyDataSetChanged();

				areaIndex = position;
				if (areaIndex > 0)
				{
					areatype = 3;
					getCommunityList(areaList.get(areaIndex).getArea_id());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				areaIndex = -1;
			}

		});

		// Only a real community enables the two buttons. Choosing the placeholder leaves them as
		// they were, and the zoneIndex > 0 checks in the click handlers still block it.
		zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				zoneIndex = position;
				if (zoneIndex > 0)
				{
					zoneBtu.setEnabled(true);
					zoneBtu_into_mainui.setEnabled(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				zoneIndex = -1;
				zoneBtu.setEnabled(false);
				zoneBtu_into_mainui.setEnabled(false);
			}
		});

	}

	/**
	 * Sizes and positions the popup for level i (0 to 3) and maps the row the user picks back onto
	 * the spinner. Provinces use the anchor layout's width and the line_height offset. City uses
	 * userinfo_spinner_offx1, and district and community use the negated userinfo_spinner_offx2.
	 * The offset is negated once more when it is passed to SpinnerWindow.
	 */
	private synchronized void showProvincePop(LinearLayout subLayout,
			List<String> list, final int i)
	{
		int offx = (int) getResources().getDimension(R.dimen.line_height);
		int maxWidth = 0;
		if (i == 1)
		{
			maxWidth = (int) getResources().getDimension(
					R.dimen.userinfo_spinner_maxwidth);
			offx = (int) getResources().getDimension(
					R.dimen.userinfo_spinner_offx1);
		} else if (i == 2)
		{
			maxWidth = (int) getResources().getDimension(
					R.dimen.userinfo_spinner_maxwidth);
			offx = -(int) getResources().getDimension(
					R.dimen.userinfo_spinner_offx2);
		} else if (i == 3)
		{
			maxWidth = (int) getResources().getDimension(
					R.dimen.userinfo_spinner_maxwidth);
			offx = -(int) getResources().getDimension(
					R.dimen.userinfo_spinner_offx2);
		} else
		{
			maxWidth = subLayout.getWidth();
		}

		// The height is the row count times the item height, capped at userinfo_spinner_height.
		// For example, with a 40 px item height and a 300 px cap, 3 rows give 120 and 20 rows give
		// 800, which is cut to 300.
		int maxHeight = (int) (list.size() * getResources().getDimension(
				R.dimen.spinner_item_height));
		if (maxHeight > (int) getResources().getDimension(
				R.dimen.userinfo_spinner_height))
		{
			maxHeight = (int) getResources().getDimension(
					R.dimen.userinfo_spinner_height);
		}

		if (spWindow != null && spWindow.isOpen())
			spWindow.closePopupWindow();

		spWindow = new SpinnerWindow(this, list, subLayout, -offx, 0, maxWidth,
				maxHeight);

		spWindow.init();
		spWindow.setCallBackListener(new SpinnerWindow.OnDateSetListener()
		{
			@Override
			public void setDate(int position)
			{
				// Adds 1 because the popup list has no placeholder. Calling setSelection fires the
				// spinner listener, which continues the cascade.
				if (i == 0)
				{
					provinceIndex = position + 1;
					provinceSpinner.setSelection(provinceIndex);
				} else if (i == 1)
				{
					cityIndex = position + 1;
					citySpinner.setSelection(cityIndex);
				} else if (i == 2)
				{
					areaIndex = position + 1;
					areaSpinner.setSelection(areaIndex);
				} else if (i == 3)
				{
					zoneIndex = position + 1;
					zoneSpinner.setSelection(zoneIndex);
				}
			}
		});

		spWindow.openPopupWindow();
	}

	/**
	 * The cast to IMClientServiceBinder works only because the service is a local one that returns
	 * that binder type.
	 */
	private ServiceConnection mConnection = new ServiceConnection()
	{

		public void onServiceConnected(ComponentName className,
				IBinder baseBinder)
		{
			Log.i("zxg", "connected");
			IMClientService.IMClientServiceBinder binder = (IMClientService.IMClientServiceBinder) baseBinder;
			mService = binder.getService();
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			unbindService(mConnection);
			Log.i("zxg", "disconnected");
			mBound = false;
		}
	};

	/**
	 * Records the request before sending it. If the user picks province A and then B, the late
	 * city list for A no longer matches latestAreaParam and is ignored.
	 */
	private void getAreaList(String area_parent_id)
	{
		GetAreaList param = new GetAreaList(area_parent_id);
		latestAreaParam = param;
		HttpRest.httpRequest(param, this);
	}

	/**
	 * Community responses are not matched against a latest request the way area responses are.
	 */
	private void getCommunityList(String area_id)
	{
		GetCommunityList param = new GetCommunityList(area_id);
		HttpRest.httpRequest(param, this);
	}

	/**
	 * The result is handled in the BindCommunity branch of callback(), where clickType decides the
	 * next screen.
	 */
	private void bindCommunity(String user_id, String community_id)
	{
		BindCommunity param = new BindCommunity(user_id, community_id);
		HttpRest.httpRequest(param, this);
	}

	/**
	 * Runs the service login on a separate thread and reports back through mHandler: 1 after
	 * success and contact setup, 2 on failure. When the service is not bound, no message is sent.
	 */
	private void xmppLogin(final String userID, final String password)
	{
		Thread thread = new Thread()
		{
			public void run()
			{
				if (mBound)
				{
					boolean loginSuccess = mService.login(userID, password);
					if (loginSuccess)
					{
						mService.initContact();
						mHandler.sendEmptyMessage(1);
					} else
					{
						mHandler.sendEmptyMessage(2);
					}
				}
			};
		};
		thread.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may update views and start
	 * activities.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case 1:
				{

					if (dl != null && dl.isShowing())
						dl.dismiss();
					isClick = true;
					// 登录成功后直接跳转到首页
					Intent loginIntent = new Intent();
					loginIntent.putExtra("sign", 2);
					loginIntent.putExtra("fromLogin", true);
					loginIntent.setClass(InfoZoneActivity.this,
							MainActivity.class);
					// These flags start MainActivity in a fresh task, so Back does not return to
					// this screen.
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(loginIntent);
				}
					break;
				case 2:
				{
					if (dl != null && dl.isShowing())
						dl.dismiss();
					isClick = true;
					Toast.makeText(InfoZoneActivity.this, "登录失败",
							Toast.LENGTH_SHORT).show();
				}
					break;

			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Replaces provinceList with the server data and inserts an empty placeholder first. For
	 * example, data [A, B] gives provinceList [blank, A, B], provinceNames ["", A, B] and
	 * provinceNamesShow [A, B]. Null data leaves every list unchanged.
	 */
	private synchronized void initProvince(GetAreaList.Response response)
	{
		if (response.getData() != null)
		{
			provinceList = response.getData();
			provinceNames.clear();
			provinceNamesShow.clear();
			AreaItem item = new AreaItem();
			item.setArea_name("");
			provinceList.add(0, item);
			for (int i = 0; i < provinceList.size(); i++)
			{
				AreaItem areaItem = provinceList.get(i);
				Log.i("AreaItem", "Area_id:" + areaItem.getArea_id()
						+ " Area_name:" + areaItem.getArea_name());
				provinceNames.add(areaItem.getArea_name());

				if (i > 0)
					provinceNamesShow.add(areaItem.getArea_name());
			}

			provinceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same pattern as initProvince, for the cities of the selected province.
	 */
	private synchronized void initCity(GetAreaList.Response response)
	{
		if (response.getData() != null)
		{
			cityList = response.getData();
			cityNames.clear();
			cityNamesShow.clear();
			AreaItem item = new AreaItem();
			item.setArea_name("");
			cityList.add(0, item);
			for (int i = 0; i < cityList.size(); i++)
			{
				AreaItem areaItem = cityList.get(i);
				Log.i("AreaItem", "Area_id:" + areaItem.getArea_id()
						+ " Area_name:" + areaItem.getArea_name());
				cityNames.add(areaItem.getArea_name());

				if (i > 0)
					cityNamesShow.add(areaItem.getArea_name());
			}
			cityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same pattern, for the districts of the selected city.
	 */
	private synchronized void initArea(GetAreaList.Response response)
	{
		if (response.getData() != null)
		{
			areaList = response.getData();
			areaNames.clear();
			areaNamesShow.clear();
			AreaItem item = new AreaItem();
			item.setArea_name("");
			areaList.add(0, item);
			for (int i = 0; i < areaList.size(); i++)
			{
				AreaItem areaItem = areaList.get(i);
				Log.i("AreaItem", "Area_id:" + areaItem.getArea_id()
						+ " Area_name:" + areaItem.getArea_name());
				areaNames.add(areaItem.getArea_name());

				if (i > 0)
					areaNamesShow.add(areaItem.getArea_name());
			}
			areaAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same pattern with CommunityItem. Here the placeholder carries an empty community name.
	 */
	private synchronized void initCommunity(
			GetCommunityList.Response response)
	{
		if (response.getData() != null)
		{
			zoneList = response.getData();
			zoneNames.clear();
			zoneNamesShow.clear();
			CommunityItem item = new CommunityItem();
			item.setCommunity_name("");
			zoneList.add(0, item);
			for (int i = 0; i < zoneList.size(); i++)
			{
				CommunityItem zoneItem = zoneList.get(i);
				Log.i("zoneItem",
						"Community_id:" + zoneItem.getCommunity_id()
								+ " Community_name:"
								+ zoneItem.getCommunity_name());
				zoneNames.add(zoneItem.getCommunity_name());

				if (i > 0)
					zoneNamesShow.add(zoneItem.getCommunity_name());
			}
			zoneAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void callback(HttpParam param)
	{
		if (param instanceof GetAreaList)
		{
			// Drops area responses that belong to a superseded request, so a slow reply cannot
			// overwrite a newer level.
			if (param != latestAreaParam)
			{
				return;
			}
			GetAreaList.Response response = (GetAreaList.Response) param.getResponse();
			// Code 0 hides the notice and fills the level named by areatype. areatype 3 has no
			// case here because communities arrive as GetCommunityList.
			if (response.getCode() == 0)
			{
				notify_layout.setVisibility(View.GONE);
				switch (areatype)
				{
					case 0:
						initProvince(response);
						break;
					case 1:
						initCity(response);
						break;
					case 2:
						initArea(response);
						break;
				}
			}else if(response.getCode()==2)
			{
				notify_layout.setVisibility(View.VISIBLE);
				switch (areatype)
				{
					case 0:
					{
						notify_title.setText("亲，暂时没有小区开通智慧社区服务，敬请期待！");
						initProvince(response);
					}
						
						break;
					case 1:
					{
						// The notice names the parent that was just selected: the province for an
						// empty city list, the city for an empty district list.
						notify_title.setText("亲，\""+provinceList.get(provinceIndex).getArea_name()+"\"，暂时没有小区开通智慧社区服务，敬请期待！");
						initCity(response);
					}
					
						break;
					case 2:
					{
						notify_title.setText("亲，\""+cityList.get(cityIndex).getArea_name()+"\"，暂时没有小区开通智慧社区服务，敬请期待！");
						initArea(response);
					}
					
						break;
				}
			}
		} else if (param instanceof GetCommunityList)
		{
			GetCommunityList.Response response = (GetCommunityList.Response) param
					.getResponse();
			if (response.getCode() == 0)
			{
				// An absent or empty community list shows the notice with the district's name. The
				// list is still rebuilt, leaving only the placeholder, or nothing when the data is
				// null.
				if(response.getData()!=null&&response.getData().size()>0)
				{
					notify_layout.setVisibility(View.GONE);
					
					initCommunity(response);	
				}
				else
				{
					notify_layout.setVisibility(View.VISIBLE);
					notify_title.setText("亲，\""+areaList.get(areaIndex).getArea_name()+"\"，暂时没有小区开通智慧社区服务，敬请期待！");
					
					initCommunity(response);
				}
			}
		} else if (param instanceof BindCommunity)
		{
			BindCommunity.Response response = (BindCommunity.Response) param
					.getResponse();
			if (response.getCode() == 0)
			{
				if (mService != null)
				{
					mService.initModule();
				}
				// Copies all four chosen levels into the stored user row and into preferences, so
				// both hold the same community.
				String province_sname = provinceList.get(provinceIndex)
						.getArea_name();
				String province_id = provinceList.get(provinceIndex)
						.getArea_id();
				String city_sname = cityList.get(cityIndex).getArea_name();
				String city_id = cityList.get(cityIndex).getArea_id();
				String area_district = areaList.get(areaIndex).getArea_name();
				String area_district_id = areaList.get(areaIndex).getArea_id();
				String parea_sname = zoneList.get(zoneIndex)
						.getCommunity_name();
				String parea_id = zoneList.get(zoneIndex).getCommunity_id();
				DBHelperUtil dbHelperUtil = new DBHelperUtil(
						InfoZoneActivity.this);
				UserDetail mUserDetail = dbHelperUtil.queryUser(sharePrefence
						.getUserId());
				mUserDetail.setProvince(province_sname);
				mUserDetail.setProvince_id(province_id);
				mUserDetail.setCity(city_sname);
				mUserDetail.setCity_id(city_id);
				mUserDetail.setDistrict(area_district);
				mUserDetail.setDistrict_id(area_district_id);
				mUserDetail.setCommunity(parea_sname);
				mUserDetail.setCommunity_id(parea_id);
				dbHelperUtil.insertOrUpdateUser(mUserDetail);
				sharePrefence.setCommunityName(parea_sname);
				sharePrefence.setCommunityId(parea_id);
				sharePrefence.setAdvertTime(null);
				sharePrefence.setTopicTime(null);

				// clickType 0 goes to identity setup. clickType 1 goes to the main screen, through
				// chat login when the user came from login.
				switch (clickType)
				{
					case 0:
					{
						if (dl != null && dl.isShowing())
							dl.dismiss();
						isClick = true;
						Intent intent = new Intent(InfoZoneActivity.this,
								InfoIdentifyActivity.class);
						startActivity(intent);
					}
						break;
					case 1:
					{
						if (from_login)// 如果是从登陆界面跳转过来就需要登录XMPP
						{
							// The dialog stays open here and is closed by mHandler when the login
							// result arrives.
							xmppLogin(sharePrefence.getUserId(), sharePrefence.getIMPassword());
						} else
						{
							if (dl != null && dl.isShowing())
								dl.dismiss();
							isClick = true;
							Intent intent = new Intent();
							intent.putExtra("sign", 2);
							intent.putExtra("fromLogin", true);
							intent.setClass(InfoZoneActivity.this,
									MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
						}
					}
						break;
				}
			} else
			{
				// On a failed bind, shows the server's message and re-enables taps.
				if (dl != null && dl.isShowing())
					dl.dismiss();
				isClick = true;
				Toast.makeText(InfoZoneActivity.this, response.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * For signed-in users, records entry to this settings screen (flag 0) against the user id.
	 * onStop records leaving it (flag 1).
	 */
	protected void onStart()
	{
		if(!visitor)
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "community_Settings", 0);
		super.onStart();
	}

	protected void onStop()
	{
		if(!visitor)
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "community_Settings", 1);
		super.onStop();
	}
}
