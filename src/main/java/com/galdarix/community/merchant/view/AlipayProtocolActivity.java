/*
 * Shows the merchant online-payment agreement text, fetched from the server when the screen opens.
 * initViews shows a loading dialog and sends a GetTextContent request built with "PAYONLINE".
 * callback puts the returned text into notice_tv, or toasts the server message on error, then
 * closes the dialog. The left navigation button closes the screen. As a BaseActivity it also gets
 * that class's service binding and broadcast receiver.
 */
package com.galdarix.community.merchant.view;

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
 * 支付协议界面
 *
 */
public class AlipayProtocolActivity extends BaseActivity implements View.OnClickListener, HttpRest.HttpClientCallback {

    private NavigationBarView notice_bar;// 标题栏
    private TextView notice_tv;
    private String title;
    private Dialog dl;
    private GetTextContent getTextContent;// 协议内容请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newnotice);
        initViews();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        notice_tv = (TextView) findViewById(R.id.notice_tv);
        notice_bar = (NavigationBarView) findViewById(R.id.notice_bar);
        notice_bar.getLeftBtn().setOnClickListener(this);
        notice_bar.setTitle("商家在线支付协议");
        // The dialog is shown before the request so it covers the wait, and callback is the only
        // place that dismisses it.
        dl = CommonUtil.createLoadingDialog(this);
        if (dl != null && !dl.isShowing()) {
            dl.show();
        }
        getTextContent = new GetTextContent("PAYONLINE");
        // Passing this activity as the callback routes the reply into callback below.
        HttpRest.httpRequest(getTextContent, this);

    }

    /**
     * 组件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left:
                finish();
                break; 
            default:
                break;
        }
    }
    
    /**
     * 接口请求回调方法
     */
    @Override
    public void callback(HttpParam param) {
        // Replies of any other request type are ignored here, and the dialog stays open.
        if(param instanceof GetTextContent) {
            GetTextContent.Response response = ((GetTextContent.Response)param.getResponse());
            // Code 0 counts as success. If the returned text is empty, notice_tv keeps whatever it
            // already shows.
            if(response.getCode() == 0){
                if (!TextUtils.isEmpty(response.getData().getTextContent())) {
                    notice_tv.setText(response.getData().getTextContent());
                }
            } else {
                CommonUtil.ShowToast(AlipayProtocolActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
            // Runs for success and error alike, so the dialog closes once any GetTextContent reply
            // arrives.
            if (dl != null && dl.isShowing()) {
                dl.dismiss();
            }
        }
    }

}
