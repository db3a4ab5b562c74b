/*
 * Fetches a nickname for registration on a worker thread by posting a form whose fields all hold
 * the fixed value "2", signed with an MD5 of a fixed string plus the activity's scrambleKey. It
 * reports message 1 on success or message 2 otherwise.
 */
package com.cyberix.hall_new.activity;

import com.cyberix.hall_new.network.NetHelper;
import com.cyberix.hall_new.util.Md5Util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** 通过网络获取昵称等数据 */
final class ModifyInfoThread extends Thread {
    final RegisterActivity activity;

    ModifyInfoThread(final RegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uname", "2");
        map.put("username", "2");
        map.put("pwd", "2");
        map.put("newdata", "2");
        map.put("newdata2", "2");
        map.put("newdata3", "2");
        map.put("type", "2");
        String pwdmd5 = "22222";
        String md5 = Md5Util.md5Hex(pwdmd5 + activity.scrambleKey);
        map.put("mstr", md5);

        InputStream in = NetHelper.postForm("http://m.gamehall.example/reg/mobile_modify_recv_android.php", map, "UTF-8");
        if (in != null) {
            String regstate = NetHelper.readStreamToString(in);
            char regChar = regstate.length() > 0 ? regstate.charAt(0) : ' ';
            // Success needs a '3' first and at least two characters, so substring(2) cannot throw;
            // e.g. "3|Ann" sets nick to "Ann", while "3|" sets it to an empty string.
            if ('3' == regChar && regstate.length() > 1) {// 获取成功
                activity.nick = regstate.substring(2);
                activity.handler.sendEmptyMessage(1);
            } else {
                activity.handler.sendEmptyMessage(2);
            }
        } else {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
