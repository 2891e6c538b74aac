/*
 * Lets the signed-in user choose a new home through five cascading levels (area, building, unit,
 * floor, room) and bind that room to their account on the server. onCreate loads the stored user
 * record and requests the top level. Each HttpRest response goes through callback into one of the
 * init methods, which fill that level's lists and select an entry. That selection fires the
 * level's listener, which clears all deeper levels and requests the next one, so a stored address
 * fills in step by step. The spinners themselves are disabled; tapping a bordered layout opens a
 * SpinnerWindow popup, and its choice is written back into the hidden spinner. After a successful
 * bind, the chosen address is saved to the local user record and the activity finishes with
 * RESULT_OK.
 */
package com.galdarix.intelligent.community.activity.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.RoomItem;
import com.galdarix.intelligent.community.attr.interactive.UserDetail;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.BindRoom;
import com.galdarix.intelligent.community.common.api.GetCommunityBuildingInfo;
import com.galdarix.intelligent.community.common.api.GetCommunityBuildingRoomInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.galdarix.intelligent.community.view.SpinnerWindow;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoChangeHouseActivity extends Activity implements HttpRest.HttpClientCallback {

	/**
	 * The popup currently shown for a level, kept so it can be closed before a new one opens.
	 */
	private SpinnerWindow		spWindow;
	private Spinner				area_spinner;
	private Spinner				building_spinner;
	private Spinner				unit_spinner;
	private Spinner				floor_spinner;
	private Spinner				room_spinner;

	private Button				hiddenBtn1;
	private Button				hiddenBtn2;
	private Button				finishHouseBtn;

	private LinearLayout		ll_edittext_Home;
	private EditText			ownerName_Home;
	private LinearLayout		area_layout;
	private LinearLayout		building_layout;
	private LinearLayout		unit_layout;
	private LinearLayout		floor_layout;
	private LinearLayout		room_layout;

	private UserSharePrefence	sharePrefence;
	private DBHelperUtil		dbHelperUtil;

	/**
	 * Each level has two lists. The names lists hold only the server's entries and feed the popup.
	 * The spinner item lists hold a blank entry at index 0 followed by those same entries and back
	 * the adapters. Popup position p therefore matches spinner position p + 1.
	 */
	private List<String>	buildingNames				= new ArrayList<String>();
	private List<String>	areaNames					= new ArrayList<String>();
	private List<String>	unitNames					= new ArrayList<String>();
	private List<String>	floorNames					= new ArrayList<String>();
	private List<String>	roomNames					= new ArrayList<String>();
	private List<String>	buildingSpinnerItems		= new ArrayList<String>();
	private List<String>	areaSpinnerItems			= new ArrayList<String>();
	private List<String>	unitSpinnerItems			= new ArrayList<String>();
	private List<String>	floorSpinnerItems			= new ArrayList<String>();
	private List<String>	roomNamesSpinnerItems		= new ArrayList<String>();
	/**
	 * Runs parallel to the room spinner's positions: index 0 is a placeholder with an empty room
	 * name and no id, and later indices carry the server's room ids.
	 */
	private List<RoomItem>		roomItems					= new ArrayList<RoomItem>();

	/**
	 * Tells callback which level a pending GetCommunityBuildingInfo response belongs to: 0 area, 1
	 * building, 2 unit, 3 floor. The listeners set it just before they send the request.
	 */
	private int					area_type					= 0;
	/**
	 * Selected room spinner position. -1 means nothing is selected and 0 is the blank placeholder,
	 * so only values above 0 name a real room.
	 */
	private int					roomIndex					= -1;
	/**
	 * Becomes true once the user picks anything from a popup. From then on the init methods stop
	 * preselecting the stored user's values, and newly loaded levels start at the blank entry.
	 */
	private boolean isTouch	= false;

	/**
	 * Re-entry guard for click handlers. For the finish button it stays false until the BindRoom
	 * response arrives.
	 */
	private boolean isClick = true;
	
	private ArrayAdapter<String>	buildingAdapter;
	private ArrayAdapter<String>	areaAdapter;
	private ArrayAdapter<String>	roomAdapter;
	private ArrayAdapter<String>	unitAdapter;
	private ArrayAdapter<String>	floorAdapter;

	/**
	 * Stored user record. It supplies the default selections and owner name, and is updated and
	 * saved after a successful bind.
	 */
	private UserDetail			userDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_login_complete_home);
		sharePrefence = new UserSharePrefence(PersonalInfoChangeHouseActivity.this);
		dbHelperUtil = new DBHelperUtil(PersonalInfoChangeHouseActivity.this);
		// Must be loaded before init, which reads the owner name from it. The call to
		// getBuildingInfo(0) relies on area_type still being 0, so the response fills the area
		// level.
		userDetail = dbHelperUtil.queryUser(sharePrefence.getUserId());
		init();
		getBuildingInfo(0);
	}

	/**
	 * Resets all six borders to the unselected drawable, then highlights one: 0 to 4 are area
	 * through room, 5 is the owner name field. Any other value leaves everything unselected.
	 */
	private void changeLayoutBackgroundforSpinner(int select) {
		area_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
		building_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
		unit_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
		floor_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
		room_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
		ll_edittext_Home.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
		switch (select) {
		case 0:
			area_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
			break;
		case 1:
			building_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
			break;
		case 2:
			unit_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
			break;
		case 3:
			floor_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
			break;
		case 4:
			room_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
			break;
		case 5:
			ll_edittext_Home.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
			break;
		default:
			break;
		}
	}

	public void init() {
		// The shared layout's two other buttons are hidden here, and only the finish button is
		// shown.
		hiddenBtn1 = (Button) findViewById(R.id.okBtu_Home);
		hiddenBtn1.setVisibility(View.GONE);
		hiddenBtn2 = (Button) findViewById(R.id.passBtu_Home);
		hiddenBtn2.setVisibility(View.GONE);
		finishHouseBtn = (Button) findViewById(R.id.finish_PersonalInfoChangeHouse_Btn);
		finishHouseBtn.setVisibility(View.VISIBLE);
		NavigationBarView view = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
		view.setTitle("\u4fee\u6539\u8d44\u6599-\u623f\u5c4b");
		ownerName_Home = (EditText) findViewById(R.id.ownerName_Home);
		// Prefills the owner name from the stored record; the watcher added next keeps the finish
		// button's enabled state in step with edits.
		ownerName_Home.setText(userDetail.getOwner_name());
		ownerName_Home.addTextChangedListener(new EditTextWatcherListener());
		
		area_layout = (LinearLayout) findViewById(R.id.area_layout);
		building_layout = (LinearLayout) findViewById(R.id.building_layout);
		unit_layout = (LinearLayout) findViewById(R.id.unit_layout);
		floor_layout = (LinearLayout) findViewById(R.id.floor_layout);
		room_layout = (LinearLayout) findViewById(R.id.room_layout);
		ll_edittext_Home= (LinearLayout) findViewById(R.id.ll_edittext_Home);
		area_spinner = (Spinner) findViewById(R.id.area_spinner);
		building_spinner = (Spinner) findViewById(R.id.building_spinner);
		unit_spinner = (Spinner) findViewById(R.id.unit_spinner);
		floor_spinner = (Spinner) findViewById(R.id.floor_spinner);
		room_spinner = (Spinner) findViewById(R.id.room_spinner);

		// Disabled spinners can't open their own dropdowns, so choices arrive only through the
		// popups. setSelection still fires the item-selected listeners.
		area_spinner.setEnabled(false);
		building_spinner.setEnabled(false);
		unit_spinner.setEnabled(false);
		floor_spinner.setEnabled(false);
		room_spinner.setEnabled(false);

		// area
		areaAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_view, areaSpinnerItems);
		areaAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
		area_spinner.setAdapter(areaAdapter);
		// building
		buildingAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_view, buildingSpinnerItems);
		buildingAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
		building_spinner.setAdapter(buildingAdapter);
		// unit
		unitAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_view, unitSpinnerItems);
		unitAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
		unit_spinner.setAdapter(unitAdapter);
		// floor
		floorAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_view, floorSpinnerItems);
		floorAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
		floor_spinner.setAdapter(floorAdapter);
		// room
		roomAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_view, roomNamesSpinnerItems);
		roomAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
		room_spinner.setAdapter(roomAdapter);

		view.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back leaves without saving and reports RESULT_CANCELED to the caller.
				if (isClick) {
					isClick = false;
					setResult(Activity.RESULT_CANCELED);
					PersonalInfoChangeHouseActivity.this.finish();
					isClick = true;
				}
			}
		});
		
		ownerName_Home.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning false lets the EditText still handle the touch normally, for focus and
				// the keyboard.
				changeLayoutBackgroundforSpinner(5);
				return false;
			}
		});

		area_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("", "area_layout--"+isClick);
				// Highlights the area border, opens the popup only if areas have loaded, and hides
				// the keyboard. requestFocus comes first so that dispalyInput finds a focused
				// view. The other four layouts follow the same pattern for their own level.
				if (isClick) {
					isClick = false;
					area_layout.requestFocus();
					changeLayoutBackgroundforSpinner(0);
					if (areaNames.size() > 0) {
						showSpinnerPop(area_layout, areaNames, 0);
					}
					dispalyInput();
					isClick = true;
				}
			}
		});

		building_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("", "building_layout--"+isClick);
				if (isClick) {
					isClick = false;
					building_layout.requestFocus();
					changeLayoutBackgroundforSpinner(1);
					if (buildingNames.size() > 0) {
						showSpinnerPop(building_layout, buildingNames, 1);
					}
					dispalyInput();
					isClick = true;
				}
			}
		});

		unit_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("", "unit_layout--"+isClick);
				if (isClick) {
					isClick = false;
					unit_layout.requestFocus();
					changeLayoutBackgroundforSpinner(2);
					if (unitNames.size() > 0) {
						showSpinnerPop(unit_layout, unitNames, 2);
					}
					dispalyInput();
					isClick = true;
				}
			}
		});

		floor_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isClick) {
					isClick = false;
					floor_layout.requestFocus();
					changeLayoutBackgroundforSpinner(3);
					if (floorNames.size() > 0) {
						showSpinnerPop(floor_layout, floorNames, 3);
					}
					dispalyInput();
					isClick = true;
				}
			}
		});

		room_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isClick) {
					isClick = false;
					room_layout.requestFocus();
					changeLayoutBackgroundforSpinner(4);
					if (roomNames.size() > 0) {
						showSpinnerPop(room_layout, roomNames, 4);
					}
					dispalyInput();
					isClick = true;
				}
			}
		});

		finishHouseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isClick) {
					isClick = false;
					// A bind needs a real room (roomIndex above 0) and a non-blank owner name. On
					// either failure isClick is reset so the user can try again. On success it
					// stays false until callback handles the BindRoom reply.
					if (roomIndex > 0) {
						if (ownerName_Home.getText().toString().trim().equals("")) {
							isClick = true;
							Toast.makeText(PersonalInfoChangeHouseActivity.this, "\u4e1a\u4e3b\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
						} else {
							bindRoom();
						}
					} else {
						isClick = true;
						Toast.makeText(PersonalInfoChangeHouseActivity.this, "\u623f\u95f4\u53f7\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		area_spinner.setOnItemSelectedListener(areaListener);
		building_spinner.setOnItemSelectedListener(buildingListener);
		unit_spinner.setOnItemSelectedListener(unitListener);
		floor_spinner.setOnItemSelectedListener(floorListener);
		room_spinner.setOnItemSelectedListener(roomListener);
	}

	/**
	 * Runs for user picks and for the programmatic setSelection in initArea alike. It empties the
	 * building, unit, floor and room lists because they depended on the old area. Position 0 is
	 * the blank entry, so only a real area loads buildings; for example, position 2 sets area_type
	 * to 1 and calls getBuildingInfo(1).
	 */
	AdapterView.OnItemSelectedListener	areaListener		= new AdapterView.OnItemSelectedListener() {

																@Override
																public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
																	buildingNames.clear();
																	buildingSpinnerItems.clear();
																	buildingAdapter.notifyDataSetChanged();
																	unitNames.clear();
																	unitSpinnerItems.clear();
																	unitAdapter.notifyDataSetChanged();
																	floorNames.clear();
																	floorSpinnerItems.clear();
																	floorAdapter.notifyDataSetChanged();
																	roomNames.clear();
																	roomItems.clear();
																	roomNamesSpinnerItems.clear();
																	roomAdapter.notifyDataSetChanged();
																	if (position > 0) {
																		area_type = 1;
																		getBuildingInfo(1);
																	}
																}

																@Override
																public void onNothingSelected(AdapterView<?> parent) {
																}
															};

	/**
	 * Same cascade one level down: clears unit, floor and room, then for a real building sets
	 * area_type to 2 and requests units.
	 */
	AdapterView.OnItemSelectedListener	buildingListener	= new AdapterView.OnItemSelectedListener() {

																@Override
																public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
																	unitNames.clear();
																	unitSpinnerItems.clear();
																	unitAdapter.notifyDataSetChanged();
																	floorNames.clear();
																	floorSpinnerItems.clear();
																	floorAdapter.notifyDataSetChanged();
																	roomNames.clear();
																	roomItems.clear();
																	roomNamesSpinnerItems.clear();
																	roomAdapter.notifyDataSetChanged();
																	if (position > 0) {
																		area_type = 2;
																		getBuildingInfo(2);
																	}
																}

																@Override
																public void onNothingSelected(AdapterView<?> parent) {
																}
															};

	/**
	 * Clears floor and room; for a real unit it sets area_type to 3 and requests floors.
	 */
	AdapterView.OnItemSelectedListener	unitListener		= new AdapterView.OnItemSelectedListener() {

																@Override
																public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
																	floorNames.clear();
																	floorSpinnerItems.clear();
																	floorAdapter.notifyDataSetChanged();
																	roomNames.clear();
																	roomItems.clear();
																	roomNamesSpinnerItems.clear();
																	roomAdapter.notifyDataSetChanged();
																	if (position > 0) {
																		area_type = 3;
																		getBuildingInfo(3);
																	}
																}

																@Override
																public void onNothingSelected(AdapterView<?> parent) {
																}
															};

	/**
	 * Clears the room lists and, for a real floor, requests rooms. area_type is left alone because
	 * callback tells room responses apart by their request type.
	 */
	AdapterView.OnItemSelectedListener	floorListener		= new AdapterView.OnItemSelectedListener() {

																@Override
																public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
																	roomNames.clear();
																	roomItems.clear();
																	roomNamesSpinnerItems.clear();
																	roomAdapter.notifyDataSetChanged();
																	if (position > 0) {
																		getRoomInfo();
																	}
																}

																@Override
																public void onNothingSelected(AdapterView<?> parent) {
																}
															};

	AdapterView.OnItemSelectedListener	roomListener		= new AdapterView.OnItemSelectedListener() {

																@Override
																public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
																	// Records the room position and enables the finish
																	// button when both a real room and a non-blank owner
																	// name are present.
																	roomIndex = position;
																	String ownner = ownerName_Home.getText().toString().trim();
																	if (roomIndex > 0 && !ownner.equals("")) {
																		finishHouseBtn.setEnabled(true);
																	}
																}

																@Override
																public void onNothingSelected(AdapterView<?> parent) {
																	// Nothing selected means no room can be bound, so
																	// the finish button is disabled.
																	roomIndex = -1;
																	finishHouseBtn.setEnabled(false);
																}
															};

	/**
	 * 获取楼栋信息
	 */
	private void getBuildingInfo(int level) {
		String community_id = sharePrefence.getCommunityIdId();
		String area;
		String building;
		String unit;
		GetCommunityBuildingInfo getCommunityBuildingInfo = null;
		switch (level) {
		case 0:
			getCommunityBuildingInfo = new GetCommunityBuildingInfo(community_id, null, null, null, level);
			break;
		case 1:
			area = (String) area_spinner.getSelectedItem();
			getCommunityBuildingInfo = new GetCommunityBuildingInfo(community_id, area, null, null, level);
			break;
		case 2:
			area = (String) area_spinner.getSelectedItem();
			building = (String) building_spinner.getSelectedItem();
			getCommunityBuildingInfo = new GetCommunityBuildingInfo(community_id, area, building, null, level);
			break;
		case 3:
			area = (String) area_spinner.getSelectedItem();
			building = (String) building_spinner.getSelectedItem();
			unit = (String) unit_spinner.getSelectedItem();
			getCommunityBuildingInfo = new GetCommunityBuildingInfo(community_id, area, building, unit, level);
			break;
		}
		HttpRest.httpRequest(getCommunityBuildingInfo, this);
	}

	/**
	 * 获取房间
	 */
	private void getRoomInfo() {
		String community_id = sharePrefence.getCommunityIdId();
		String area = (String) area_spinner.getSelectedItem();
		String building = (String) building_spinner.getSelectedItem();
		String unit = (String) unit_spinner.getSelectedItem();
		String floor = (String) floor_spinner.getSelectedItem();
		GetCommunityBuildingRoomInfo getCommunityBuildingRoomInfo = new GetCommunityBuildingRoomInfo(community_id, area, building, unit, floor, 4);
		HttpRest.httpRequest(getCommunityBuildingRoomInfo, this);
	}

	/**
	 * 绑定房间信息
	 */
	private void bindRoom() {
		String userId = sharePrefence.getUserId();
		String roomId = roomItems.get(roomIndex).getId();
		String ownner = ownerName_Home.getText().toString().trim();
		BindRoom bindRoom = new BindRoom(userId, roomId, ownner);
		HttpRest.httpRequest(bindRoom, this);
	}

	/**
	 * Sizes the popup to the anchor's width, offset left by the line_height dimension. Its height
	 * is the smaller of item count times item height and the userinfo_spinner_height cap. For
	 * example, with 40 per item and a cap of 200, 3 items give 120 and 10 items give 400, which is
	 * capped to 200.
	 */
	private void showSpinnerPop(LinearLayout view, final List<String> list, final int level) {
		int x = (int) getResources().getDimension(R.dimen.line_height);
		int width = view.getWidth();
		int listHeight =(int) (list.size() * getResources().getDimension(R.dimen.spinner_item_height));
		int height;
		if (listHeight > (int) getResources().getDimension(R.dimen.userinfo_spinner_height)) {
			height = (int) getResources().getDimension(R.dimen.userinfo_spinner_height);
		} else {
			height = listHeight ;
		}
		// Only one popup is kept open; the previous one is closed before it is replaced.
		if (spWindow != null && spWindow.isOpen())
			spWindow.closePopupWindow();
		spWindow = new SpinnerWindow(PersonalInfoChangeHouseActivity.this, list, view, -x, 0, width, height);
		spWindow.init();
		spWindow.setCallBackListener(new SpinnerWindow.OnDateSetListener() {
			@Override
			public void setDate(int position) {
				isTouch = true;
				if (level == 0) {
					area_spinner.setSelection(position + 1);
				} else if (level == 1) {
					building_spinner.setSelection(position + 1);
				} else if (level == 2) {
					unit_spinner.setSelection(position + 1);
				} else if (level == 3) {
					floor_spinner.setSelection(position + 1);
				} else if (level == 4) {
					room_spinner.setSelection(position + 1);
				}
			}
		});
		spWindow.openPopupWindow();
	}

	/**
	 * A null list leaves the level untouched. Otherwise both lists are rebuilt, with the blank
	 * entry first. The stored area's index is selected if it matches and isTouch is false; with
	 * duplicates the last match wins, and with no match the blank entry at 0 is selected. For
	 * example, [A, B] with stored B gives items "", A, B and selects 2. Through areaListener, that
	 * selection then loads the buildings.
	 */
	private synchronized void initArea(List<String> list) {
		if (list != null) {
			int sel = 0;
			areaSpinnerItems.clear();
			areaNames.clear();
			areaSpinnerItems.add("");
			areaSpinnerItems.addAll(list);
			for (int i = 0; i < areaSpinnerItems.size(); i++) {
				if (i > 0) {
					areaNames.add(areaSpinnerItems.get(i));
				}
				if (!isTouch && userDetail.getArea() != null && areaSpinnerItems.get(i).equals(userDetail.getArea())) {
					sel = i;
				}
			}
			area_spinner.setSelection(sel);
			areaAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same rebuild for buildings, matched against the stored building. A non-zero selection then
	 * triggers the unit request through buildingListener.
	 */
	private synchronized void initBuilding(List<String> list) {
		if (list != null) {
			int sel = 0;
			buildingSpinnerItems.clear();
			buildingNames.clear();
			buildingSpinnerItems.add("");
			buildingSpinnerItems.addAll(list);
			for (int i = 0; i < buildingSpinnerItems.size(); i++) {
				if (i > 0) {
					buildingNames.add(buildingSpinnerItems.get(i));
				}
				if (!isTouch && userDetail.getBuilding() != null && buildingSpinnerItems.get(i).equals(userDetail.getBuilding())) {
					sel = i;
				}
			}
			building_spinner.setSelection(sel);
			buildingAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same rebuild for units, matched against the stored unit; a non-zero selection leads on to
	 * floors.
	 */
	private synchronized void initUnit(List<String> list) {
		if (list != null) {
			int sel = 0;
			unitSpinnerItems.clear();
			unitNames.clear();
			unitSpinnerItems.add("");
			unitSpinnerItems.addAll(list);
			for (int i = 0; i < unitSpinnerItems.size(); i++) {
				if (i > 0) {
					unitNames.add(unitSpinnerItems.get(i));
				}
				if (!isTouch && userDetail.getUnit() != null && unitSpinnerItems.get(i).equals(userDetail.getUnit())) {
					sel = i;
				}
			}
			unit_spinner.setSelection(sel);
			unitAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same rebuild for floors, matched against the stored floor; a non-zero selection leads on to
	 * the room request.
	 */
	private synchronized void initFloor(List<String> list) {
		if (list != null) {
			int sel = 0;
			floorSpinnerItems.clear();
			floorNames.clear();
			floorSpinnerItems.add("");
			floorSpinnerItems.addAll(list);
			for (int i = 0; i < floorSpinnerItems.size(); i++) {
				if (i > 0) {
					floorNames.add(floorSpinnerItems.get(i));
				}
				if (!isTouch && userDetail.getFloor() != null && floorSpinnerItems.get(i).equals(userDetail.getFloor())) {
					sel = i;
				}
			}
			floor_spinner.setSelection(sel);
			floorAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The placeholder RoomItem keeps roomItems aligned with spinner positions, so roomIndex can
	 * index it directly. Unlike the other levels, the default is matched by room id rather than by
	 * display name. The blank name is added to the spinner items but not to the popup names.
	 */
	private synchronized void initRoom(List<RoomItem> list) {
		if (list != null) {
			int sel = 0;
			roomNames.clear();
			roomItems.clear();
			roomNamesSpinnerItems.clear();
			RoomItem item = new RoomItem();
			item.setRoom("");
			roomItems.add(item);
			roomItems.addAll(list);
			for (int i = 0; i < roomItems.size(); i++) {
				if (i > 0) {
					roomNames.add(roomItems.get(i).getRoom());
				}
				roomNamesSpinnerItems.add(roomItems.get(i).getRoom());
				if (!isTouch && roomItems.get(i).getId() != null && userDetail.getRoom_id()!=null&&roomItems.get(i).getId().equals(userDetail.getRoom_id())) {
					sel = i;
				}
			}
			room_spinner.setSelection(sel);
			roomAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Dispatches on the request type. A non-zero code shows the server's message and leaves the
	 * lists as they were.
	 */
	@Override
	public void callback(HttpParam request) {
		if (request instanceof GetCommunityBuildingInfo) {
			GetCommunityBuildingInfo.Response response = ((GetCommunityBuildingInfo.Response) request.getResponse());
			if (response.getCode() == 0) {
				List<String> list = response.getData();
				// Only building-info replies need area_type, because the same request type serves
				// four levels.
				switch (area_type) {
				case 0:// 区域
					initArea(list);
					break;
				case 1:// 楼栋
					initBuilding(list);
					break;
				case 2:// 单元
					initUnit(list);
					break;
				case 3:// 楼层
					initFloor(list);
					break;
				}
			} else {
				Toast.makeText(PersonalInfoChangeHouseActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		} else if (request instanceof GetCommunityBuildingRoomInfo) {
			GetCommunityBuildingRoomInfo.Response response = ((GetCommunityBuildingRoomInfo.Response) request.getResponse());
			if (response.getCode() == 0) {
				List<RoomItem> list = response.getData();
				initRoom(list);
			} else {
				Toast.makeText(PersonalInfoChangeHouseActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		} else if (request instanceof BindRoom) {
			BindRoom.Response response = (BindRoom.Response) request.getResponse();
			String area;
			String building;
			String unit;
			String floor;
			String room;
			String room_id;
			String ownner = ownerName_Home.getText().toString().trim();
			// The server's message is shown whatever the code, and isClick is reset so a failed
			// bind can be retried.
			Toast.makeText(PersonalInfoChangeHouseActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
			isClick = true;
			if (response.getCode() == 0) {
				// On success, stores the selected names, the room's name and id from roomItems,
				// and the owner name in the local user record, so later screens and the next visit
				// here preselect this address.
				area = (String) area_spinner.getSelectedItem();
				building = (String) building_spinner.getSelectedItem();
				unit = (String) unit_spinner.getSelectedItem();
				floor = (String) floor_spinner.getSelectedItem();
				room = roomItems.get(roomIndex).getRoom();
				room_id = roomItems.get(roomIndex).getId();
				userDetail.setArea(area);
				userDetail.setBuilding(building);
				userDetail.setUnit(unit);
				userDetail.setFloor(floor);
				userDetail.setRoom(room);
				userDetail.setRoom_id(room_id);
				userDetail.setOwner_name(ownner);
				dbHelperUtil.insertOrUpdateUser(userDetail);
				setResult(Activity.RESULT_OK);
				PersonalInfoChangeHouseActivity.this.finish();
			}
		}
	}

	/**
	 * 消失键盘
	 */
	private void dispalyInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	@Override
	protected void onStart() {
		// Logs an operation entry under this key with flag 0 when the screen starts; onStop logs
		// the same key with flag 1.
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "housing_Information_Settings", 0);
		super.onStart();
	}

	@Override
	protected void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "housing_Information_Settings", 1);
		super.onStop();
	}
	
	/**
	 * Keeps the finish button's enabled state in step with the owner name while the user types.
	 */
	private class EditTextWatcherListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The name is trimmed of whitespace and then run through
			// CommonUtil.trimFirstAndLastChar with a newline. The button is enabled only when a
			// real room is also selected and disabled otherwise, unlike roomListener, which only
			// ever enables it.
			String str = CommonUtil.trimFirstAndLastChar(s.toString().trim(),'\n');
			if(roomIndex>0&&!str.equals("")){
				finishHouseBtn.setEnabled(true);
			}else {
				finishHouseBtn.setEnabled(false);
			}
		}
		
	}

}
