/*
 * Stand-in for the Alipay payment SDK: charges nothing and answers unpaid (resultStatus 6001);
 * only a test that sets paid = true gets the paid answer (resultStatus 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    /** set by a test only */
    public static boolean paid = false;
    /** the last order handed on, for a test to read */
    public static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** answers "resultStatus={..};memo={..};result={..}" */
    public String pay(String orderInfo) {
        Log.d("alipay", "pay " + orderInfo);
        lastOrderInfo = orderInfo;
        if (paid) {
            return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
