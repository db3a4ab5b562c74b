/*
 * Does the dialog work for ProgressHelper on its looper thread. Message 1 builds a dialog from the
 * helper's current activity and message and shows it; touches outside the dialog do not close it.
 * Message 2 dismisses the dialog and drops it, and exceptions are logged.
 */
package com.cyberix.hall_new.hall.verify;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {

	final ProgressHelper owner;

	ProgressHandler(ProgressHelper owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1:
				owner.dialog = new ProgressDialog(owner.activity);

				owner.dialog.setMessage(owner.message);
				owner.dialog.setCanceledOnTouchOutside(false);
				owner.dialog.show();
				break;
			case 2:
				if ((owner.dialog != null) && (owner.dialog.isShowing())) {
					owner.dialog.dismiss();
					owner.dialog = null;
				}

				break;
			}
		} catch (Exception e) {
			System.out.println("ProgressShow err " + e.toString());
		}
	}
}
