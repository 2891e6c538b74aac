/*
 * Shows a text notice whose nav-bar title comes from the "title" intent extra, used only when that
 * extra is non-empty. The body is fetched with a GetTextContent request for the "SIGN_IN" key,
 * sent once from initViews. A loading dialog is shown before the request and dismissed in callback
 * whatever the response code. On success the returned text fills notice_tv, and on failure the
 * server message is shown as a toast.
 */
package com.galdarix.intelligent.community.activity.topics;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_1.GetTextContent;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

/**
 * @Description: 最新公告详情
 */
public class NewNoticeActivity extends Activity implements View.OnClickListener, HttpRest.HttpClientCallback {

    private NavigationBarView notice_bar;
    private GetTextContent getTextContent;
    private Dialog dl;
    private TextView notice_tv;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newnotice);
        initViews();
    }

    private void initViews() {
        notice_tv = (TextView) findViewById(R.id.notice_tv);
        title = getIntent().getStringExtra("title");

        notice_bar = (NavigationBarView) findViewById(R.id.notice_bar);

        notice_bar.getLeftBtn().setOnClickListener(this);
        // Without a non-empty extra, the bar keeps whatever title it already had.
        if (!TextUtils.isEmpty(title)) {
            notice_bar.setTitle(title);
        }
        dl = CommonUtil.createLoadingDialog(this);
        if (dl != null) {
            if (!dl.isShowing()) {
                dl.show();
            }
        }
        // The response comes back asynchronously to callback below.
        getTextContent = new GetTextContent("SIGN_IN");
        HttpRest.httpRequest(getTextContent, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the left nav button is registered with this listener, so any other id falls
            // through.
            case R.id.nav_left:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void callback(HttpParam para) {
        if (para instanceof GetTextContent) {
            GetTextContent.Response response = (GetTextContent.Response) para.getResponse();
            if (response.getCode() == 0) {
                // Empty text leaves the TextView's existing content in place rather than clearing
                // it.
                if (!TextUtils.isEmpty(response.getData().getTextContent()))
                    notice_tv.setText(response.getData().getTextContent());
            } else {
                CommonUtil.ShowToast(NewNoticeActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
            // Dismissed on both outcomes, so a failed request does not leave the spinner up.
            if (dl != null) {
                if (dl.isShowing()) {
                    dl.dismiss();
                }
            }
        }
    }

}
