/*
 * Does registration UI work on its looper thread: message 1 opens the check-code dialog, message 2
 * shows the fetch-failure toast, and message 3 shows msg.obj as a toast when it is present.
 */
package com.cyberix.hall_new.hall.verify;

import android.os.Handler;
import android.os.Message;

import com.cyberix.hall_new.hall.checkcode.CheckCodeDialog;

final class RegisterHandler extends Handler {

	RegisterHandler(RegisterManager owner) {
		this.owner = owner;
	}

	final RegisterManager owner;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			CheckCodeDialog.getInstance(owner.activity).showWithCode();
			break;
		case 2:
			owner.showToast("获取验证码失败,请重试!");
			break;
		case 3:
			if (msg.obj != null) {
				owner.showToast((String) msg.obj);
			}

			break;
		}
	}
}
