/*
 * Dismisses the order-id failure dialog on click and takes no further step with the MobilePay it
 * holds.
 */
package com.evrevan.mobilepay;

import android.content.DialogInterface;

// 获取订单号失败对话框的确定按钮：关闭对话框
final class MobilePayErrorListener implements DialogInterface.OnClickListener {
	MobilePayErrorListener(MobilePay mobilePay) {
		this.owner = mobilePay;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final MobilePay owner;
}
