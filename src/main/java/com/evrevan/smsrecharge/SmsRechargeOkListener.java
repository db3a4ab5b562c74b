/*
 * Success dialog button for SmsRecharge. Clicking posts what=1 to the owner's handler, which the
 * caller sees after a successful recharge.
 */
package com.evrevan.smsrecharge;

import android.content.DialogInterface;

final class SmsRechargeOkListener implements DialogInterface.OnClickListener {
	SmsRechargeOkListener(SmsRecharge smsRecharge) {
		this.owner = smsRecharge;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.handler.obtainMessage(1).sendToTarget();
	}

	final SmsRecharge owner;
}
