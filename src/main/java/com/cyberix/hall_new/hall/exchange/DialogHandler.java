/*
 * Moves work back to the thread that built the exchange dialog. A message with what 1 shows its
 * string as a short toast and skips null or empty text. A message with what 2 closes the dialog's
 * popup if it is open.
 */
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
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.obj != null) {
				String text = (String) msg.obj;
				if (text.compareTo("") != 0) {
					Toast.makeText(this.dialog.activity, text, Toast.LENGTH_SHORT).show();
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
