/*
 * Drives a cascading address picker that binds the current user to a room. On create it requests
 * the area list, and each choice of area, building, unit or floor clears every lower level and
 * requests the next one from the server, ending in a room list. All requests go through HttpRest
 * with this activity as the callback, and callback() routes each response by its parameter type;
 * for building-info responses the shared area_type field, set just before the request, decides
 * which level gets filled. The spinners themselves are disabled and are driven through
 * SpinnerWindow popups opened from their surrounding layouts. Confirming sends a BindRoom request,
 * and on success the chosen address is written to the local user record and MainActivity is
 * started, the same screen the skip button opens.
 */
package com.galdarix.intelligent.community.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class InfoHouseActivity extends Activity implements HttpRest.HttpClientCallback {

    // 查询层级
    private static final int AREA_DEFAULT = 0;
    /**
     * Levels of the cascade, kept in area_type and sent as the level argument of the info
     * requests; AREA_ROOM is sent only with the room request, while the others also decide which
     * list callback fills.
     */
    private static final int AREA_BUILDING = 1;
    private static final int AREA_UNIT = 2;
    private static final int AREA_FLOOR = 3;
    private static final int AREA_ROOM = 4;

    // 页面元素
    private Button okBtu_Home;  // 确定按钮
    private Button passBtu_Home;    // 跳过按钮
    private EditText ownerName_Home;    // 业主姓名

    // 布局
    private LinearLayout area_layout;
    private LinearLayout building_layout;
    private LinearLayout unit_layout;
    private LinearLayout floor_layout;
    private LinearLayout room_layout;
    private LinearLayout home_layout;

    // spinner
    private Spinner area_spinner;   // 区域
    private Spinner building_spinner;   // 楼号
    private Spinner unit_spinner;   // 单元号
    private Spinner floor_spinner;  // 楼层
    private Spinner room_spinner;   // 房间号

    /**
     * Each ...Names list backs its spinner's adapter and, once loaded, starts with an empty string
     * at index 0, so spinner position 0 means nothing chosen and position n is the n-th server
     * item.
     */
    private List<String> buildingNames = new ArrayList<String>();   // 小区楼号集合
    private List<String> areaNames = new ArrayList<String>();       // 小区区域集合
    private List<String> unitNames = new ArrayList<String>();       // 小区单元号集合
    private List<String> floorNames = new ArrayList<String>();      // 小区楼层集合
    private List<String> roomNames = new ArrayList<String>();       // 小区房间号集合
    /**
     * Runs parallel to roomNames: index 0 holds a placeholder RoomItem with an empty room, so a
     * room spinner position can be used directly as an index here to reach the room id.
     */
    private List<RoomItem> roomItems = new ArrayList<RoomItem>();   // 小区房间Item集合
    /**
     * The ...NamesShow lists hold the same server items without the leading blank and feed the
     * popups, so popup position p matches spinner position p + 1.
     */
    private List<String> buildingNamesShow = new ArrayList<String>();   // 小区楼号集合
    private List<String> areaNamesShow = new ArrayList<String>();       // 小区区域集合
    private List<String> unitNamesShow = new ArrayList<String>();       // 小区单元号集合
    private List<String> floorNamesShow = new ArrayList<String>();      // 小区楼层集合
    private List<String> roomNamesShow = new ArrayList<String>();       // 小区房间号集合

    // Adapter
    private ArrayAdapter<String> buildingAdapter;
    private ArrayAdapter<String> areaAdapter;
    private ArrayAdapter<String> unitAdapter;
    private ArrayAdapter<String> floorAdapter;
    private ArrayAdapter<String> roomAdapter;

    // 其他数据及对象
    private int area_type = AREA_DEFAULT;
    /**
     * Selected room spinner position: -1 when nothing is selected and 0 for the blank entry, so
     * only values above 0 count as a real room.
     */
    private int roomIndex = -1;
    /**
     * Blocks a second click while one is being handled; on the confirm path it stays false until
     * the BindRoom response arrives.
     */
    private boolean isClick = true;
    /**
     * The popup that is open or was last shown, kept so that a new popup can close the previous
     * one.
     */
    private SpinnerWindow spWindow; // 自定义spinner

    private UserSharePrefence sharePrefence;
    private DBHelperUtil dbHelperUtil;
    private NavigationBarView navigationBarView;

    /**
     * The helpers must exist before init wires the listeners. The first request is level 0 with
     * area_type still AREA_DEFAULT, so its response fills the area list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zh_login_complete_home);
        dbHelperUtil = new DBHelperUtil(this);
        sharePrefence = new UserSharePrefence(this);
        init();
        getBuildingInfo(0);
    }

    /**
     * Looks up the views, binds each spinner to its backing list through an adapter, and installs
     * the click, touch, text and selection listeners.
     */
    public void init() {
        navigationBarView = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
        okBtu_Home = (Button) findViewById(R.id.okBtu_Home);
        passBtu_Home = (Button) findViewById(R.id.passBtu_Home);
        ownerName_Home = (EditText) findViewById(R.id.ownerName_Home);
        ownerName_Home.addTextChangedListener(new EditTextWatcherListener());
        area_layout = (LinearLayout) findViewById(R.id.area_layout);
        building_layout = (LinearLayout) findViewById(R.id.building_layout);
        unit_layout = (LinearLayout) findViewById(R.id.unit_layout);
        floor_layout = (LinearLayout) findViewById(R.id.floor_layout);
        room_layout = (LinearLayout) findViewById(R.id.room_layout);
        home_layout = (LinearLayout) findViewById(R.id.ll_edittext_Home);

        area_spinner = (Spinner) findViewById(R.id.area_spinner);
        building_spinner = (Spinner) findViewById(R.id.building_spinner);
        unit_spinner = (Spinner) findViewById(R.id.unit_spinner);
        floor_spinner = (Spinner) findViewById(R.id.floor_spinner);
        room_spinner = (Spinner) findViewById(R.id.room_spinner);

        // The spinners never take taps themselves. Choices arrive through the layout click
        // handlers and their popups, which call setSelection, and that still fires the
        // item-selected listeners.
        area_spinner.setEnabled(false);
        building_spinner.setEnabled(false);
        unit_spinner.setEnabled(false);
        floor_spinner.setEnabled(false);
        room_spinner.setEnabled(false);

        // Each adapter wraps its list directly, so later clear and add calls on the list followed
        // by notifyDataSetChanged update the spinner without a new adapter.
        areaAdapter = new ArrayAdapter<String>(InfoHouseActivity.this,
                R.layout.spinner_text_view, areaNames);
        areaAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
        area_spinner.setAdapter(areaAdapter);

        buildingAdapter = new ArrayAdapter<String>(InfoHouseActivity.this,
                R.layout.spinner_text_view, buildingNames);
        buildingAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
        building_spinner.setAdapter(buildingAdapter);

        unitAdapter = new ArrayAdapter<String>(InfoHouseActivity.this,
                R.layout.spinner_text_view, unitNames);
        unitAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
        unit_spinner.setAdapter(unitAdapter);

        floorAdapter = new ArrayAdapter<String>(InfoHouseActivity.this,
                R.layout.spinner_text_view, floorNames);
        floorAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
        floor_spinner.setAdapter(floorAdapter);

        roomAdapter = new ArrayAdapter<String>(InfoHouseActivity.this,
                R.layout.spinner_text_view, roomNames);
        roomAdapter.setDropDownViewResource(R.layout.zh_simple_spinner_item);
        room_spinner.setAdapter(roomAdapter);

        navigationBarView.setTitle("\u5b8c\u5584\u8d44\u6599-\u623f\u5c4b");
        navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves the screen without binding a room.
                if(isClick) {
                    isClick = false;
                    finish();
                    isClick = true;
                }
            }
        });

        okBtu_Home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isClick) {
                    isClick = false;
                    // A position above 0 means a real room is chosen; 0 is the blank entry and -1
                    // means no selection.
                    if (roomIndex > 0) {
                        String name = ownerName_Home.getText().toString().trim();
                        if (name.equals("")) {
                            Toast.makeText(InfoHouseActivity.this,
                                    "\u4e1a\u4e3b\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT)
                                    .show();
                            // No request goes out, so the guard is released at once.
                            isClick = true;
                        } else {
                            // isClick is reset only in callback's BindRoom branch, so further
                            // confirm taps are ignored until the server answers.
                            bindRoom();
                        }
                    } else {
                        isClick = true;
                        Toast.makeText(InfoHouseActivity.this, "\u623f\u95f4\u53f7\u4e0d\u80fd\u4e3a\u7a7a",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Skipping opens MainActivity without binding anything or touching the local user record.
        passBtu_Home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isClick) {
                    isClick = false;
                    startActivity();
                    isClick = true;
                }

            }
        });

        /*****************
         * Listener
         *****************/
        ownerName_Home.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 5 highlights the name field's layout and clears the highlight on the
                // others.
                changeLayoutBackgroundforSpinner(5);
                // Returning false leaves the touch unconsumed, so the EditText still gets focus
                // and the keyboard as usual.
                return false;
            }
        });
        // Each of the five layout handlers follows the same steps: take focus, highlight its own
        // layout, open the popup only when its list has items, then hide the keyboard. An empty
        // level, such as one whose parent is not chosen yet, shows no popup.
        area_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isClick) {
                    isClick = false;
                    // Focus is requested before dispalyInput, which takes its window token from
                    // the focused view.
                    area_layout.requestFocus();
                    changeLayoutBackgroundforSpinner(0);
                    if (areaNamesShow.size() > 0) {
                        showSpinnerPop(area_layout, areaNamesShow, 0);
                    }
                    dispalyInput();
                    isClick = true;
                }

            }
        });
        building_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isClick) {
                    isClick = false;
                    building_layout.requestFocus();
                    changeLayoutBackgroundforSpinner(1);
                    if (buildingNamesShow.size() > 0) {
                        showSpinnerPop(building_layout, buildingNamesShow, 1);
                    }
                    dispalyInput();
                    isClick = true;
                }

            }
        });
        unit_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isClick) {
                    isClick = false;
                    unit_layout.requestFocus();
                    changeLayoutBackgroundforSpinner(2);
                    if (unitNamesShow.size() > 0) {
                        showSpinnerPop(unit_layout, unitNamesShow, 2);
                    }
                    dispalyInput();
                    isClick = true;
                }

            }
        });
        floor_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isClick) {
                    isClick = false;
                    floor_layout.requestFocus();
                    changeLayoutBackgroundforSpinner(3);
                    if (floorNamesShow.size() > 0) {
                        showSpinnerPop(floor_layout, floorNamesShow, 3);
                    }
                    dispalyInput();
                    isClick = true;
                }

            }
        });
        room_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isClick) {
                    isClick = false;
                    room_layout.requestFocus();
                    changeLayoutBackgroundforSpinner(4);
                    if (roomNamesShow.size() > 0) {
                        showSpinnerPop(room_layout, roomNamesShow, 4);
                    }
                    dispalyInput();
                    isClick = true;
                }

            }
        });
        // These listeners run whenever a spinner's selection changes, including the setSelection
        // calls made from the popup callback.
        area_spinner.setOnItemSelectedListener(areaListener);
        building_spinner.setOnItemSelectedListener(buildingListener);
        unit_spinner.setOnItemSelectedListener(unitListener);
        floor_spinner.setOnItemSelectedListener(floorListener);
        room_spinner.setOnItemSelectedListener(roomListener);
    }

    /**
     * Resets all six layouts to the unselected border, then gives the one named by select the
     * selected border. Values 0 to 4 are area to room in cascade order and 5 is the name field;
     * any other value leaves none highlighted.
     */
    private void changeLayoutBackgroundforSpinner(int select) {
        area_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
        building_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
        unit_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
        floor_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
        room_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
        home_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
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
                home_layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
                break;
            default:
                break;
        }
    }

    /**
     * Builds and opens a new SpinnerWindow anchored at view for list. type uses the same 0 to 4
     * order and decides both the popup size and which spinner receives the chosen position.
     */
    private void showSpinnerPop(LinearLayout view, List<String> list, final int type) {
        int width;
        int height;
        int off_x = (int) getResources().getDimension(R.dimen.line_height);

        // The room popup takes a fixed width from resources instead of the anchor's width, and its
        // x offset is reduced by userinfo_spinner_offx2.
        if (type == 4) {
            width = (int) getResources().getDimension(R.dimen.userinfo_spinner_maxwidth);

            int value = (int) getResources().getDimension(R.dimen.userinfo_spinner_offx2);
            off_x += -value;
        } else {
            width = view.getWidth();
        }

        // Height grows with the item count up to a cap. If items were 40 px high and the cap were
        // 300 px, 3 items would give 120 px, while 10 items would give 400 px, cut to 300 px.
        int haight = (int) (list.size() * getResources().getDimension(R.dimen.spinner_item_height));
        if (haight > (int) getResources().getDimension(R.dimen.userinfo_spinner_height)) {
            height = (int) getResources().getDimension(R.dimen.userinfo_spinner_height);
        } else {
            height = haight;
        }

        // An open popup is closed before spWindow is replaced, so only one is on screen.
        if (spWindow != null && spWindow.isOpen()) {
            spWindow.closePopupWindow();
        }
        spWindow = new SpinnerWindow(InfoHouseActivity.this, list, view, -off_x, 0, width, height);
        spWindow.init();
        spWindow.setCallBackListener(new SpinnerWindow.OnDateSetListener() {

            @Override
            public void setDate(int position) {
                // The popup lists the Show items, which lack the blank entry, so its position is
                // shifted by one: choosing the first popup item selects spinner position 1.
                if (type == 0) {
                    area_spinner.setSelection(position + 1);
                } else if (type == 1) {
                    building_spinner.setSelection(position + 1);
                } else if (type == 2) {
                    unit_spinner.setSelection(position + 1);
                } else if (type == 3) {
                    floor_spinner.setSelection(position + 1);
                } else if (type == 4) {
                    room_spinner.setSelection(position + 1);
                }
            }
        });
        spWindow.openPopupWindow();
    }

    /**
     * Choosing an area empties building, unit, floor and room, including roomItems, so no stale
     * lower choice survives. Only a non-blank choice moves area_type to the building level and
     * requests buildings.
     */
    AdapterView.OnItemSelectedListener areaListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            buildingNames.clear();
            buildingNamesShow.clear();
            buildingAdapter.notifyDataSetChanged();
            unitNames.clear();
            unitNamesShow.clear();
            unitAdapter.notifyDataSetChanged();
            floorNames.clear();
            floorNamesShow.clear();
            floorAdapter.notifyDataSetChanged();
            roomNames.clear();
            roomItems.clear();
            roomNamesShow.clear();
            roomAdapter.notifyDataSetChanged();
            if (arg2 > 0) {
                area_type = AREA_BUILDING;
                getBuildingInfo(AREA_BUILDING);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    /**
     * Same pattern one level down: unit, floor and room are cleared, and a real building requests
     * units with area_type set to AREA_UNIT.
     */
    AdapterView.OnItemSelectedListener buildingListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            unitNames.clear();
            unitNamesShow.clear();
            unitAdapter.notifyDataSetChanged();
            floorNames.clear();
            floorNamesShow.clear();
            floorAdapter.notifyDataSetChanged();
            roomNames.clear();
            roomItems.clear();
            roomNamesShow.clear();
            roomAdapter.notifyDataSetChanged();
            if (arg2 > 0) {
                area_type = AREA_UNIT;
                getBuildingInfo(AREA_UNIT);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    /**
     * A real unit clears floor and room, then requests floors at AREA_FLOOR.
     */
    AdapterView.OnItemSelectedListener unitListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            floorNames.clear();
            floorNamesShow.clear();
            floorAdapter.notifyDataSetChanged();
            roomNames.clear();
            roomItems.clear();
            roomNamesShow.clear();
            roomAdapter.notifyDataSetChanged();
            if (arg2 > 0) {
                area_type = AREA_FLOOR;
                getBuildingInfo(AREA_FLOOR);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * The floor level leaves area_type alone because rooms come back as a
     * GetCommunityBuildingRoomInfo response, which callback tells apart by its type.
     */
    AdapterView.OnItemSelectedListener floorListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            roomNames.clear();
            roomItems.clear();
            roomNamesShow.clear();
            roomAdapter.notifyDataSetChanged();
            if (arg2 > 0) {
                getRoomInfo();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * Stores the room position for bindRoom and the confirm check. It only ever enables the
     * confirm button; disabling is left to the text watcher and onNothingSelected.
     */
    AdapterView.OnItemSelectedListener roomListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            roomIndex = arg2;
            String name = ownerName_Home.getText().toString().trim();
            if (roomIndex > 0 && !name.equals("")) {
                okBtu_Home.setEnabled(true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            roomIndex = -1;
            okBtu_Home.setEnabled(false);
        }
    };

    /*****************
     * Get Information from server
     *****************/
    private void getBuildingInfo(int level) {
        // Builds the building-info request for level from the community id and the current spinner
        // texts. Each higher level adds one more parent: level 0 sends none, 1 sends the area, 2
        // the area and building, and 3 the area, building and unit.
        String community_id = sharePrefence.getCommunityIdId();
        GetCommunityBuildingInfo param = null;
        // All three are read up front; level decides which of them are actually sent.
        String area_data = (String) area_spinner.getSelectedItem();
        String building_data = (String) building_spinner.getSelectedItem();
        String unit_data = (String) unit_spinner.getSelectedItem();

        switch (level) {
            case 0:
                param = new GetCommunityBuildingInfo(community_id, null, null, null, level);
                break;
            case 1:
                param = new GetCommunityBuildingInfo(community_id, area_data, null, null, level);
                break;
            case 2:
                param = new GetCommunityBuildingInfo(community_id, area_data, building_data, null,
                        level);
                break;
            case 3:
                param = new GetCommunityBuildingInfo(community_id, area_data, building_data,
                        unit_data, level);
                break;
            default:
                break;
        }

        HttpRest.httpRequest(param, this);
    }

    /**
     * Requests the rooms for the chosen floor, sending all four parent texts with level AREA_ROOM.
     * The answer is handled in callback's GetCommunityBuildingRoomInfo branch.
     */
    private void getRoomInfo() {
        String community_id = sharePrefence.getCommunityIdId();
        String area_data = (String) area_spinner.getSelectedItem();
        String building_data = (String) building_spinner.getSelectedItem();
        String unit_data = (String) unit_spinner.getSelectedItem();
        String floor_draw = (String) floor_spinner.getSelectedItem();
        GetCommunityBuildingRoomInfo param = new GetCommunityBuildingRoomInfo(community_id,
                area_data, building_data, unit_data, floor_draw, AREA_ROOM);
        HttpRest.httpRequest(param, this);
    }

    /**
     * Sends the user id, the id of the selected room and the trimmed owner name. The confirm
     * handler calls it only when roomIndex is above 0 and the name is non-empty.
     */
    private void bindRoom() {
        String userId = sharePrefence.getUserId();
        String roomId = null;
        // roomIndex is a spinner position, and it lines up with roomItems because both lists start
        // with the placeholder at index 0.
        roomId = roomItems.get(roomIndex).getId();
        String name = ownerName_Home.getText().toString().trim();
        BindRoom param = new BindRoom(userId, roomId, name);
        HttpRest.httpRequest(param, this);
    }

    /*****************
     * Init Spinner
     *****************/
    private synchronized void initArea(List<String> results) {
        // A null result leaves the current list and spinner unchanged. Otherwise the list is
        // rebuilt with a leading blank, so 3 areas from the server give 4 spinner rows and 3 popup
        // rows.
        if (null != results) {
            areaNames.clear();
            areaNamesShow.clear();
            areaNames.add("");
            areaNames.addAll(results);
            areaNamesShow.addAll(results);
            areaAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same rebuild as initArea for the building list; initUnit and initFloor below repeat it for
     * their own levels.
     */
    private synchronized void initBuilding(List<String> results) {
        if (null != results) {
            buildingNames.clear();
            buildingNamesShow.clear();
            buildingNames.add("");
            buildingNames.addAll(results);
            buildingNamesShow.addAll(results);
            buildingAdapter.notifyDataSetChanged();
        }

    }

    private synchronized void initUnit(List<String> results) {
        if (null != results) {
            unitNames.clear();
            unitNamesShow.clear();
            unitNames.add("");
            unitNames.addAll(results);
            unitNamesShow.addAll(results);
            unitAdapter.notifyDataSetChanged();
        }

    }

    private synchronized void initFloor(List<String> results) {
        if (null != results) {
            floorNames.clear();
            floorNamesShow.clear();
            floorNames.add("");
            floorNames.addAll(results);
            floorNamesShow.addAll(results);
            floorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rooms are kept as RoomItem objects so their ids stay available, and the displayed names are
     * taken from them.
     */
    private synchronized void initRoom(List<RoomItem> roomItemsAll) {
        if (null != roomItemsAll) {
            roomNames.clear();
            roomItems.clear();
            roomNamesShow.clear();

            // The placeholder keeps roomItems aligned with roomNames, whose index 0 becomes its
            // empty room name.
            RoomItem roomItem = new RoomItem();
            roomItem.setRoom("");
            roomItems.add(roomItem);
            roomItems.addAll(roomItemsAll);

            // The loop covers every item, including the placeholder. roomNames gets every name,
            // while roomNamesShow skips index 0, so 2 server rooms give 3 spinner rows and 2 popup
            // rows.
            for (int i = 0; i < roomItems.size(); i++) {
                roomNames.add(roomItems.get(i).getRoom());
                if (i > 0) {
                    roomNamesShow.add(roomItems.get(i).getRoom());
                }
            }
            roomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Single response handler for all three requests, dispatched by the type of the parameter
     * object. A non-zero code shows the server message as a toast.
     */
    @Override
    public void callback(HttpParam param) {
        if (param instanceof GetCommunityBuildingInfo) {
            GetCommunityBuildingInfo.Response response = ((GetCommunityBuildingInfo.Response) param
                    .getResponse());
            if (response.getCode() == 0) {
                List<String> results = response.getData();

                // area_type was set just before the matching request, so it names the level this
                // response fills. AREA_ROOM goes to default because room data arrives as a
                // different parameter type.
                switch (area_type) {
                    case AREA_DEFAULT:
                        initArea(results);
                        break;
                    case AREA_BUILDING:
                        initBuilding(results);
                        break;
                    case AREA_UNIT:
                        initUnit(results);
                        break;
                    case AREA_FLOOR:
                        initFloor(results);
                        break;
                    default:
                        break;
                }
            } else {
                Toast.makeText(InfoHouseActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if (param instanceof GetCommunityBuildingRoomInfo) {
            GetCommunityBuildingRoomInfo.Response response = ((GetCommunityBuildingRoomInfo.Response) param
                    .getResponse());
            if (response.getCode() == 0) {
                // This local roomItems shadows the field; initRoom copies its contents into the
                // field after the placeholder.
                List<RoomItem> roomItems = response.getData();

                if (null != roomItems) {
                    initRoom(roomItems);
                }
            } else {
                Toast.makeText(InfoHouseActivity.this, response.getMsg(), Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (param instanceof BindRoom) {
            // On success the selection is saved locally before leaving the screen. On failure only
            // the guard is released, so the user can try again.
            BindRoom.Response response = ((BindRoom.Response) param.getResponse());
            String name = ownerName_Home.getText().toString().trim();
            if (response.getCode() == 0) {
                String area = (String) area_spinner.getSelectedItem();
                String building = (String) building_spinner.getSelectedItem();
                String unit = (String) unit_spinner.getSelectedItem();
                String floor = (String) floor_spinner.getSelectedItem();
                // The room name and id come from roomItems at roomIndex, the same item bindRoom
                // sent, while the other levels are read from the spinner texts.
                String room = roomItems.get(roomIndex).getRoom();
                String room_id = roomItems.get(roomIndex).getId();
                DBHelperUtil dbHelperUtil = new DBHelperUtil(InfoHouseActivity.this);
                // The user row is loaded from the local database by id, updated with the address
                // and owner name, then written back with insertOrUpdateUser.
                UserDetail user = dbHelperUtil.queryUser(sharePrefence.getUserId());
                user.setArea(area);
                user.setBuilding(building);
                user.setUnit(unit);
                user.setFloor(floor);
                user.setRoom(room);
                user.setRoom_id(room_id);
                user.setOwner_name(name);
                dbHelperUtil.insertOrUpdateUser(user);
                // Released before navigation, matching the false that the confirm handler set.
                isClick = true;
                startActivity();
            } else {
                isClick = true;
                Toast.makeText(InfoHouseActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens MainActivity with the extras sign = 2 and fromLogin = true; both the skip button and a
     * successful bind lead here.
     */
    private void startActivity() {
        Intent intent = new Intent();
        intent.setClass(InfoHouseActivity.this, MainActivity.class);
        intent.putExtra("sign", 2);
        intent.putExtra("fromLogin", true);
        // setFlags replaces any earlier flags on the intent with FLAG_ACTIVITY_CLEAR_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Keeps the confirm button in step with the name field: enabled only when the cleaned name is
     * non-empty and a real room is chosen, disabled otherwise.
     */
    private class EditTextWatcherListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            String name = s.toString().trim();
            // After the whitespace trim, the text is also passed through
            // CommonUtil.trimFirstAndLastChar with a newline before the emptiness check.
            name = CommonUtil.trimFirstAndLastChar(name, '\n');
            if (roomIndex > 0 && !name.equals("")) {
                okBtu_Home.setEnabled(true);
            } else {
                okBtu_Home.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Hides the soft keyboard for the window of the focused view. HIDE_NOT_ALWAYS hides it only
     * when it was not forced open.
     */
    private void dispalyInput() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Records entering the screen for this user with code 0 under the housing settings key. onStop
     * writes the same key with 1, so the two entries mark the span the screen is visible.
     */
    @Override
    protected void onStart() {
        dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "housing_Information_Settings", 0);
        super.onStart();
    }

    @Override
    protected void onStop() {
        dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "housing_Information_Settings", 1);
        super.onStop();
    }
}
