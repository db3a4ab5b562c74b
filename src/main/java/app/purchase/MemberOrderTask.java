/*
 * Requests an order number for a membership purchase. It posts user id, amount, month count and
 * grade in the background and gives the response body to a MemberOrderListener after the progress
 * dialog closes.
 */
package app.purchase;

import android.content.Context;

import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.util.AppHelper;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 订单号获取
 *
 */
public final class MemberOrderTask extends ProgressTask {
    MemberOrderListener listener;

    public MemberOrderTask(Context context, MemberOrderListener memberOrderListener) {
        super(context);
        this.listener = memberOrderListener;
    }

    @Override
    protected final String doRequest(String[] params) {
        super.publishProgress(new String[]{"正在获取订单号,请稍候..."});
        // This default is returned when postForm yields no stream, so "0" reaches the listener for
        // a failed request.
        String orderId = "0";
        HashMap map = new HashMap<String, String>();
        // params is read by position: userid, money, month, grade.
        map.put("userid", params[0]);
        map.put("money", params[1]);
        map.put("month", params[2]);
        map.put("grade", params[3]);
        InputStream stream = AppHelper.postForm("http://func.cardhall.example:81/alipay_member/getorder.php", map, "UTF-8");
        if (stream != null) {
            orderId = AppHelper.readStreamToString(stream);
            Logger.log("订单号为：" + orderId);
        }

        return orderId;
    }

    @Override
    protected final void onResult(String result) {
        if (this.listener != null)
            this.listener.onOrderIdReceived(result);
    }
}
