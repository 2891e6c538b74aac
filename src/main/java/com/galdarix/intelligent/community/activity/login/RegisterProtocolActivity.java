/*
 * Shows one of two agreement texts, chosen by the integer extra "protocol_type" in the launching
 * Intent. Type 1 sets a title and loads a bundled asset file into the text view at once. Type 2
 * sets another title and sends a GetTextContent request keyed "USE_PROTOCOL" to the server, and
 * the reply arrives later through callback. The navigation bar's left button closes the screen.
 */
package com.galdarix.intelligent.community.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_1.GetTextContent;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

public class RegisterProtocolActivity extends Activity implements View.OnClickListener, HttpRest.HttpClientCallback {
    private TextView protocol_content;

    private NavigationBarView navigationBarView;

    /**
     * Defaults to PROTOCOL_USER and is overwritten in initDatas from the Intent extra, which also
     * falls back to PROTOCOL_USER when the extra is absent.
     */
    private int type = PROTOCOL_USER;

    public static final int PROTOCOL_USER = 1;
    public static final int PROTOCOL_SHOP = 2;
    private GetTextContent getTextContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_protocol);
        initViews();
        // initViews must run first, because initDatas writes into the title bar and text view that
        // initViews looks up.
        initDatas();
    }

    private void initViews() {
        protocol_content = (TextView) findViewById(R.id.protocol_content);
        navigationBarView = (NavigationBarView) findViewById(R.id.protocol_NavigationBarView);
        navigationBarView.getLeftBtn().setOnClickListener(this);
    }

    private void initDatas() {
        if (getIntent() != null) {
            type = getIntent().getIntExtra("protocol_type", PROTOCOL_USER);
            // Any value other than 1 or 2 leaves both the title and the content as the layout
            // defines them.
            if (type == 1) {
                navigationBarView.setTitle("软件用户使用协议");
                protocol_content.setText(CommonUtil.getAsset(this, "submit_protocol.txt"));
            } else if (type == 2) {
                navigationBarView.setTitle("智慧社区平台使用协议");
                getTextContent = new GetTextContent("USE_PROTOCOL");
                HttpRest.httpRequest(getTextContent, this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.nav_left:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void callback(HttpParam param) {
        // Only GetTextContent replies are handled. The text is replaced only when the code is 0
        // and the returned content is non-empty, so an error reply or empty text leaves the view
        // as it was.
        if (param instanceof GetTextContent) {
            GetTextContent.Response response = (GetTextContent.Response) param.getResponse();
            if (response.getCode() == 0) {
                if (!TextUtils.isEmpty(response.getData().getTextContent())) {
                    protocol_content.setText(response.getData().getTextContent());
                }
            }
        }
    }
}
