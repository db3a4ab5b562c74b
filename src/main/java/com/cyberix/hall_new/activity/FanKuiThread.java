/*
 * Submits a feedback entry on a worker thread by posting game name, user id, content, phone number
 * and an MD5 signature to the feedback endpoint, and retrying while no stream comes back. The
 * first character of the reply picks the outcome, which is shown as a toast through
 * FanKuiActivity's handler as message 1, and the progress dialog is dismissed on every path. On
 * success the activity is also finished. Whenever a reply was received, a "fankui" statistics
 * event records success or fail.
 */
package com.cyberix.hall_new.activity;

import android.os.Message;

import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.util.Md5Util;
import com.cyberix.hall_new.hall.progress.ProgressHelper;
import com.stats.agent.StatsAgent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class FanKuiThread extends Thread {
    final FanKuiActivity activity;
    
    /** 用户名 */
    private final String uid;
    /** 内容 */
    private final String content;
    /** 电话 */
    private final String tel;
    
    FanKuiThread(final FanKuiActivity activity,final String uid, final String content, final String tel) {
        this.activity = activity;
        this.uid = uid;
        this.content = content;
        this.tel = tel;
    }
    
    @Override
    public final void run() {
        Map<String, String> map = new HashMap<String, String>();
        String gamename = "hall_new";
        map.put("game", gamename);
        map.put("uid", this.uid);
        map.put("cont", content);
        // The signature covers game name, uid and content joined with a fixed suffix; tel is sent
        // but is not part of it.
        String msg = gamename+uid+content+"FEEDBACK_SECRET_PLACEHOLDER";
        msg = Md5Util.md5Hex(msg);

        map.put("msg", msg);
        map.put("tel", tel);
        Logger.log("加密后的msg ="+msg+"用户名"+uid);
        Logger.log("内容"+content);
        InputStream in = FanKuiActivity.postForm("http://m.gamehall.example/feedback/feedback.php", map, "UTF-8");
        byte count = 0;
        // count is tested before it is incremented, so retries run for count 0 through 5; with the
        // first call that makes at most seven posts before giving up.
        while (in == null) {
            if (count++ > 5) {
                break;
            }
            //再次请求一次
            in = FanKuiActivity.postForm("http://m.gamehall.example/feedback/feedback.php", map, "UTF-8");
        }
        if (in == null) {
            ProgressHelper.getInstance(activity).dismiss();
            Message message = new Message();
            message.what = 1;
            message.obj = "提交失败,请检查网络重试";
            activity.handler.sendMessage(message);
        } else {
            HashMap<String, String> feedbackEvent = new HashMap<String, String>();
            String regstate = FanKuiActivity.readStream(in);
            Logger.log("反馈收到信息！"+regstate);
            // An empty reply maps to ' ', which falls into the generic failure branch.
            char regChar = regstate.length() > 0 ? regstate.charAt(0) : ' ';
            Logger.log("regstate = " + regChar);
            Message message = new Message();
            message.what = 1;
            if ('0' == regChar) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ProgressHelper.getInstance(activity).dismiss();
                // The reason is the reply with its first two characters dropped; Math.min keeps a
                // one-character reply such as "0" from throwing and yields an empty reason.
                message.obj = "提交失败   失败原因 : " + regstate.substring(Math.min(2, regstate.length()), regstate.length());
                activity.handler.sendMessage(message);
                feedbackEvent.put("state", "fail");
            } else if ('1' == regChar) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                message.obj = "提交成功";
                activity.handler.sendMessage(message);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ProgressHelper.getInstance(activity).dismiss();
                activity.finish();
                feedbackEvent.put("state", "success");
            } else {
                ProgressHelper.getInstance(activity).dismiss();
                message.obj = "提交失败,请检查网络重试";
                activity.handler.sendMessage(message);
                feedbackEvent.put("state", "fail");
            }
            StatsAgent.onEvent(activity, "fankui", feedbackEvent);
        }
    }
}
