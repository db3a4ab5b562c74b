/*
 * Static helpers run when the register screen closes: one ends a verify-code session, and the
 * other drops the cached check-code dialog.
 */
package com.cyberix.hall_new.hall.net;

import com.cyberix.hall_new.hall.checkcode.CheckCodeDialog;
import com.cyberix.hall_new.hall.verify.VerifyCodeSession;

/**
 * 注册界面关闭时释放注册的连接。
 */
public final class ConnectionManager {

	// 结束验证码会话：取消过期计时，清除号码和验证码
	public static void close(VerifyCodeSession session) {
		session.reset();
	}

	// 丢弃绑定在旧界面上的验证码对话框，下次注册为新界面重新创建
	public static void reset() {
		CheckCodeDialog.reset();
	}
}
