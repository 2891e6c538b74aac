/*
 * Collects a phone number and a password entered twice, checks them as the user types, and submits
 * a Register request; on success it passes phone and password to RegisterPhoneCheckActivity. Three
 * TextWatchers mark indicator icons selected when their field is valid. showNextButton enables the
 * submit button only when all three icons are selected and the agreement box is checked, so the
 * icons' selected flags act as the shared validation state. A tap on submit sets isClick and shows
 * a loading dialog, and callback dismisses the dialog and clears isClick. onStart and onStop log
 * entering and leaving the screen through DBHelperUtil.
 */
package com.galdarix.intelligent.community.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api.Register;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

import java.util.regex.Pattern;

public class RegistionActivity extends Activity implements HttpRest.HttpClientCallback {

    private Button registerNextBtu;
    private EditText userPhone, userPW, userPWSure;
    private NavigationBarView navigationBarView;

    /**
     * Their selected flag, not only their visibility, is what showNextButton reads as the validity
     * of phone, password and confirmation.
     */
    private ImageView phone_correct_icon, pw_correct_icon, pw_correct_icon2;
    private DBHelperUtil dbHelperUtil;
    private UserSharePrefence sharePrefence;

    private CheckBox protocal_check;
    private TextView protocal_text, protocal_read;
    private RelativeLayout userPWSure_Layout;
    private RelativeLayout userPhoneNum_Layout;
    private RelativeLayout userPassword_Layout;

    /**
     * Loading dialog shown while the Register request is pending and dismissed in callback.
     */
    private Dialog dl;

