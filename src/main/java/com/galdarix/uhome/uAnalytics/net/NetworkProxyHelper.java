package com.galdarix.uhome.uAnalytics.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import org.apache.http.HttpHost;

/****
 * 用于设置用户使用CMWAP接入点时代理服务器设置
 *
 */
public class NetworkProxyHelper {

	/***
	 * 当前用户的网络接入点是否为cmwap或uniwap
	 * @param context
	 * @return
	 */
	public static boolean isCmwapNetwork(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		String extraInfo = null;

		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info != null) {
			extraInfo = info.getExtraInfo();
		}

		return extraInfo != null && (extraInfo.equals("cmwap") || extraInfo.equals("uniwap"));
	}

	/***
	 * 获取当前用户的接入网络代理地址
	 * @param context
	 * @return
	 */
	public static HttpHost getProxy(Context context) {

		HttpHost target = null;
		if (NetworkProxyHelper.isCmwapNetwork(context)) {
			String host = Proxy.getHost(context);
			int port = Proxy.getPort(context);
			if ((host == null) || TextUtils.isEmpty(host.trim())) {
				host = "10.0.0.172";
			}
			if (port == -1) {
				port = 80;
			}

			target = new HttpHost(host, port);
		}
		return target;
	}

}
