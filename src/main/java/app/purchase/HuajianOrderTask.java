/*
 * Fetches an order number for this task's flow and passes it to a DianxinCallback. doRequest acts
 * only when params[0] is "1", posting action 1 with user id, amount and product id, and returns
 * the raw response. Every other path yields "0".
 */
package app.purchase;

import android.content.Context;

import com.cyberix.hall_new.util.AppHelper;
import com.cyberix.hall_new.util.Logger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单号获取 华建充值订单
 */
public final class HuajianOrderTask extends ProgressTask {
    private DianxinCallback listener; // 结果回调

    public HuajianOrderTask(Context context,
                            DianxinCallback dianxinCallback) {
        super(context);
        this.listener = dianxinCallback;
    }

    @Override
    protected final String doRequest(String[] params) {
        String result = "0";
        // Any first parameter other than "1" skips both the request and the progress message and
        // returns "0" at once.
        if (params[0].compareTo("1") == 0) {
            super.publishProgress(new String[] { "正在获取订单号,请稍候..." });

            Map<String, String> map = new HashMap<String, String>();
            map.put("action", "1");
            // The remaining params are read in the order userid, money, proid, so at least four
            // entries are needed overall.
            map.put("userid", params[1]);
            map.put("money", params[2]);
            map.put("proid", params[3]);

            InputStream stream = AppHelper.postForm(
                    "http://func.cardhall.example:81/huajian/getorder.php", map,
                    "UTF-8");

            if (stream != null) {
                result = AppHelper.readStreamToString(stream);
                Logger.log("订单号为：" + result);

                if (result.compareTo("0") == 0) {
                    result = "0";
                }
            }
        }

        return result;
    }

    @Override
    protected final void onResult(String data) {
        if (this.listener != null) {
            this.listener.onOrderIdReceived(data);
        }
    }
}
