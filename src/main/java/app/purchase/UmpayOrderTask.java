/*
 * Fetches an order number through NetHelper for this task's flow. It posts merid, user id, goods
 * id and amount plus fixed gamecap, spid and aid values. The response body is returned unless it
 * is blank or "0". Those cases, a missing stream and any exception all produce "0", which the
 * PayCallback then receives.
 */
package app.purchase;

import android.content.Context;

import com.cyberix.hall_new.network.NetHelper;
import com.cyberix.hall_new.util.Logger;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 联动支付获取订单号
 */
public final class UmpayOrderTask extends ProgressTask {
    private PayCallback listener;

    public UmpayOrderTask(Context context, PayCallback callback) {
        super(context);
        this.listener = callback;
    }

    @Override
    protected final String doRequest(String[] params) {
        // The catch covers exceptions from both the post and the read, so onResult still runs with
        // "0".
        try {
            super.publishProgress(new String[]{"正在获取订单号,请稍候..."});
            HashMap<String, String> map = new HashMap<String, String>();
            // params must be merid, userid, goodsid and money, in that order.
            map.put("merid", params[0]);
            map.put("userid", params[1]);
            map.put("goodsid", params[2]);
            map.put("money", params[3]);
            map.put("gamecap", "hall_new");
            map.put("spid", String.valueOf(0));
            map.put("aid", "123");
            InputStream is = NetHelper.postForm("http://www.cardhall.example/umpay/getorder.php", map, "utf-8");
            if (is != null) {
                String result = NetHelper.readStreamToString(is);
                if (is != null && result.trim().length() > 0 && result.compareTo("0") != 0) {
                    Logger.log("resultstr = " + result);
                    return result;
                } else {
                    return "0";
                }
            } else {
                return "0";
            }
        }catch (Exception e){
            return "0";
        }
    }

    @Override
    protected final void onResult(String result) {
        if (this.listener != null)
            this.listener.onOrderIdReceived(result);
    }
}
