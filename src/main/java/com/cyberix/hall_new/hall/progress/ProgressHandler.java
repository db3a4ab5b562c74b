/*
 * Shows or closes ProgressHelper's progress dialog on the main looper. It reads the helper's
 * activity and message and stores the dialog back into the helper, so callers can post messages
 * from any thread.
 */
package com.cyberix.hall_new.hall.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import android.app.ProgressDialog;

final class ProgressHandler extends Handler {
  final ProgressHelper owner;

  ProgressHandler(ProgressHelper helper) {
	super(Looper.getMainLooper());
	this.owner = helper;
  }

  // 1 shows the progress dialog, 2 closes it
  @Override
  @SuppressWarnings("deprecation")
public final void handleMessage(Message msg) {
	try {
	  switch (msg.what) {
		case 1:
		  // Each show builds a new dialog. ProgressHelper posts a close first, so any previous
		  // dialog is closed before this one opens.
		  owner.dialog = new ProgressDialog(owner.activity);

		  owner.dialog.setMessage(owner.message);
		  owner.dialog.setCanceledOnTouchOutside(false);
		  owner.dialog.show();
		  return;
		case 2:
		  // A close with no open dialog does nothing. This case falls through to default, which
		  // returns.
		  if (owner.dialog != null) {
			owner.dialog.cancel();
			owner.dialog.dismiss();
			owner.dialog = null;
		  }
		default:
		  return;
	  }

	} catch (Exception e) {
	  System.out.println("ProgressShow err " + e.toString());
	}

  }
}
