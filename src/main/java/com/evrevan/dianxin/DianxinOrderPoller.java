/*
 * A worker thread that polls an order-status endpoint every three seconds until the order is
 * reported or the owner's timeout passes, then notifies the UI. It reads running, startTime and
 * timeoutMillis from DianxinPay, which must set startTime and running=true before start(). When
 * the loop ends, it asks progressHandler to close the progress dialog and posts a result code to
 * callbackHandler.
 */
package com.evrevan.dianxin;

import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.util.AppHelper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class DianxinOrderPoller extends Thread {
	final DianxinPay owner;
	private final String orderId;

	DianxinOrderPoller(DianxinPay dianxinPay, String orderId) {
		this.owner = dianxinPay;
		this.orderId = orderId;
	}

	@Override
	public final void run() {
		try {
			// Waits three seconds before the first query.
			Thread.sleep(3000L);
		} catch (Exception ex) {
		}
		Map params = new HashMap();
		params.put("action", "2");
		params.put("userid", this.owner.userId);
		params.put("orderid", this.orderId);
		while (this.owner.running
				&& System.currentTimeMillis() - this.owner.startTime < this.owner.timeoutMillis) {
			Logger.log("startHuajian-->come in while()");
			InputStream stream = AppHelper.postForm(
					"http://func.shop.example:81/huajian/getorder.php", params,
					"UTF-8");
			if (stream != null) {
				String result = AppHelper.readStreamToString(stream);
				Logger.log("startHuajiang-->order-->reg1=" + result);
				// A body that starts with '0' ends polling by clearing running. A body of "1", or
				// an empty body, keeps the loop going. For example, "0" or "0ok" stops the loop,
				// while "10" continues it.
				if (result.compareTo("1") != 0 && result.length() > 0 && '0' == result.charAt(0)) {
					this.owner.running = false;
				}
				try {
					Thread.sleep(3000L);
				} catch (Exception ex) {
					Logger.log(new StringBuilder(
							"err int getorder").append(ex
							.toString()).toString());
				}
			} else {
				try {
					Thread.sleep(3000L);
				} catch (Exception ex) {
					Logger.log(new StringBuilder(
							"err int getorder").append(ex
							.toString()).toString());
				}
			}
		}
		// what=1 makes DianxinProgressHandler close the dialog on the handler's thread rather than
		// on this worker thread.
		this.owner.progressHandler.sendEmptyMessage(1);
		Logger.log("running_coinThread = " + this.owner.running);
		// If running is still true, the loop ended by timeout and 0 is posted. If it is false, the
		// server reported the order and 1 is posted.
		if (this.owner.running) {
			this.owner.callbackHandler.obtainMessage(0).sendToTarget();
		} else {
			this.owner.callbackHandler.obtainMessage(1).sendToTarget();
		}
	}
}
