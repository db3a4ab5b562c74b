/*
 * Runs an Alipay recharge for one entry of PayConfig.alipayGoods. startOrderRequest sends the user
 * name and the price to OrderNumberTask, whose reply arrives in onOrderIdReceived. That method
 * builds the order string, pays through the static pay, and reports to the handler with code 1
 * when paid or code 0 with a message. VipPayHall also calls pay and isPaid directly.
 */
package com.evrevan.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import app.purchase.OrderCallback;
import app.purchase.OrderNumberTask;
import com.alipay.sdk.app.PayTask;
import com.cyberix.hall_new.util.Logger;
import com.evrevan.PayConfig;
import com.evrevan.ShopItem;

/**
 * 支付宝充值：获取订单号，检查支付宝插件，支付，结果交给支付大厅的 handler（1 成功，0 未完成）
 */
public final class PurchaseFlow implements OrderCallback {
    private Activity activity;
    private String userName;
    private int goodIndex;
    private Handler handler;

    public PurchaseFlow(Activity activity, String userName, int goodIndex, Handler handler) {
        this.activity = activity;
        this.userName = userName;
        this.goodIndex = goodIndex;
        this.handler = handler;
    }

    public final void startOrderRequest() {
        String[] params = new String[2];
        params[0] = userName;
        // goodIndex must be a valid index into alipayGoods both here and again when the order id
        // arrives.
        params[1] = String.valueOf(PayConfig.alipayGoods.get(goodIndex).prize);
        new OrderNumberTask(activity, this).execute(params);
    }

    @Override
    public final void onOrderIdReceived(String orderId) {
        if (orderId.compareTo("0") == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("支付宝充值");
            builder.setMessage("获取订单号失败,请检查网络重试!");
            builder.setPositiveButton("确定", null).show();
            return;
        }
        ShopItem item = PayConfig.alipayGoods.get(goodIndex);
        // For a 6-yuan item the string ends in &total_fee=6, placed after out_trade_no and
        // subject.
        String result = pay(activity, "out_trade_no=" + orderId + "&subject=" + item.name + "&total_fee=" + item.prize);
        if (result == null) {
            return; // 插件未安装，已提示安装
        }
        if (isPaid(result)) {
            handler.obtainMessage(1).sendToTarget();
        } else {
            handler.obtainMessage(0, "支付未完成,购买失败").sendToTarget();
        }
    }

    // 检查支付宝插件后支付，返回支付结果；插件未安装时提示安装并返回 null
    public static String pay(Activity activity, String orderInfo) {
        if (!new InstallController(activity).checkPlugin()) {
            return null;
        }
        Logger.log("alipay orderInfo = " + orderInfo);
        return new PayTask(activity).pay(orderInfo);
    }

    // 支付结果形如 resultStatus={9000};memo={...};result={...}，9000 为支付成功
    public static boolean isPaid(String result) {
        // Only the resultStatus value {9000} counts as paid; any other status, or a missing one,
        // gives false.
        return "{9000}".equals(AppUtils.parseParams(result, ";").optString("resultStatus"));
    }
}
