package com.cyberix.hall_new.hall.exchange;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DialogHandler extends Handler {
	final ExchangeDialog dialog;
	
	DialogHandler(ExchangeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message localMessage) {
		switch (localMessage.what) {
		case 1:
			if (localMessage.obj != null) {
				String str = (String) localMessage.obj;
				if (str.compareTo("") != 0) {
					Toast.makeText(this.dialog.activity, str, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 2:
			if ((this.dialog.popup != null) && (this.dialog.popup.isShowing())) {
				this.dialog.popup.dismiss();
			}
		}
	}
}
