/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask; not served by a registry, and no real payment is
 * made here). pay() answers in the SDK's form "resultStatus={...};memo={...};result={...}": "6001" (the user
 * cancelled, nothing paid) unless a test has called answerPaid(true), then "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    private static final String TAG = "PayTask";
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next payments answer paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        Log.d(TAG, "pay " + orderInfo);
        if (paid) {
            return "resultStatus={9000};memo={处理成功};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
