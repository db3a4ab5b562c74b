/*
 * Called with the user id and password after the server accepts a registration.
 */
package com.cyberix.hall_new.hall.verify;

public abstract interface RegisterCallback {

	public abstract void onRegistered(String userId, String password);
}
