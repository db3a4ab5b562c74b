/*
 * Callback that receives the fetched number, or null when the fetch failed.
 */
package com.cyberix.hall_new.hall.verify;

public abstract interface CodeListener {

	public abstract void onCodeReceived(String number);
}
