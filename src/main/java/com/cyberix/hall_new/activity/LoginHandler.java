/*
 * Applies login and refresh results on the UI thread: an arg1 of 1 or 2 counts as success, and
 * anything else shows an error toast.
 */
package com.cyberix.hall_new.activity;

import android.os.Handler;
import android.os.Message;

import com.stats.agent.StatsAgent;

/**
 * 在Handler中更新数据，避免其它线程直接操作UI组件
 */
final class LoginHandler extends Handler {
    final LoginActivity activity;
    
    LoginHandler(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        String errTips = null;
        switch (msg.what) {
        case LoginActivity.LOGIN_RESULT:// 登录消息返回
            if (msg.arg1 == 1 || msg.arg1 == 2) {
                activity.updateLoginState();
                // When pendingRestore is set, the account is neither saved nor counted as a login
                // event.
                if (!activity.pendingRestore) {
                    LoginActivity.saveAccount(activity);
                    StatsAgent.onEvent(activity, "login");
                }
            } else {
                errTips = "登陆失败,请检查用户名密码是否错误";
                LoginActivity.showToast(this.activity, errTips);
                // A failed login clears both fields and puts focus back on the phone field for a
                // fresh attempt.
                activity.phoneEdit.setText("");
                activity.phoneEdit.requestFocus();
                activity.pwdEdit.setText("");
            }
            break;
        case LoginActivity.REFRESH_RESULT:// 更新数据消息返回后的刷新
            if (msg.arg1 == 1 || msg.arg1 == 2) {
                LoginActivity.showToast(this.activity, "刷新成功");
                // The account view is redrawn only on success; on failure it keeps its old data.
                activity.refreshAccountView();
            } else {
                errTips = "刷新失败,请检查网络后重试";
                LoginActivity.showToast(this.activity, errTips);
            }
            break;
        default:
            break;
        }
    }
}
