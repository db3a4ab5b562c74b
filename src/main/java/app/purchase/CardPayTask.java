/*
 * Submits a card payment off the UI thread and reports it to a CardPayListener as a numeric flag
 * plus a message. doRequest posts the user id, goods id, card info and message, splits the reply
 * on '|', and packs the outcome into one string. onResult then separates the first character from
 * the rest.
 */
package app.purchase;

import android.content.Context;

import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.util.AppHelper;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 卡类支付类
 *
 */
public final class CardPayTask extends ProgressTask {
    CardPayListener listener;

    public CardPayTask(Context context, CardPayListener cardPayListener) {
        super(context);
        this.listener = cardPayListener;
    }

    // 返回值首字符为结果标志（1 成功，0 失败），其余为提示信息
    @Override
    protected final String doRequest(String[] params) {
        super.publishProgress(new String[]{"正在支付,请稍候..."});
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userid", params[0]);
        map.put("goodsid", params[1]);
        map.put("cardinfo", params[2]);
        map.put("msg", params[3]);
        InputStream is = AppHelper.postForm("http://func.cardhall.example:81/androidinterface/dopostdata.php", map, "UTF-8");
        if (is != null) {
            String result = AppHelper.readStreamToString(is);
            Logger.log("regstr = " + result);
            // The reply is read as code|message. A server code of 0 becomes a leading "1" and a
            // code of 1 becomes a leading "0", so "0|ok" returns "1ok".
            String[] parts = result.split("[|]");
            if ((parts != null) && (parts.length >= 2)) {
                if (Integer.parseInt(parts[0]) == 0) {
                    return 1 + parts[1];
                }
                if (1 == Integer.parseInt(parts[0])) {
                    Logger.log("regstate[1] = " + parts[1]);
                    return 0+parts[1];
                }
            }
        }
        // Reached when there is no stream, fewer than two parts or any other code, so every
        // returned string starts with a digit for onResult to parse.
        return "0充值失败,请检查网络重试!";
    }

    @Override
    protected final void onResult(String result) {
        if (this.listener != null)
            this.listener.onRechargeResult(
                    Integer.valueOf(result.substring(0, 1)),
                    result.substring(1));
    }
}
