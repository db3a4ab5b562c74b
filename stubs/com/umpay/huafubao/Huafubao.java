/*
 * Stand-in for the Huafubao (China Mobile phone-bill pay) SDK: charges nothing and answers unpaid
 * (code 1); only a test that sets paid = true gets the paid answer (code 5).
 */
package com.umpay.huafubao;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class Huafubao {
    /** set by a test only */
    public static boolean paid = false;
    /** the last payment asked for, for a test to read */
    public static Map lastPayment;

    private HuafubaoListener listener;

    public Huafubao(Activity activity, HuafubaoListener listener) {
        this.listener = listener;
    }

    public void a(Map map) {
        Log.d("huafubao", "pay " + map);
        lastPayment = map;
        if (paid) {
            listener.a(5, "支付成功");
        } else {
            listener.a(1, "支付未完成");
        }
    }
}
