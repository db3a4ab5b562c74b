/*
 * Closes a DianxinPay's shared progress dialog when it receives what=1, which DianxinOrderPoller
 * posts when polling ends. Other message codes are ignored. Because it is a Handler, the worker
 * thread can trigger the dismissal without touching the dialog itself.
 */
package com.evrevan.dianxin;

import android.os.Handler;
import android.os.Message;

import com.cyberix.hall_new.util.Logger;

final class DianxinProgressHandler extends Handler {
	DianxinProgressHandler(DianxinPay dianxinPay) {
		this.dianxin = dianxinPay;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Logger.log("closeProgress");
			if (this.dianxin.progressDialog != null) {
				this.dianxin.progressDialog.cancel();
				this.dianxin.progressDialog.dismiss();
				this.dianxin.progressDialog = null;
			}
			break;
		default:
			return;
		}
	}

	final DianxinPay dianxin;

}
