/*
 * Creates or edits a merchant sub-account, and in edit mode can also delete it. The intent's type
 * extra picks the mode (0 add, 1 edit, add by default); for edit, the itemsellerinfo extra
 * supplies the existing account that prefills the form. Text watchers call checkSubmitBtn, which
 * enables the submit button only when the required fields are filled. Submitting or deleting
 * builds a SellerEdit request and sends it through HttpRest. The screen closes on code 0;
 * otherwise the server message is shown as a toast. onCreate must read both extras before
 * findViews, which sets up the layout from them.
 */
package com.galdarix.community.merchant.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.community.mercha.common.api.SellerEdit;
import com.galdarix.community.merchant.attr.api.SellerListByStoreInfo;
import com.galdarix.community.merchant.util.MerchantSharePrefence;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

/**
 * 添加、编辑子账户
 *
 */
public class UserEditActivity extends BaseActivity {
    private static int ADD_ACCOUNT = 0;
    private static int EDIT_ACCOUNT = 1;
    /**
     * Compared with ADD_ACCOUNT and EDIT_ACCOUNT. Any other value skips the mode setup in
     * findViews, but checkSubmitBtn and saveData treat it as edit.
     */
    private int type = 0;//0：添加账户，1：编辑账户
    private NavigationBarView barView;
    private RelativeLayout addNameLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout pwLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout IDNumLayout;
    private EditText nameEdit;
    private EditText pwEdit;
    private EditText phoneEdit;
    private EditText IDNumEdit;
    private ImageView name_correct_icon;
    private ImageView pw_correct_icon;
    private ImageView phone_correct_icon;
    private ImageView IDNum_correct_icon;
    private Button submitBtn;
    private Dialog dl;
    /**
     * The account being edited, from the itemsellerinfo extra. Only edit mode reads it, and so
     * does deleteAccount, whose button is wired only in edit mode.
     */
    private SellerListByStoreInfo sellerListByStoreInfo;
    /**
     * Read-only display of the existing user name in edit mode. In add mode the name is typed into
     * nameEdit instead.
     */
    private TextView userName;
    private MerchantSharePrefence merchantSharePrefence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_account_edit);
        merchantSharePrefence = new MerchantSharePrefence(UserEditActivity.this);
        // Both extras are read before findViews, which uses them to choose the visible rows and
        // prefill the fields.
        type = getIntent().getIntExtra("type", 0);
        sellerListByStoreInfo = (SellerListByStoreInfo) getIntent().getSerializableExtra("itemsellerinfo");
        findViews();
    }

    private void findViews() {
        addNameLayout = (RelativeLayout) findViewById(R.id.userAdd_name_relativielayout);
        nameLayout = (RelativeLayout) findViewById(R.id.userEdit_name_relativielayout);
        pwLayout = (RelativeLayout) findViewById(R.id.userEdit_pw_relativelayout);
        phoneLayout = (RelativeLayout) findViewById(R.id.userEdit_phone_relativeLayout);
        IDNumLayout = (RelativeLayout) findViewById(R.id.userEdit_ID_RelativeLayout);

        barView = (NavigationBarView) findViewById(R.id.userEdit_NavigationBarView);
        barView.getLeftBtn().setOnClickListener(backListener);


        nameEdit = (EditText) findViewById(R.id.userAdd_name_edittext);
        pwEdit = (EditText) findViewById(R.id.userEdit_pw_edittext);
        // The password and ID watchers are attached in both modes; the name watcher is added only
        // in add mode, below.
        pwEdit.addTextChangedListener(pwWatcher);
        phoneEdit = (EditText) findViewById(R.id.userEdit_phone_edittext);
        IDNumEdit = (EditText) findViewById(R.id.userEdit_ID_edittext);
        IDNumEdit.addTextChangedListener(IDWatcher);

        name_correct_icon = (ImageView) findViewById(R.id.userEdit_name_correct_icon);
        pw_correct_icon = (ImageView) findViewById(R.id.userEdit_pw_correct_icon);
        phone_correct_icon = (ImageView) findViewById(R.id.userEdit_phone_correct_icon);
        IDNum_correct_icon = (ImageView) findViewById(R.id.userEdit_ID_correct_icon2);

        submitBtn = (Button) findViewById(R.id.userEdit_submitBtn);
        submitBtn.setOnClickListener(saveListener);

        userName = (TextView) findViewById(R.id.userEdit_name_edittext);

        // Add mode shows the editable name row, hides the delete button and watches the name
        // field. Edit mode shows the fixed name, wires the delete button and prefills the form
        // from the loaded account.
        if (type == ADD_ACCOUNT) {
            addNameLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.GONE);
            barView.getRightBtn().setVisibility(View.GONE);
            barView.setTitle("创建子账户");
            nameEdit.addTextChangedListener(userNameWatcher);
        } else if (type == EDIT_ACCOUNT) {
            addNameLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.VISIBLE);
            barView.getRightBtn().setVisibility(View.VISIBLE);
            barView.getRightBtn().setOnClickListener(deleteListener);
            barView.setTitle("编辑子账户");

            userName.setText(sellerListByStoreInfo.getUserName());
            // The password field is prefilled with six asterisks; saveData treats exactly this
            // text as an unchanged password.
            pwEdit.setText("******");
            phoneEdit.setText(sellerListByStoreInfo.getMobile());
            IDNumEdit.setText(sellerListByStoreInfo.getCard_number());
        }
    }

    /**
     * Add mode needs password, mobile, ID number and user name to be non-empty. Edit mode checks
     * only password, mobile and ID number, because the name cannot be edited there. Example: in
     * add mode, clearing the ID field disables the button even when the other three fields are
     * filled.
     */
    protected void checkSubmitBtn() {
        String passwordstr = pwEdit.getText().toString();
        String mobilestr = phoneEdit.getText().toString();
        String idcardstr = IDNumEdit.getText().toString();
        String userNamestr = nameEdit.getText().toString();

        if (type == ADD_ACCOUNT) {
            if (!TextUtils.isEmpty(passwordstr) && !TextUtils.isEmpty(mobilestr) && !TextUtils.isEmpty(idcardstr) && !TextUtils.isEmpty(userNamestr)) {
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setEnabled(false);
            }
        } else {
            if (CommonUtil.isNotEmpty(passwordstr) && CommonUtil.isNotEmpty(mobilestr) && CommonUtil.isNotEmpty(idcardstr)) {
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setEnabled(false);
            }
        }
    }

    //保存按钮事件
    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();
        }
    };

    /**
     * Sends an add or an edit request depending on type, and finishes the screen only after the
     * server answers with code 0.
     */
    private void saveData() {
        if (type == ADD_ACCOUNT) {
            dl = CommonUtil.createLoadingDialog(UserEditActivity.this);
            // A new account has no user id yet. The last argument is 0 here, compared with 1 on
            // the edit path and 2 in deleteAccount.
            SellerEdit sellerEdit = new SellerEdit(
                    null,
                    nameEdit.getText().toString(),
                    pwEdit.getText().toString(),
                    phoneEdit.getText().toString(),
                    IDNumEdit.getText().toString(),
                    merchantSharePrefence.getMerchantId(),
                    0);
            HttpRest.httpRequest(sellerEdit, new HttpRest.HttpClientCallback() {
                @Override
                public void callback(HttpParam apiParam) {
                    SellerEdit.Response result = (SellerEdit.Response) apiParam.getResponse();
                    // On failure the screen stays open with the entered values, so the user can
                    // correct them after reading the server message.
                    if (result.getCode() == 0) {
                        dl.dismiss();
                        finish();
                    } else {
                        dl.dismiss();
                        CommonUtil.ShowToast(UserEditActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            dl = CommonUtil.createLoadingDialog(UserEditActivity.this);
            String password;
            // 密码未修改时不提交密码
            if (pwEdit.getText().toString().equals("******")) {
                password = null;
            } else {
                password = pwEdit.getText().toString();
            }
            // The user id and name come from the loaded account, not from the form, so this
            // request never changes the account's name.
            SellerEdit sellerEdit = new SellerEdit(
                    sellerListByStoreInfo.getUser_id(),
                    sellerListByStoreInfo.getUserName(),
                    password,
                    phoneEdit.getText().toString(),
                    IDNumEdit.getText().toString(),
                    merchantSharePrefence.getMerchantId(),
                    1);
            HttpRest.httpRequest(sellerEdit, new HttpRest.HttpClientCallback() {
                @Override
                public void callback(HttpParam apiParam) {
                    SellerEdit.Response result = (SellerEdit.Response) apiParam.getResponse();
                    if (result.getCode() == 0) {
                        dl.dismiss();
                        finish();
                    } else {
                        dl.dismiss();
                        CommonUtil.ShowToast(UserEditActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
                    }
                }
            });
        }

    }

    //删除按钮事件
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteAccount();
        }
    };

    protected void deleteAccount() {
        dl = CommonUtil.createLoadingDialog(UserEditActivity.this);
        // Only the user id and merchant id are sent, with 2 as the last argument; every other
        // field is null.
        SellerEdit sellerEdit = new SellerEdit(
                sellerListByStoreInfo.getUser_id(),
                null,
                null,
                null,
                null,
                merchantSharePrefence.getMerchantId(),
                2);
        HttpRest.httpRequest(sellerEdit, new HttpRest.HttpClientCallback() {
            @Override
            public void callback(HttpParam apiParam) {
                SellerEdit.Response result = (SellerEdit.Response) apiParam.getResponse();
                // On success the screen closes; on failure the server message is shown as a toast
                // and the account stays on screen.
                if (result.getCode() == 0) {
                    dl.dismiss();
                    finish();
                } else {
                    dl.dismiss();
                    CommonUtil.ShowToast(UserEditActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    //返回监听处理事件
    private View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    //用户名输入框监听事件
    TextWatcher userNameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkSubmitBtn();
        }
    };
    //密码输入框监听事件
    TextWatcher pwWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkSubmitBtn();
        }
    };
    //手机号输入框监听事件
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkSubmitBtn();
        }
    };

    //身份证号输入框监听事件
    TextWatcher IDWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkSubmitBtn();
        }
    };
}
