/*
 * Shared coordinator for registration. prepareRegistration stores the user fields and asks for a
 * verification code. onCodeReceived runs on the fetch thread, hides the progress dialog and posts
 * the result to the Handler. submitRegistration starts RegisterThread, which reads the stored
 * fields. If the session still holds a code, requestCode skips the network and opens the
 * check-code dialog directly.
 */
package com.cyberix.hall_new.hall.verify;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.cyberix.hall_new.hall.checkcode.CheckCodeDialog;

public final class RegisterManager implements CodeListener {

	public static RegisterManager instance;

	public RegisterCallback callback;

	public Activity activity;

	String userId = "";

	String userName = "";

	String password = "";

	String game = "";

	String spId = "";

	String actId = "";

	private boolean codeReceived = false;

	public VerifyCodeSession session = VerifyCodeSession.getInstance();

	Handler handler = new RegisterHandler(this);

	/**
	 * activity is replaced on every call, so toasts and dialogs use the activity of the latest
	 * caller.
	 */
	public static synchronized RegisterManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new RegisterManager();
		}
		instance.activity = activity;

		return instance;
	}

	public final void requestCode() {
		if (VerifyCodeSession.getInstance().getCode() == null) {
			ProgressHelper.getInstance(activity).showDialog("正在获取验证码");
			// The listener must be set before the session starts the thread that calls it.
			VerifyCodeSession.getInstance().listener = this;

			VerifyCodeSession.getInstance().requestCode();
		} else {
			CheckCodeDialog.getInstance(activity).showWithCode();
		}
	}

	@Override
	public final void onCodeReceived(String mobile) {
		ProgressHelper.getInstance(activity).hideDialog();

		if (mobile == null) {
			this.handler.sendEmptyMessage(2);
		} else {
			// Nothing in this class sets codeReceived back to false once it is true.
			this.codeReceived = true;

			this.handler.sendEmptyMessage(1);
		}
	}

	public final void prepareRegistration(String userId, String userName,
			String password, String game, String spId, String actId) {
		this.userId = userId;
		this.userName = userName;
		this.password = password;
		this.game = game;
		this.spId = spId;
		this.actId = actId;

		requestCode();
	}

	/**
	 * callback must be set before this point, because RegisterThread calls it on success without a
	 * null check.
	 */
	public final void submitRegistration() {
		ProgressHelper.getInstance(activity).showDialog("正在加载中...");

		RegisterThread register = new RegisterThread(this);
		register.start();
	}

	public final void showToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public final boolean isCodeReceived() {
		return this.codeReceived;
	}
}
