/*
 * Shared progress dialog whose show and hide requests travel as Handler messages, so worker
 * threads such as RegisterThread can call it. Each getInstance call rebinds the helper to the
 * given activity.
 */
package com.cyberix.hall_new.hall.verify;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

public final class ProgressHelper {

	String message;

	Activity activity;

	ProgressDialog dialog;

	private static ProgressHelper instance = null;

	/**
	 * The Handler binds to the looper of the thread that first creates the instance.
	 */
	private Handler handler = new ProgressHandler(this);

	public static synchronized ProgressHelper getInstance(Activity activity) {
		if (instance != null) {
			instance.activity = activity;
			return instance;
		} else {
			instance = new ProgressHelper();
			instance.activity = activity;

			return instance;
		}
	}

	public final void hideDialog() {
		handler.sendEmptyMessage(2);
	}

	public final void showDialog(String message) {
		// Hide is queued before show, and messages run in order, so an open dialog is dismissed
		// before a new one is built.
		hideDialog();

		this.message = message;

		handler.sendEmptyMessage(1);
	}
}
