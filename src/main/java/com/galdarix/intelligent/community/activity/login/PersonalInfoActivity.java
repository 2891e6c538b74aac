/*
 * Shows the signed-in user's profile (avatar, nickname, real name, job, hobby, sex, community and
 * house binding) and lets the user edit it. On create it renders the row cached in the local
 * database, then asks the server for user info and address. Every HTTP result comes back through
 * callback, which merges fields into the database row and redraws the screen with initData. Edits
 * go through modal dialogs that change the shared userDetail before the server answers; a failed
 * reply reloads the row from the database, which undoes the local change. An avatar change runs as
 * a chain: gallery or camera (request 1 or 2), then ClipImageActivity (5), then uploadImage, then
 * Upload, then SetUserInfo with the uploaded id. In visitor mode the editable rows are disabled,
 * placeholders are shown and no requests are sent.
 */
package com.galdarix.intelligent.community.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.shop.AddressEditActivity;
import com.galdarix.intelligent.community.attr.api.UploadResult;
import com.galdarix.intelligent.community.attr.api.UserAddress;
import com.galdarix.intelligent.community.attr.api.UserInfo;
import com.galdarix.intelligent.community.attr.interactive.UserDetail;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.GetUserAddress;
import com.galdarix.intelligent.community.common.api.GetUserInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.HttpRest.HttpClientCallback;
import com.galdarix.intelligent.community.common.api.SetUserInfo;
import com.galdarix.intelligent.community.common.api.Upload;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.launcher.UHomeApplication;
import com.galdarix.intelligent.community.util.interactive.ImageTools;
import com.galdarix.intelligent.community.view.NavigationBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Listens for clicks on every row and receives every request it sends through HttpClientCallback,
 * so callback has to tell responses apart by request type.
 */
public class PersonalInfoActivity extends Activity implements OnClickListener, HttpClientCallback {

    private LinearLayout work_layout;
    private LinearLayout habbit_layout;
    private LinearLayout true_name_layout;
    private RelativeLayout sex_layout;
    private LinearLayout headPic_layout;
    private ImageView headPic;
    private PopupWindow pop;
    private Button hiddenTakePicBtn;
    private Button choosePhoto;
    private Button takePhoto;
    /**
     * In-memory copy of the user row that the edit handlers change before the server confirms;
     * callback either persists it or swaps it for the database copy.
     */
    private UserDetail userDetail;
    private TextView nicknameTV;
    private TextView realNameTV;
    private TextView jobTV;
    private TextView hobbyTV;
    private TextView sexTV;
    private UserSharePrefence sharePrefence;
    private RelativeLayout zoneInfoRL, houseInfoRL, receiveAddress_PersonalInfo_RL;
    private TextView zoneInfo_text, houseInfo_text;
    /**
     * Cleared when a dialog or child screen opens and set back by the dialog buttons and by
     * onResume, so a quick second tap does not open a second dialog.
     */
    private boolean isClick = true;
    private String user_img; // 用户头像URL地址

