/*
 * Handles taps on the grid; a logged-out user only gets a toast. A game that needs an update, or
 * one AppHelper.startGame fails to launch, opens the shared GameLoadDialog. Otherwise the game
 * launches with the cached credentials.
 */
package com.cyberix.hall_new.hall.gameview;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.model.AppInfo;
import com.cyberix.hall_new.util.AppHelper;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final GamePopup popup;

	PopupItemClickListener(GamePopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (ExchangeCache.loggedIn) {

			// The position indexes popup.games, so it relies on that list matching the grid's
			// adapter.
			if (((AppInfo) popup.games.get(position)).needsUpdate) {
				GameLoadDialog.getInstance(popup.activity).showGame((AppInfo)
						popup.games.get(position));
			} else {
				String packageName = ((AppInfo) popup.games.get(position)).packageName;
				if (!AppHelper.startGame(popup.activity, packageName,
						ExchangeCache.userId, ExchangeCache.password)) {
					GameLoadDialog.getInstance(popup.activity).showGame((AppInfo)
							popup.games.get(position));
				}
			}
		} else {
			Toast.makeText(popup.activity, "请先登录游戏", Toast.LENGTH_SHORT).show();
		}
	}

}
