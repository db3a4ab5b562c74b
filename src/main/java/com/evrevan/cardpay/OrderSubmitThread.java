/*
 * Sends the card payment order to the direct-order endpoint in one background post. It builds a
 * fixed-order string from the order fields the view filled in, ends it with the merchant key, and
 * hashes it to an MD5 hex verify string. It posts that string together with the same fields. The
 * reply is closed without being read, so the outcome is learned only through OrderPollThread.
 */
package com.evrevan.cardpay;

import com.cyberix.hall_new.util.Md5Util;
import com.cyberix.hall_new.util.AppHelper;
import com.evrevan.PayConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

final class OrderSubmitThread extends Thread {
    final AllCardPayView owner;

    OrderSubmitThread(AllCardPayView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        HashMap params = new HashMap();
        // The signature covers the fields in exactly this order. The key is only appended here and
        // is not among the posted parameters. Changing any signed value or the order of the fields
        // changes verifyString.
        String signSource = "version_id=2.00&merchant_id=YOUR_MERCHANT_ID&order_date=" + owner.orderDate + "&order_id=" + owner.orderId + "&amount=" + owner.amount + "&currency=RMB" + "&cardnum1=" + owner.cardNum1 + "&cardnum2=" + owner.cardNum2 + "&pm_id=" + owner.pmId + "&pc_id=" + owner.pcId + "&" + "merchant_key" + "=" + "YOUR_MERCHANT_KEY";
        String verifyString = Md5Util.md5Hex(signSource);
        params.put("version_id", "2.00");
        params.put("merchant_id", "YOUR_MERCHANT_ID");
        params.put("verifystring", verifyString);
        params.put("order_date", owner.orderDate);
        params.put("order_id", owner.orderId);
        params.put("amount", owner.amount);
        params.put("cardnum1", owner.cardNum1);
        params.put("cardnum2", owner.cardNum2);
        params.put("currency", "RMB");
        params.put("pm_id", owner.pmId);
        params.put("pc_id", owner.pcId);
        params.put("returl", "");
        params.put("notify_url", "http://func.gamehall.example:81/19pay/recvorder.php");
        params.put("retmode", "1");
        params.put("select_amount", owner.amount);
        params.put("order_pdesc", "");
        params.put("user_name", "");
        params.put("user_phone", "");
        params.put("user_mobile", "");
        params.put("user_email", "");
        InputStream stream = AppHelper.postForm(PayConfig.orderDirectUrl, params, "utf-8");
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }
}
