/*
 * Callbacks GameClient calls with 0, 1 or 2 to report a login or refresh outcome.
 */
package com.cyberix.hall_new.network;

public abstract interface ResultListener {
	public abstract void onLoginResult(int result);

	public abstract void onRefreshResult(int result);
}
