package com.galdarix.intelligent.community.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import com.galdarix.intelligent.community.attr.api.PayGoods2_2;
import com.galdarix.intelligent.community.attr.api.PayOrder2_2;

import java.util.List;

/**
 * 列表中发起支付的适配器基类，支付流程同 PayBaseActivity
 */
public abstract class PayBaseAdapter extends BaseAdapter
{
	public interface OnPayResultListener extends PayBaseActivity.OnPayResultListener
	{
	}

	private Context context;
	private Activity activity;

	public PayBaseAdapter(Context context, Activity activity)
	{
		this.context = context;
		this.activity = activity;
	}

	/**
	 * 支付宝支付
	 */
	protected void aliPay(String trueName, String telephone, String address, List<PayOrder2_2> orders,
			List<PayGoods2_2> goods, OnPayResultListener listener)
	{
		PayBaseActivity.pay(context, activity, PayBaseActivity.PAY_TYPE_ALIPAY, trueName, telephone, address, orders,
				goods, listener);
	}

	/**
	 * 货到付款
	 */
	protected void getGoods(String trueName, String telephone, String address, List<PayOrder2_2> orders,
			List<PayGoods2_2> goods, OnPayResultListener listener)
	{
		PayBaseActivity.pay(context, activity, PayBaseActivity.PAY_TYPE_GETGOODS, trueName, telephone, address,
				orders, goods, listener);
	}
}
