/*
 * Callback that gets CountdownTimer's value when the countdown reaches zero.
 */
package com.cyberix.hall_new.network;

public interface TickListener {
	void onTick(byte value);
}