    // 游客登录的标记
    private boolean visitor = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zh_personalinfo_activity);

        // The helper and preferences are created first because init, initData and the visitor
        // check all read from them.
        dbHelperUtil = new DBHelperUtil(this);
        sharePrefence = new UserSharePrefence(this);
        // Must be read before init(), which enables or disables the rows based on this flag.
        visitor = sharePrefence.getVisitorLogin();

        init();
        popWindow();
        if (!visitor) {
            // The cached row is drawn at once so the screen fills before the network answers; the
            // two requests below refresh it later in callback.
            userDetail = dbHelperUtil.queryUser(sharePrefence.getUserId());
            initData(userDetail, false);
            GetUserInfo getUserInfo = new GetUserInfo(sharePrefence.getUserId());
            HttpRest.httpRequest(getUserInfo, this);
            GetUserAddress getUserAddress = new GetUserAddress(sharePrefence.getUserId());
            // Both requests are in flight together, and replies can arrive in either order; each
            // branch in callback reloads the row from the database before merging, so neither
            // reply wipes the fields stored by the other.
            HttpRest.httpRequest(getUserAddress, this);
        } else {
            // Visitors get fixed placeholder values and no request is sent.
            initData(null, true);
        }

    }

    /**
     * Looks up the views, registers this activity as their click listener, then disables the
     * editable rows for visitors.
     */
    public void init() {
        headPic_layout = (LinearLayout) findViewById(R.id.headPic_layout);
        headPic = (ImageView) findViewById(R.id.headPic_PersonalInfo_IV);
        headPic_layout.setOnClickListener(this);
        NavigationBarView view = (NavigationBarView) findViewById(R.id.main_NavigationBarView);
        view.getLeftBtn().setOnClickListener(this);

        zoneInfoRL = (RelativeLayout) findViewById(R.id.zoneInfo_PersonalInfo_RL);
        zoneInfoRL.setOnClickListener(this);
        houseInfoRL = (RelativeLayout) findViewById(R.id.houseInfo_PersonalInfo_RL);
        houseInfoRL.setOnClickListener(this);
        zoneInfo_text = (TextView) findViewById(R.id.zoneInfo_text);
        houseInfo_text = (TextView) findViewById(R.id.houseInfo_text);
        // 接收地址
        receiveAddress_PersonalInfo_RL = (RelativeLayout) findViewById(R.id.receiveAddress_PersonalInfo_RL);
        receiveAddress_PersonalInfo_RL.setOnClickListener(this);

        nick_name_layout = (LinearLayout) findViewById(R.id.nick_name_layout);
        nicknameTV = (TextView) findViewById(R.id.nickname_PersonalInfo_TV);
        nick_name_layout.setOnClickListener(this);
        true_name_layout = (LinearLayout) findViewById(R.id.true_name_layout);
        realNameTV = (TextView) findViewById(R.id.realName_PersonalInfo_TV);
        true_name_layout.setOnClickListener(this);
        work_layout = (LinearLayout) findViewById(R.id.work_layout);
        jobTV = (TextView) findViewById(R.id.job_PersonalInfo_TV);
        work_layout.setOnClickListener(this);
        habbit_layout = (LinearLayout) findViewById(R.id.habbit_layout);
        hobbyTV = (TextView) findViewById(R.id.hobby_PersonalInfo_TV);
        habbit_layout.setOnClickListener(this);
        sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
        sexTV = (TextView) findViewById(R.id.sex_PersonalInfo_TV);
        sex_layout.setOnClickListener(this);

        // 如果是游客的话，点击事件无效
        headPic_layout.setEnabled(!visitor);
        // The zone row and the receiving-address row are not in this list, so they stay clickable
        // for visitors.
        houseInfoRL.setEnabled(!visitor);
        nick_name_layout.setEnabled(!visitor);
        true_name_layout.setEnabled(!visitor);
        work_layout.setEnabled(!visitor);
        habbit_layout.setEnabled(!visitor);
        sex_layout.setEnabled(!visitor);
    }

    /**
     * Writes userDetail into the views; when visitor is true, the argument is ignored and
     * placeholders are shown instead, so null may be passed there.
     */
    private synchronized void initData(UserDetail userDetail, boolean visitor) {
        if (visitor) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.zh_defalt_image, headPic);
            nicknameTV.setText("游客");
            realNameTV.setText("");
            jobTV.setText("");
            hobbyTV.setText("");
            sexTV.setText("保密");

            zoneInfo_text.setText("已绑定");
            houseInfo_text.setText("未绑定");

            zoneInfo_text.setTextColor(getResources().getColor(R.color.statue_cancel_gray));
            houseInfo_text.setTextColor(getResources().getColor(R.color.statue_complete_blue));
        } else {
            String userImg = userDetail.getUser_img();
            if (userImg == null || userImg.startsWith("drawable://"))
                userImg = "drawable://" + R.drawable.zh_defalt_image;
            ImageLoader.getInstance().displayImage(userImg, headPic, UHomeApplication.imageLoadingListener);
            nicknameTV.setText(userDetail.getNick_name());
            realNameTV.setText(userDetail.getTrueName());
            jobTV.setText(userDetail.getWork());
            hobbyTV.setText(userDetail.getHabit());

            // Sex codes: "0" is shown as female, "1" as male, and anything else (the sex dialog
            // writes "-1") as private; getSex() must not be null here.
            if (userDetail.getSex().equals("0"))
                sexTV.setText("女");
            else if (userDetail.getSex().equals("1"))
                sexTV.setText("男");
            else
                sexTV.setText("保密");

            // A null community id shows "unbound" in blue; any id shows "bound" in gray.
            if (userDetail.getCommunity_id() == null) {
                zoneInfo_text.setText("未绑定");
                zoneInfo_text.setTextColor(getResources().getColor(R.color.statue_complete_blue));
            } else {
                zoneInfo_text.setText("已绑定");
                zoneInfo_text.setTextColor(getResources().getColor(R.color.statue_cancel_gray));
            }

            // Status 0 means awaiting review, 1 bound, 3 rejected and -1 unbound; any other value,
            // such as 2, leaves the previous text and color in place.
            if (userDetail.getStatus() == 0) {
                houseInfo_text.setText("待审核");
                houseInfo_text.setTextColor(getResources().getColor(R.color.statue_complete_blue));
            } else if (userDetail.getStatus() == 1) {
                houseInfo_text.setText("已绑定");
                houseInfo_text.setTextColor(getResources().getColor(R.color.statue_cancel_gray));
            } else if (userDetail.getStatus() == 3) {
                houseInfo_text.setText("未通过审核");
                houseInfo_text.setTextColor(getResources().getColor(R.color.statue_complete_blue));
            } else if (userDetail.getStatus() == -1) {
                houseInfo_text.setText("未绑定");
                houseInfo_text.setTextColor(getResources().getColor(R.color.statue_complete_blue));
            }
        }
    }

    /**
     * Declared here but assigned in init() like the other row layouts.
     */
    private LinearLayout nick_name_layout;

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; nav_left is the left button of the navigation
        // bar wired up in init().
        switch (v.getId()) {
        case R.id.nav_left:
            finish();
            break;
        case R.id.sex_layout:
            if (isClick) {
                isClick = false;
                // The dialog can't be cancelled by touch or back, so only the cancel button or a
                // radio choice closes it, and both set isClick back to true.
                final Dialog dialog = new Dialog(this, R.style.MySmileDialog);
                dialog.setContentView(R.layout.zh_y_dialog_sex);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btnCancle = (Button) dialog.findViewById(R.id.button_sex);
                TextView tvsmile3 = (TextView) dialog.findViewById(R.id.textView1_sex);
                tvsmile3.setText("选择性别");

                final RadioGroup group_temo = (RadioGroup) dialog.findViewById(R.id.radioGroup1_sex);
                final RadioButton radioButtonman = (RadioButton) dialog.findViewById(R.id.radioButtonman);
                final RadioButton radioButtonwoman = (RadioButton) dialog.findViewById(R.id.radioButtonwoman);
                final RadioButton radioButtonno = (RadioButton) dialog.findViewById(R.id.radioButtonno);
                // Index 2 of getCompoundDrawables is the right-hand drawable; each one gets square
                // bounds of the given dimension and is set back, because setCompoundDrawables
                // draws with the bounds already on the drawable.
                Drawable[] mans = radioButtonman.getCompoundDrawables();
                Drawable[] womens = radioButtonwoman.getCompoundDrawables();
                Drawable[] nos = radioButtonno.getCompoundDrawables();
                int width = (int) getResources().getDimension(R.dimen.dialog_updateimage_margintop);
                mans[2].setBounds(0, 0, width, width);
                womens[2].setBounds(0, 0, width, width);
                nos[2].setBounds(0, 0, width, width);
                radioButtonman.setCompoundDrawables(null, null, mans[2], null);
                radioButtonwoman.setCompoundDrawables(null, null, womens[2], null);
                radioButtonno.setCompoundDrawables(null, null, nos[2], null);

                // The current value is checked before the listener is attached, so this
                // preselection does not send a save request.
                if (userDetail.getSex().equals("1"))
                    group_temo.check(radioButtonman.getId());
                else if (userDetail.getSex().equals("0"))
                    group_temo.check(radioButtonwoman.getId());
                else
                    group_temo.check(radioButtonno.getId());

                group_temo.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Maps the chosen button to a code: man "1", woman "0", none "-1"; the
                        // request carries only the sex and passes null for every other field.
                        if (checkedId == radioButtonman.getId()) {
                            userDetail.setSex("1");
                        } else if (checkedId == radioButtonwoman.getId()) {
                            userDetail.setSex("0");
                        } else if (checkedId == radioButtonno.getId()) {
                            userDetail.setSex("-1");
                        }
                        // userDetail already holds the new sex; if the server rejects it, callback
                        // reloads the row and the old value comes back on screen.
                        SetUserInfo setUserInfo = new SetUserInfo(userDetail.getUser_id(), null, userDetail.getSex(),
                                null, null, null, null);
                        HttpRest.httpRequest(setUserInfo, PersonalInfoActivity.this);
                        isClick = true;
                        dialog.cancel();
                    }
                });

                btnCancle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        isClick = true;
                        dialog.cancel();
                    }
                });
            }
            break;
        case R.id.headPic_layout:
            // The same row both opens and closes the photo popup.
            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                // The popup is anchored to the bottom of the root infoLayout view.
                pop.showAtLocation((View) findViewById(R.id.infoLayout), Gravity.BOTTOM, 0, 0);
            }
            break;

        /** 以下是昵称，职业等修改的 **/
        case R.id.nick_name_layout:
            if (isClick) {

                isClick = false;
                final Dialog dialog = new Dialog(this, R.style.MySmileDialog);
                dialog.setContentView(R.layout.zh_y_dialog_input);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btnSure = (Button) dialog.findViewById(R.id.button1_input);
                Button btnCancle = (Button) dialog.findViewById(R.id.button_input);
                final EditText inputContent = (EditText) dialog.findViewById(R.id.EditText_input);
                inputContent.setText(userDetail.getNick_name());
                // Input is capped at 16 characters; each of the edit dialogs below uses the same
                // cap.
                InputFilter[] filters = { new InputFilter.LengthFilter(16) };
                inputContent.setFilters(filters);
                // Puts the cursor at the end of the existing text; the null check matters because
                // length() on a null value would throw.
                if (userDetail.getNick_name() != null)
                    inputContent.setSelection(userDetail.getNick_name().length());
                TextView tvsmile3 = (TextView) dialog.findViewById(R.id.textView1_input);
                tvsmile3.setText("输入昵称");

                btnSure.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String newNickName = inputContent.getText().toString().trim();
                        // A nickname that is empty after trimming gets a toast and the dialog
                        // stays open; anything else is applied locally and sent in the second
                        // argument of SetUserInfo.
                        if (!newNickName.equals("")) {
                            userDetail.setNick_name(newNickName);
                            SetUserInfo setUserInfo = new SetUserInfo(userDetail.getUser_id(),
                                    userDetail.getNick_name(), null, null, null, null, null);
                            HttpRest.httpRequest(setUserInfo, PersonalInfoActivity.this);
                            dialog.cancel();
                        } else {
                            Toast.makeText(PersonalInfoActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                        }
                        isClick = true;
                    }
                });

                btnCancle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        isClick = true;
                        dialog.cancel();
                    }
                });
            }
            break;
        case R.id.true_name_layout:
            if (isClick) {

                isClick = false;
                final Dialog dialog = new Dialog(this, R.style.MySmileDialog);
                dialog.setContentView(R.layout.zh_y_dialog_input);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btnSure = (Button) dialog.findViewById(R.id.button1_input);
                Button btnCancle = (Button) dialog.findViewById(R.id.button_input);
                final EditText inputContent = (EditText) dialog.findViewById(R.id.EditText_input);
                // Reuses the generic input dialog layout; only the title and the field being
                // edited change.
                inputContent.setText(userDetail.getTrueName());
                InputFilter[] filters = { new InputFilter.LengthFilter(16) };
                inputContent.setFilters(filters);
                if (userDetail.getTrueName() != null)
                    inputContent.setSelection(userDetail.getTrueName().length());

                TextView tvsmile3 = (TextView) dialog.findViewById(R.id.textView1_input);
                tvsmile3.setText("输入姓名");
                // 真实名字
                btnSure.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Unlike the nickname, an empty real name is accepted and sent as an empty
                        // string.
                        String realName = inputContent.getText().toString().trim();
                        userDetail.setTrueName(realName);
                        // The real name goes in the fourth argument of SetUserInfo; null in the
                        // other slots leaves those fields out of the request.
                        SetUserInfo setUserInfo = new SetUserInfo(userDetail.getUser_id(), null, null,
                                userDetail.getTrueName(), null, null, null);
                        HttpRest.httpRequest(setUserInfo, PersonalInfoActivity.this);
                        isClick = true;
                        dialog.cancel();
                    }
                });

                btnCancle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        isClick = true;
                        dialog.cancel();
                    }
                });
            }
            break;
        case R.id.work_layout:
            if (isClick) {
                isClick = false;
                final Dialog dialog = new Dialog(this, R.style.MySmileDialog);
                dialog.setContentView(R.layout.zh_y_dialog_input);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btnSure = (Button) dialog.findViewById(R.id.button1_input);
                Button btnCancle = (Button) dialog.findViewById(R.id.button_input);
                final EditText inputContent = (EditText) dialog.findViewById(R.id.EditText_input);
                inputContent.setText(userDetail.getWork());
                InputFilter[] filters = { new InputFilter.LengthFilter(16) };
                inputContent.setFilters(filters);
                if (userDetail.getWork() != null)
                    inputContent.setSelection(userDetail.getWork().length());
                TextView tvsmile3 = (TextView) dialog.findViewById(R.id.textView1_input);
                tvsmile3.setText("输入职业");

                // 职业
                btnSure.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The trimmed job text is sent as is, even when empty, in the fifth
                        // argument of SetUserInfo.
                        String job = inputContent.getText().toString().trim();
                        userDetail.setWork(job);
                        SetUserInfo setUserInfo = new SetUserInfo(userDetail.getUser_id(), null, null, null,
                                userDetail.getWork(), null, null);
                        HttpRest.httpRequest(setUserInfo, PersonalInfoActivity.this);
                        isClick = true;
                        dialog.cancel();
                    }
                });

                btnCancle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        isClick = true;
                        dialog.cancel();
                    }
                });
            }
            break;
        case R.id.habbit_layout:
            if (isClick) {

                isClick = false;
                final Dialog dialog = new Dialog(this, R.style.MySmileDialog);
                dialog.setContentView(R.layout.zh_y_dialog_input);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btnSure = (Button) dialog.findViewById(R.id.button1_input);
                Button btnCancle = (Button) dialog.findViewById(R.id.button_input);
                final EditText inputContent = (EditText) dialog.findViewById(R.id.EditText_input);
                inputContent.setText(userDetail.getHabit());
                InputFilter[] filters = { new InputFilter.LengthFilter(16) };
                inputContent.setFilters(filters);
                if (userDetail.getHabit() != null)
                    inputContent.setSelection(userDetail.getHabit().length());
                TextView tvsmile3 = (TextView) dialog.findViewById(R.id.textView1_input);
                tvsmile3.setText("输入爱好");

                // 爱好
                btnSure.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The trimmed hobby is sent in the sixth argument; the seventh argument is
                        // used only for the avatar id after an upload.
                        String hobby = inputContent.getText().toString().trim();
                        userDetail.setHabit(hobby);
                        SetUserInfo setUserInfo = new SetUserInfo(userDetail.getUser_id(), null, null, null, null,
                                userDetail.getHabit(), null);
                        HttpRest.httpRequest(setUserInfo, PersonalInfoActivity.this);
                        isClick = true;
                        dialog.cancel();
                    }
                });

                btnCancle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        isClick = true;
                        dialog.cancel();
                    }
                });
            }
            break;
        case R.id.zoneInfo_PersonalInfo_RL:
            if (isClick) {
                isClick = false;
                // Request code 3; on RESULT_OK, onActivityResult fetches user info again so the
                // binding labels update.
                Intent intent = new Intent(this, PersonalInfoChangeZoneActivity.class);
                startActivityForResult(intent, 3);
            }
            break;
        case R.id.houseInfo_PersonalInfo_RL:
            if (isClick) {
                isClick = false;
                Intent intent = new Intent(this, PersonalInfoChangeHouseActivity.class);
                // Request code 4, handled the same way as the zone screen.
                startActivityForResult(intent, 4);
            }
            break;
        case R.id.receiveAddress_PersonalInfo_RL:
            // Not guarded by isClick, and no result is expected; the extra keyed "myinfo_address"
            // goes to AddressEditActivity.
            Intent intent = new Intent(this, AddressEditActivity.class);
            intent.putExtra("myinfo_address", "myinfo_address");
            startActivity(intent);
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 gallery, 2 camera, 3 zone, 4 house, 5 cropping.
        Log.i("onActivityResult", "requestCode:" + requestCode + " resultCode:" + resultCode);
        switch (requestCode) {
        case 1:
            if (resultCode == RESULT_OK) {
                // Turns the picker result into a file path and hands it to the crop screen; a
                // cancelled pick (resultCode other than RESULT_OK) does nothing.
                String img_path = ImageTools.getImageByIntent(this, data, true);
                Intent intent = new Intent(this, ClipImageActivity.class);
                intent.putExtra("imgPath", img_path);
                startActivityForResult(intent, 5);
            }
            break;
        case 2:
            if (resultCode == RESULT_OK) {
                // The camera result follows the same path as the gallery one, also ending at
                // request code 5.
                String img_path = ImageTools.getImageByIntent(this, data, true);
                Intent intent = new Intent(this, ClipImageActivity.class);
                intent.putExtra("imgPath", img_path);
                startActivityForResult(intent, 5);
            }
            break;
        case 3:
            if (resultCode == RESULT_OK) {
                // After the zone or house screen reports success, only user info is fetched again;
                // status and owner name are all that branch of callback merges.
                GetUserInfo getUserInfo = new GetUserInfo(sharePrefence.getUserId());
                HttpRest.httpRequest(getUserInfo, this);
            }
            break;
        case 4:
            if (resultCode == RESULT_OK) {
                GetUserInfo getUserInfo = new GetUserInfo(sharePrefence.getUserId());
                HttpRest.httpRequest(getUserInfo, this);
            }
            break;
        case 5:
            if (resultCode == RESULT_OK) {
                // The crop screen returns its output path under the same "imgPath" key it was
                // given.
                String img_path = data.getStringExtra("imgPath");
                uploadImage(img_path);
            }
            break;

        }
        // The superclass is called after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shrinks the cropped image, and uploads it only when the shrunk file exists and can be read;
     * otherwise it posts message 1 so the handler shows a toast.
     */
    private void uploadImage(String img_path) {
        String newPath = ImageTools.getSmallImageByPath(img_path, 0);
        File file = new File(newPath);
        if (file.exists() && file.canRead()) {
            // Stops any pending ImageLoader task on headPic so an earlier load finishing late
            // can't overwrite the new avatar.
            ImageLoader.getInstance().cancelDisplayTask(headPic);
            user_img = "file://" + newPath;
            // The local file URI is kept until the upload replies; on success it may be replaced
            // by the server URL, and on failure the row is reloaded from the database.
            userDetail.setUser_img(user_img);
            Upload upload = new Upload("avatar", newPath);
            HttpRest.httpRequest(upload, this);
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void callback(HttpParam param) {
        // Each response type is handled in its own branch; every reply not matched here is
        // ignored.
        if (param instanceof SetUserInfo) {
            SetUserInfo.Response response = (SetUserInfo.Response) param.getResponse();
            // Code 0 means success: the nickname is copied to preferences (even when another field
            // changed) and the row is saved. Any other code shows the server message and reloads
            // the row, which drops the unsaved edit.
            if (response.getCode() == 0) {
                sharePrefence.setNickName(userDetail.getNick_name());
                dbHelperUtil.insertOrUpdateUser(userDetail);
            } else {
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
                userDetail = dbHelperUtil.queryUser(sharePrefence.getUserId());
            }
            // Redraws in both cases, so the screen shows either the confirmed edit or the restored
            // value.
            initData(userDetail, false);
        } else if (param instanceof GetUserAddress) {
            GetUserAddress.Response response = (GetUserAddress.Response) param.getResponse();
            if (response.getCode() == 0) {
                UserAddress userAddress = response.getData();
                // Reloads from the database before merging so fields saved by the concurrent
                // GetUserInfo reply are kept; then copies every address and room field across and
                // saves.
                userDetail = dbHelperUtil.queryUser(sharePrefence.getUserId());
                userDetail.setAddress(userAddress.getAddress());
                userDetail.setProvince(userAddress.getProvince());
                userDetail.setProvince_id(userAddress.getProvince_id());
                userDetail.setCity(userAddress.getCity());
                userDetail.setCity_id(userAddress.getCity_id());
                userDetail.setDistrict(userAddress.getDistrict());
                userDetail.setDistrict_id(userAddress.getDistrict_id());
                userDetail.setCommunity(userAddress.getCommunity());
                userDetail.setCommunity_id(userAddress.getCommunity_id());
                userDetail.setArea(userAddress.getArea());
                userDetail.setBuilding(userAddress.getBuilding());
                userDetail.setUnit(userAddress.getUnit());
                userDetail.setFloor(userAddress.getFloor());
                userDetail.setRoom(userAddress.getRoom());
                userDetail.setRoom_id(userAddress.getRoom_id());
                userDetail.setUnion_id(userAddress.getUnion_id());
                dbHelperUtil.insertOrUpdateUser(userDetail);
                initData(userDetail, false);
            }
        } else if (param instanceof GetUserInfo) {
            GetUserInfo.Response response = (GetUserInfo.Response) param.getResponse();
            if (response.getCode() == 0) {
                UserInfo userInfo = response.getData();
                // Only status and owner name come from this reply; the rest of the row stays as
                // stored.
                userDetail = dbHelperUtil.queryUser(sharePrefence.getUserId());
                userDetail.setStatus(userInfo.getStatus());
                userDetail.setOwner_name(userInfo.getHost_name());
                dbHelperUtil.insertOrUpdateUser(userDetail);
                initData(userDetail, false);
            } else {
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else if (param instanceof Upload) {
            Upload.Response response = (Upload.Response) param.getResponse();
            if (response.getCode() == 0) {
                UploadResult result = response.getData();
                // A successful upload triggers a second SetUserInfo that links the uploaded file
                // id as the avatar; its reply goes through the first branch, which saves and
                // redraws again.
                SetUserInfo setUserInfo = new SetUserInfo(userDetail.getUser_id(), null, null, null, null, null,
                        result.getId());
                HttpRest.httpRequest(setUserInfo, this);

                if (result.getUrl() != null) {
                    userDetail.setUser_img(result.getUrl());
                }
                dbHelperUtil.insertOrUpdateUser(userDetail);

            } else {
                Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
                // On upload failure the row is reloaded, so the file URI set in uploadImage is
                // dropped.
                userDetail = dbHelperUtil.queryUser(sharePrefence.getUserId());
            }
            initData(userDetail, false);
        }
    }

    /**
     * Created as a field, so it is bound to the main thread's looper; it handles only what == 1,
     * the unreadable-image toast from uploadImage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                Toast.makeText(PersonalInfoActivity.this, "图片不存在或已损坏", Toast.LENGTH_SHORT).show();
                break;
            }
            super.handleMessage(msg);
        };
    };
    /**
     * Assigned first in onCreate, before any method that queries or saves the user row.
     */
    private DBHelperUtil dbHelperUtil;

    @Override
    protected void onResume() {
        // Coming back from a child screen or picker resumes the activity, so isClick is set back
        // here and the rows respond again.
        isClick = true;
        super.onResume();
    }

    /**
     * Builds the photo popup once, in onCreate; with a background drawable and outside touch
     * enabled, a touch outside dismisses it, and focusable lets the back key close it.
     */
    private void popWindow() {
        View v = LayoutInflater.from(this).inflate(R.layout.zh_common_takepiclayout, null);
        pop = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        hiddenTakePicBtn = (Button) v.findViewById(R.id.cancel_RepaireNew_Btn);
        hiddenTakePicBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        choosePhoto = (Button) v.findViewById(R.id.choosePic_RepaireNew_Btn);
        choosePhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                // Opens the gallery with request code 1.
                Intent intent2 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent2, 1);
            }
        });
        takePhoto = (Button) v.findViewById(R.id.takePic_RepaireNew_Btn);
        takePhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent intent3 = new Intent("android.media.action.IMAGE_CAPTURE");
                intent3.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // Starts the camera with request code 2; both routes end in the crop step.
                startActivityForResult(intent3, 2);
            }
        });

    }

    @Override
    public void onStart() {
        // For non-visitors, logs entering (0) and leaving (1) the "userInfo_Settings" screen to
        // the local database, paired across onStart and onStop.
        if (!visitor)
            dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "userInfo_Settings", 0);
        super.onStart();
    }

    @Override
    public void onStop() {
        if (!visitor)
            dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "userInfo_Settings", 1);
        super.onStop();
    }
}
