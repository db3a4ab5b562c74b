/*
 * Shows short toasts on the looper of the thread that built GameClient: message 1 after a failed
 * connect, 2 after a login or refresh timeout, and 3 after the item-request timeout, with the text
 * chosen by loginType.
 */
package com.cyberix.hall_new.network;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {
	ToastHandler(GameClient owner) {
		super();
		this.owner = owner;
	}

	final GameClient owner;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (owner.loginType == 0) {
				Toast.makeText(owner.activity, "登陆失败,请检查网络重试!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(owner.activity, "刷新失败,请检查网络重试!", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			if (owner.loginType == 0) {
				Toast.makeText(owner.activity, "登陆超时,请检查网络重试!",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(owner.activity, "刷新超时,请检查网络重试!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			Toast.makeText(owner.activity, "获取道具超时,请检查网络重试!",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
