/*
 * Forwards a tap on a row's delete button to the adapter's listener, passing the index captured
 * when the row was bound.
 */
package com.cyberix.hall_new.hall.adapter;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {

	final ChoiceAdapter adapter;
	private final int position;

	DeleteClickListener(ChoiceAdapter adapter, int index) {
		this.adapter = adapter;
		position = index;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onItemDelete(position);
	}

}
