/*
 * Lazily created singleton whose getInstance is synchronized; stop dismisses the shared
 * CheckCodeDialog instance when one exists and does nothing when none was created.
 */
package com.cyberix.hall_new.hall.net.account;

import com.cyberix.hall_new.hall.checkcode.CheckCodeDialog;

/**
 * 注册账号的服务；stop 关闭仍在显示的验证码对话框。
 */
public final class AccountService {

	private static AccountService instance;

	public static synchronized AccountService getInstance() {
		if (instance == null) {
			instance = new AccountService();
		}
		return instance;
	}

	public final void stop() {
		if (CheckCodeDialog.instance != null) {
			CheckCodeDialog.instance.dismiss();
		}
	}
}
