/*
 * Shows the password recovery web page in an in-app WebView with JavaScript enabled, keeping every
 * followed link in the same view. The navigation bar's left button closes the screen. onStart and
 * onStop record the visit with flag 0 and 1 under the forget_Password key.
 */
package com.galdarix.intelligent.community.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

public class ForgetPWActivity extends Activity implements View.OnClickListener {

	private NavigationBarView view;
	private WebView webview;
	private UserSharePrefence sharePrefence;
	private DBHelperUtil dbHelperUtil;
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zh_forget);
		sharePrefence = new UserSharePrefence(this);
		dbHelperUtil = new DBHelperUtil(this);
		findViews();
	}

	private void findViews() {
		view = (NavigationBarView) findViewById(R.id.forget_NavigationBarView);
		view.getLeftBtn().setOnClickListener(this);
		webview = (WebView) findViewById(R.id.myWV);
		webview.getSettings().setJavaScriptEnabled(true); //加载js
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//设置在自己的WebView中继续浏览
				view.loadUrl(url);
				// Returning true after loading the URL here stops the system from handing the link
				// to an outside browser.
				return true;
			}
		});
		// The fixed start page of the recovery flow; later pages arrive through the link handler
		// above.
		webview.loadUrl("https://m.vendor.example/ids/mobile/find-pwd-loginName.jsp");
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		}
	}

	@Override
	protected void onStart() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "forget_Password", 0);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		dbHelperUtil.insertUserOperation(sharePrefence.getUserId(), "forget_Password", 1);
		super.onStop();
	}
}
