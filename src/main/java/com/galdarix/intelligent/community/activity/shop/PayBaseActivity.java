package com.galdarix.intelligent.community.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.galdarix.intelligent.community.attr.api.PayGoods2_2;
import com.galdarix.intelligent.community.attr.api.PayOrder2_2;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;
import com.galdarix.intelligent.community.common.api2_2.Pay;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;

import java.util.List;

/**
 * 支付页基类：通过Pay接口为商品（goods）生成订单或为待付款订单（orders）发起支付，
 * 支付宝支付时再用服务器返回的支付信息（data.orderInfo）调起支付宝付款。
 * 结果码：0 成功；1 用户取消支付；-1 网络或支付失败；其他为服务器返回的code
 */
public class PayBaseActivity extends Activity
{
	/** 付款类型：支付宝 */
	static final String PAY_TYPE_ALIPAY = "alipay";
	/** 付款类型：线下付款（货到付款） */
	static final String PAY_TYPE_GETGOODS = "offline";

	public interface OnPayResultListener
	{
		void onResult(int code, String msg);
	}

	/**
	 * 支付宝支付
	 */
	protected void aliPay(String trueName, String telephone, String address, List<PayOrder2_2> orders,
			List<PayGoods2_2> goods, OnPayResultListener listener)
	{
		pay(this, this, PAY_TYPE_ALIPAY, trueName, telephone, address, orders, goods, listener);
	}

	/**
	 * 货到付款
	 */
	protected void getGoods(String trueName, String telephone, String address, List<PayOrder2_2> orders,
			List<PayGoods2_2> goods, OnPayResultListener listener)
	{
		pay(this, this, PAY_TYPE_GETGOODS, trueName, telephone, address, orders, goods, listener);
	}

	static void pay(Context context, final Activity activity, final String payType, String trueName, String telephone,
			String address, List<PayOrder2_2> orders, List<PayGoods2_2> goods, final OnPayResultListener listener)
	{
		final Dialog dl = CommonUtil.createLoadingDialog(context);
		dl.show();
		String userId = new UserSharePrefence(context).getUserId();
		Pay pay = new Pay(userId, payType, address, telephone, trueName, orders, goods);
		HttpRest.httpRequest(pay, new HttpRest.HttpClientCallback() {
			@Override
			public void callback(HttpParam param) {
				Pay.Response response = (Pay.Response) param.getResponse();
				if (response.getCode() != 0 || !PAY_TYPE_ALIPAY.equals(payType)) {
					dl.dismiss();
					listener.onResult(response.getCode(), response.getMsg());
					return;
				}
				final String orderInfo = response.getData() == null ? null : response.getData().get("orderInfo");
				if (!CommonUtil.isNotEmpty(orderInfo)) {
					dl.dismiss();
					listener.onResult(-1, "获取支付信息失败");
					return;
				}
				final Handler handler = new Handler();
				new Thread(new Runnable() {
					@Override
					public void run() {
						final String result = new PayTask(activity).pay(orderInfo, true);
						Log.d("PayBaseActivity", "pay result: " + result);
						handler.post(new Runnable() {
							@Override
							public void run() {
								dl.dismiss();
								String status = getValue(result, "resultStatus");
								if ("9000".equals(status)) {
									listener.onResult(0, "支付成功");
								} else if ("6001".equals(status)) {
									listener.onResult(1, "支付已取消");
								} else {
									String memo = getValue(result, "memo");
									listener.onResult(-1, CommonUtil.isNotEmpty(memo) ? memo : "支付失败");
								}
							}
						});
					}
				}).start();
			}
		});
	}

	/**
	 * 取支付宝结果串 key={value};... 中的value
	 */
	private static String getValue(String result, String key)
	{
		int start = result.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		int end = result.indexOf("}", start);
		return end < 0 ? null : result.substring(start, end);
	}
}
