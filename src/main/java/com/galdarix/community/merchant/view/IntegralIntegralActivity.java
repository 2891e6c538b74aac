/*
 * Shows a text explanation fetched from the server. onCreate binds the navigation bar and text
 * view, shows a loading dialog, then requests the GetTextContent entry keyed "SELLER_RP_DESC". The
 * inline callback puts the returned text into the view on code 0, or toasts a non-empty server
 * message, and then dismisses the dialog.
 */
package com.galdarix.community.merchant.view;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_1.GetTextContent;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

public class IntegralIntegralActivity extends BaseActivity {
	private NavigationBarView view;
	private TextView textView;
	private Dialog dl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points_instructions);
		initView();
		// The dialog is created after initView but before getNetData, so it exists by the time the
		// callback dismisses it.
		dl = CommonUtil.createLoadingDialog(this);
		if (dl != null && !dl.isShowing()) {
			dl.show();
		}
		getNetData();
	}

	private void initView() {
		view = (NavigationBarView) findViewById(R.id.mypoints_instructions_NavigationBarView);
		view.setTitle("我的积分说明");
		textView = (TextView) findViewById(R.id.mypoints_instructions_tv);
		view.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getNetData() {
		GetTextContent getTextContent = new GetTextContent("SELLER_RP_DESC");
		HttpRest.httpRequest(getTextContent, new HttpRest.HttpClientCallback() {

			@Override
			public void callback(HttpParam param) {
				if (param instanceof GetTextContent) {
					GetTextContent.Response response = (GetTextContent.Response) param.getResponse();
					Log.e("su", response.getCode() + "");
					if (response.getCode() == 0) {
						textView.setText(response.getData().getTextContent());
					} else {
						// An empty server message produces no toast.
						if (!response.getMsg().isEmpty()) {
							Toast.makeText(IntegralIntegralActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					if (dl != null && dl.isShowing()) {
						dl.dismiss();
					}
				}
				// Because of the isShowing check, this second dismiss does nothing if the one
				// above already ran.
				if (dl != null && dl.isShowing()) {
					dl.dismiss();
				}
			}

		});
	}

}