    /**
     * Set when the submit button is tapped and cleared only when a Register reply reaches
     * callback; while set, further taps do nothing.
     */
    private boolean isClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zh_login_register);
        dbHelperUtil = new DBHelperUtil(this);
        sharePrefence = new UserSharePrefence(this);

        init();
        // The focus listeners are attached after init because they use the layout containers that
        // init looks up.
        changeBackgruoud();
    }

    /**
     * Swaps each input container's border between the selected and unselected drawables as its
     * input gains or loses focus.
     */
    private void changeBackgruoud() {
        userPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userPhoneNum_Layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border);
                } else {
                    userPhoneNum_Layout.setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
                }
            }
        });

        userPW.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userPassword_Layout
                            .setBackgroundResource(R.drawable.zh_login_linearlayout_border);
                } else {
                    userPassword_Layout
                            .setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
                }
            }
        });

        userPWSure.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userPWSure_Layout
                            .setBackgroundResource(R.drawable.zh_login_linearlayout_border);
                } else {
                    userPWSure_Layout
                            .setBackgroundResource(R.drawable.zh_login_linearlayout_border_unselect);
                }
            }
        });

    }

    public void init() {
        registerNextBtu = (Button) findViewById(R.id.registerNextBtu);
        navigationBarView = (NavigationBarView) findViewById(R.id.register_NavigationBarView);
        userPhone = (EditText) findViewById(R.id.userPhone);
        userPW = (EditText) findViewById(R.id.userPW);
        userPWSure = (EditText) findViewById(R.id.userPWSure);
        phone_correct_icon = (ImageView) findViewById(R.id.phone_correct_icon);
        pw_correct_icon = (ImageView) findViewById(R.id.pw_correct_icon);
        pw_correct_icon2 = (ImageView) findViewById(R.id.pw_correct_icon2);
        protocal_check = (CheckBox) findViewById(R.id.protocal_check);
        protocal_text = (TextView) findViewById(R.id.protocal_text);
        protocal_read = (TextView) findViewById(R.id.protocal_read);

        userPWSure_Layout = (RelativeLayout) findViewById(R.id.userPWSure_Layout);
        userPhoneNum_Layout = (RelativeLayout) findViewById(R.id.rl_register_phone);
        userPassword_Layout = (RelativeLayout) findViewById(R.id.rl_register_passwd);
        navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        protocal_read.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the agreement screen with PROTOCOL_USER, so it shows the bundled asset
                // text rather than the server-fetched one.
                Intent intent1 = new Intent();
                intent1.setClass(RegistionActivity.this,
                        RegisterProtocolActivity.class);
                intent1.putExtra("protocol_type",
                        RegisterProtocolActivity.PROTOCOL_USER);
                startActivity(intent1);
            }
        });
        // Tapping the label toggles the checkbox, which fires its change listener and so
        // re-evaluates the submit button.
        protocal_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (protocal_check.isChecked()) {
                    protocal_check.setChecked(false);
                } else {
                    protocal_check.setChecked(true);
                }

            }
        });

        // Each watcher updates its icon on every edit. pwWatcher also rechecks the confirmation,
        // because changing the first password can turn a matching confirmation into a mismatch.
        userPhone.addTextChangedListener(phoneWatcher);
        userPW.addTextChangedListener(pwWatcher);
        userPWSure.addTextChangedListener(pwWatcher2);

        registerNextBtu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // ignore repeated taps while a request is pending
                if (isClick == false) {
                    isClick = true;
                    dl = CommonUtil.createLoadingDialog(RegistionActivity.this);
                    if (dl != null) {
                        if (!dl.isShowing()) {
                            dl.show();
                        }
                    }
                    // Both values are trimmed before sending. Once the button is enabled, the
                    // texts have matched patterns that admit no whitespace, so trimming leaves
                    // them unchanged.
                    String phone = userPhone.getText().toString().trim();
                    String password = userPW.getText().toString().trim();
                    register(phone, password);
                }

            }
        });

        protocal_check
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                            boolean arg1) {
                        showNextButton();
                    }
                });

        // Evaluates the button once at start so its enabled state reflects the initial icons and
        // checkbox before any edit.
        showNextButton();

    }

    TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        // The icon is shown for any non-empty input and marked selected only for exactly eleven
        // digits: "12345678901" passes, while ten digits or a "+"-prefixed number fails. Empty
        // input hides and deselects the icon, which disables the button again.
        @Override
        public void afterTextChanged(Editable arg0) {
            String string = userPhone.getText().toString();
            if (null != string && !string.equals("")) {
                phone_correct_icon.setVisibility(View.VISIBLE);
                if (Pattern.matches("^\\d{11}$", string)) {
                    phone_correct_icon.setSelected(true);
                } else {
                    phone_correct_icon.setSelected(false);
                }
                showNextButton();
            } else {
                phone_correct_icon.setVisibility(View.GONE);
                phone_correct_icon.setSelected(false);
                showNextButton();
                userPhone.setHint("请输入手机号码");
            }
        }
    };

    TextWatcher pwWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            String string = userPW.getText().toString();
            if (null != string && !string.equals("")) {
                pw_correct_icon.setVisibility(View.VISIBLE);
                // Accepts 6 to 32 letters, digits or underscores: "abc_123" passes, while "abc12"
                // (five characters) and "abc-123" fail.
                if (Pattern.matches("^[a-zA-Z0-9_]{6,32}$", string)) {
                    pw_correct_icon.setSelected(true);
                } else {
                    pw_correct_icon.setSelected(false);
                }

                // The confirmation is compared again here because pwWatcher2 only runs when the
                // confirmation field itself is edited.
                String pw2 = userPWSure.getText().toString();
                if (null != pw2 && !pw2.equals("")) {
                    pw_correct_icon2.setVisibility(View.VISIBLE);
                    if (pw2.equals(string)) {
                        pw_correct_icon2.setSelected(true);
                    } else {
                        pw_correct_icon2.setSelected(false);
                    }
                    showNextButton();

                } else {
                    pw_correct_icon2.setVisibility(View.GONE);
                    userPWSure.setHint("6-32位数字、字母及下划线");
                }
            } else {
                pw_correct_icon.setVisibility(View.GONE);
                pw_correct_icon.setSelected(false);
                showNextButton();
                userPW.setHint("6-32位数字、字母及下划线");
            }
        }
    };
    TextWatcher pwWatcher2 = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Selects the icon on plain equality with the current first password; the password
            // pattern itself is checked only by pwWatcher.
            String pw2 = userPWSure.getText().toString();
            String pw = userPW.getText().toString();
            if (null != pw2 && !pw2.equals("")) {
                pw_correct_icon2.setVisibility(View.VISIBLE);
                if (pw2.equals(pw)) {
                    pw_correct_icon2.setSelected(true);
                } else {
                    pw_correct_icon2.setSelected(false);
                }
                showNextButton();
            } else {
                pw_correct_icon2.setVisibility(View.GONE);
                pw_correct_icon2.setSelected(false);
                showNextButton();
                userPWSure.setHint("6-32位数字、字母及下划线");
            }

        }
    };

    /**
     * All four conditions must hold. Every field watcher and the checkbox listener call this, so
     * the button follows the latest state.
     */
    private void showNextButton() {
        if (phone_correct_icon.isSelected() && pw_correct_icon.isSelected()
                && pw_correct_icon2.isSelected()
                && (protocal_check.isChecked())) {
            Log.i("showNextButton", "----------2");
            registerNextBtu.setEnabled(true);
        } else {
            Log.i("showNextButton", "---------1");
            registerNextBtu.setEnabled(false);
        }
    }

    /**
     * The request is sent through HttpRest with this activity as the HttpClientCallback, so the
     * result arrives in callback rather than as a return value.
     */
    private void register(String phone, String password) {
        Register register = new Register(phone, password);
        HttpRest.httpRequest(register, this);
    }

    @Override
    public void callback(HttpParam httpParam) {
        // Replies of other HttpParam types are ignored, leaving the dialog and isClick untouched.
        if (httpParam instanceof Register) {
            if (dl != null) {
                if (dl.isShowing()) {
                    dl.dismiss();
                }
            }
            Register.Response registerResponse = (Register.Response) httpParam
                    .getResponse();

            // Code 0 means success and opens the phone check screen. Any other code shows the
            // server's message and stays here, and clearing isClick afterwards lets the user
            // submit again.
            if (registerResponse.getCode() == 0) {
                startActivity();
            } else {
                Toast.makeText(this, registerResponse.getMsg(),
                        Toast.LENGTH_SHORT).show();
            }
            isClick = false;
        }

    }

    private void startActivity() {
        // Reads the fields again instead of keeping the sent values, trimming them the same way as
        // for the request.
        String phone = userPhone.getText().toString().trim();
        String password = userPW.getText().toString().trim();
        Intent intent = new Intent(RegistionActivity.this,
                RegisterPhoneCheckActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("password", password);
        startActivity(intent);
    }
    
    @Override
    protected void onStart() {
        // Records entry to the registration screen with flag 0 under the stored user id; onStop
        // records leaving with flag 1.
        dbHelperUtil.insertUserOperation(
                sharePrefence.getUserId(), "registration",
                0);
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        dbHelperUtil.insertUserOperation(
                sharePrefence.getUserId(), "registration",
                1);
        super.onStop();
    }
}
