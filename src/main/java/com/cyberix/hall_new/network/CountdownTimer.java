/*
 * Runs a one-shot countdown on a java.util.Timer. start records value and remaining, cancels any
 * earlier timer, then schedules a CountdownTask every 1000 ms. At zero the task hands value to
 * tickListener, which does nothing until setListener replaces it.
 */
package com.cyberix.hall_new.network;

import java.util.Timer;
import java.util.TimerTask;

public final class CountdownTimer {
	public byte value;
	public byte remaining;
	TickListener tickListener = new NoOpListener(this);
	private Timer timer;
	private TimerTask tick;

   public final void stop() {
      if(this.timer != null) {
         this.timer.cancel();
         this.timer = null;
      }

      if(this.tick != null) {
         this.tick.cancel();
         this.tick = null;
      }

   }

   public final void start( byte value, byte remaining ) {
      this.value = value;
      this.remaining = remaining;
      this.stop();
      if(this.timer == null) {
         this.timer = new Timer();
      }

      if(this.tick == null) {
         this.tick = new CountdownTask(this);
      }

      if(this.timer != null && this.tick != null) {
         // With a delay of 0 the first run decrements at once, so start(v, 3) reaches zero and
         // fires after about two seconds.
         this.timer.schedule(this.tick, 0L, 1000L);
      }

   }

   public final void setListener(TickListener listener) {
      this.tickListener = listener;
   }
}
