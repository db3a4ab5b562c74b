/*
 * Forwards a tap on a whole choice row to the adapter's listener as a selection, using the index
 * captured at bind time.
 */
package com.cyberix.hall_new.hall.adapter;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

	final ChoiceAdapter adapter;
	private final int position;

	ItemClickListener(ChoiceAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onItemSelected(position);
	}

}
