/*
 * Default TickListener for CountdownTimer; onTick ignores every value.
 */
package com.cyberix.hall_new.network;

final class NoOpListener implements TickListener {
	final CountdownTimer timer;

	NoOpListener (CountdownTimer timer) {
		this.timer = timer;
	}


	public final void onTick(byte tick) {
	}
}
