/*
 * Shows the choice list in a focusable popup that drops down below a given view, sized from the
 * screen scale. load attaches a ChoiceAdapter to the list the first time it gets a non-empty list;
 * after that it only notifies the adapter. refresh redraws that same list after callers change it
 * in place.
 */
package com.cyberix.hall_new.hall.adapter.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.hall.adapter.ChoiceAdapter;
import com.cyberix.hall_new.hall.adapter.ChoiceListener;
import com.cyberix.hall_new.hall.state.ScreenScale;

import java.util.List;

public final class ChoicePopup {

	private ChoiceAdapter adapter;
	private Activity activity;
	private ListView listView;
	private PopupWindow popupWindow;
	private View contentView = null;
	private List choices;

	public ChoicePopup(Activity activity) {
		super();
		this.activity = activity;
		this.contentView = this.activity.getLayoutInflater().inflate(R.layout.login_choice, null);
		this.popupWindow = new PopupWindow(contentView,
				(int) (376 * ScreenScale.scaleWidth),
				(int) (320 * ScreenScale.scaleHeight));
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(false);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources()));
		this.listView = (ListView) this.contentView.findViewById(R.id.choice_list);
	}

	public void dismiss() {
		this.popupWindow.dismiss();
	}

	public void toggle(View parent) {
		if (!popupWindow.isShowing()) {
			// Shifts the popup 8 scaled pixels right and 2 pixels down from the anchor.
			popupWindow.showAsDropDown(parent, (int) (8 * ScreenScale.scaleWidth), 2);
		}
		else {
			popupWindow.dismiss();
		}
	}

	public void load(List choices, ChoiceListener listener) {
		// Null or empty input leaves the popup as it is.
		if (choices == null || choices.isEmpty()) return;
		// Only the first non-empty list is kept. Later calls just redraw it, so new names must be
		// added to that same list object.
		if (this.choices == null) {
			this.choices = choices;
		}
		if (this.adapter == null) {
			this.adapter = new ChoiceAdapter(this.activity, this.choices);
			this.adapter.setListener(listener);
			this.listView.setAdapter(this.adapter);
		}
		else {
			adapter.notifyDataSetChanged();
		}
	}

	public void refresh() {
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

}
