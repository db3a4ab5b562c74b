/*
 * Click listener that dismisses its GamePopup's window; GamePopup attaches it to the background
 * image.
 */
package com.cyberix.hall_new.hall.gameview;

import android.view.View;

final class PopupCloseListener implements View.OnClickListener {
	final GamePopup popup;

	PopupCloseListener(GamePopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		this.popup.popup.dismiss();
	}
}
