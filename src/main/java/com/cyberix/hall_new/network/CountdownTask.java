/*
 * Decrements owner's remaining on each run; at zero or below it stops the timer, then passes
 * owner.value to the listener.
 */
package com.cyberix.hall_new.network;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
	final CountdownTimer owner;

	CountdownTask(CountdownTimer timer) {
		owner = timer;
	}


	public final void run() {
		owner.remaining--;
		if(owner.remaining <= 0) {
			owner.stop();
			owner.tickListener.onTick(owner.value);
		}
	}
}
