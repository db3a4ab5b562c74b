/*
 * OK button listener for MobilePay's order-id failure dialog. onClick is empty, so clicking just
 * lets the dialog close.
 */
package com.evrevan.mobilepay;

import android.content.DialogInterface;

final class MobilePayOkListener implements DialogInterface.OnClickListener {
	MobilePayOkListener(MobilePay mobilePay) {
		this.owner = mobilePay;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

	final MobilePay owner;
}
