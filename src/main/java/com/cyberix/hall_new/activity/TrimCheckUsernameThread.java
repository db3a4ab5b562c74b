/*
 * Checks on a worker thread whether a login name is free by posting the trimmed name with type
 * "1", and reports the result to RegisterActivity's handler as message 11.
 */
package com.cyberix.hall_new.activity;

import android.os.Message;

import com.cyberix.hall_new.network.NetHelper;
import com.cyberix.hall_new.util.Logger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** 检测用户名是否可用，提交前去除首尾空格 */
final class TrimCheckUsernameThread extends Thread {
    final RegisterActivity activity;
    /** 用户名 */
    private final String username;
    
    TrimCheckUsernameThread(final RegisterActivity activity, final String username) {
        this.activity = activity;
        this.username = username;
    }
    
    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 11;
        Map<String, String> map = new HashMap<String, String>();
        // Surrounding spaces are removed, so " bob " is checked as "bob".
        map.put("uname", username.trim());
        map.put("type", "1");

        InputStream in = NetHelper.postForm("http://m.gamehall.example/reg/mobile_checkuser.php", map, "UTF-8");
        String str = NetHelper.readStreamToString(in);
        Logger.log("reg =" + str);
        try {
            // An empty reply makes charAt throw; the catch leaves arg1 at 0 and the message is
            // still sent, and RegisterHandler's case 11 ignores it.
            if ('1' == str.charAt(0)) {// 返回'1'表示可用
                msg.arg1 = 1;// 用户名可用
            } else {
                msg.arg1 = 2;// 用户名不可用
            }
        } catch (Exception e) {
            Logger.log("err in checkname 1 " + e.toString());
        }
        activity.handler.sendMessage(msg);
    }
}
