/*
 * Checks on a worker thread whether a nickname is free by posting it to the server with type "2",
 * then reports the answer to RegisterActivity's handler as message 10.
 */
package com.cyberix.hall_new.activity;

import android.os.Message;

import com.cyberix.hall_new.network.NetHelper;
import com.cyberix.hall_new.util.Logger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** 检查昵称是否可用 */
final class CheckUsernameThread extends Thread {
    final RegisterActivity activity;
    /** 昵称 */
    private final String nick;
    
    CheckUsernameThread(final RegisterActivity activity, final String nick) {
        this.activity = activity;
        this.nick = nick;
    }
    
    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 10;
        Map<String, String> map = new HashMap<String, String>();
        map.put("uname", this.nick);
        map.put("type", "2");

        InputStream in = NetHelper.postForm("http://m.gamehall.example/reg/mobile_checkuser.php", map, "UTF-8");
        try {
            String str = NetHelper.readStreamToString(in);
            // An empty or unreadable reply throws here and is caught, which leaves arg1 at 0, and
            // RegisterHandler's case 10 ignores that value.
            if ('1' == str.charAt(0)) {// 返回'1'表示可用
                msg.arg1 = 1;// 昵称可用
            } else {
                msg.arg1 = 2;// 昵称不可用
            }
        } catch (Exception e) {
            Logger.log("err in checkname 2 " + e.toString());
        }
        // The message is sent even after a failure, so the handler always hears back.
        activity.handler.sendMessage(msg);
    }
}
