/*
 * Dismisses the recharge error dialog on click and takes no further step with the SmsRecharge it
 * holds.
 */
package com.evrevan.smsrecharge;

import android.content.DialogInterface;

// 充值异常对话框的确定按钮：关闭对话框
final class SmsRechargeErrorListener implements DialogInterface.OnClickListener {
	SmsRechargeErrorListener(SmsRecharge smsRecharge) {
		this.owner = smsRecharge;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final SmsRecharge owner;
}
