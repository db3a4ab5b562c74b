/*
 * Polls the order status endpoint for one card payment, using startTime, polling and timeoutMillis
 * from the owning view. It stops when a reply signals completion or the time limit passes. It then
 * asks ProgressHandler to close the progress dialog and either shows the timeout alert or notifies
 * the view's result handler.
 */
package com.evrevan.cardpay;

import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.util.AppHelper;
import com.evrevan.PayConfig;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class OrderPollThread extends Thread {
    final AllCardPayView owner;
    private final String orderId;

    OrderPollThread(AllCardPayView owner, String orderId) {
        this.owner = owner;
        this.orderId = orderId;
    }

    @Override
    public final void run() {
        try {
            // The first check waits 3 s. With 3 s between posts and a 60000 ms limit counted from
            // startTime, this gives roughly nineteen posts at most.
            Thread.sleep(3000L);
        } catch (Exception ignored) {
        }

        Map params = new HashMap();
        params.put("action", "2");
        params.put("userid", owner.userId);
        params.put("orderid", orderId);

        while(owner.polling && System.currentTimeMillis() - owner.startTime < owner.timeoutMillis) {
            Logger.log("startHuajian-->come in while()");
            InputStream stream = AppHelper.postForm(PayConfig.getOrderUrl, params, "UTF-8");
            String result;
            if(stream != null) {
                result = AppHelper.readStreamToString(stream);
                Logger.log("AllCardPayController startCheckBuyResult=" + result);
                // A reply other than "1" that starts with '0' ends the polling.
                if(result.compareTo("1") != 0 && result.length() > 0 && '0' == result.charAt(0)) {
                    // Example: "0" or "0,x" ends the loop, while "1" or an empty reply keeps it
                    // going. A null stream just waits and retries.
                    owner.polling = false;
                }

                try {
                    Thread.sleep(3000L);
                } catch (Exception e) {
                    Logger.log("err int getorder" + e.toString());
                }
            } else {
                try {
                    Thread.sleep(3000L);
                } catch (Exception e) {
                    Logger.log("err int getorder" + e.toString());
                }
            }
        }

        owner.progressHandler.sendEmptyMessage(1);
        Logger.log("running_coinThread = " + owner.polling);
        // If polling is still true, the loop ended on the time limit and the timeout alert is
        // shown. If it is false, a reply ended it and the result handler receives what 1.
        if(owner.polling) {
            owner.progressHandler.sendEmptyMessage(2);
        } else {
            owner.resultHandler.obtainMessage(1).sendToTarget();
        }

    }
}
